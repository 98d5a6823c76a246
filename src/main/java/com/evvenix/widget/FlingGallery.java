package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.evvenix.cf.activity.WallSwitcher;

/**
 * Shows one of its adapter's pages at a time; a fling to the side shows the next or the previous.
 * A page may fetch its picture, so it is made in the background: meanwhile the wallpaper screen
 * shows its progress, and shows its buttons again once the page is in.
 */
public class FlingGallery extends FrameLayout {

	private Adapter adapter;
	private int currentPosition;
	private boolean touchEnabled = true;
	private final GestureDetector detector;

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					show(currentPosition + (velocityX < 0 ? 1 : -1));
				}
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		show(position);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchEnabled && detector.onTouchEvent(event);
	}

	private void show(final int position) {
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		currentPosition = position;
		final WallSwitcher switcher = (WallSwitcher) getContext();
		switcher.setPanelVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				final View page = adapter.getView(position, null, FlingGallery.this);
				post(new Runnable() {
					@Override
					public void run() {
						removeAllViews();
						addView(page);
						switcher.setPanelVisibility(View.GONE);
					}
				});
			}
		}.start();
	}
}
