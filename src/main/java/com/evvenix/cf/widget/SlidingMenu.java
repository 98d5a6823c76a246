package com.evvenix.cf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The hub's frame: the menu lies behind the content, and showing it slides the content right.
 * A swipe to the right opens the menu where the left slide is enabled; one to the left closes it.
 * While the menu shows, a tap on the content closes it and goes no further.
 */
public class SlidingMenu extends FrameLayout {

	private View menu;
	private View content;
	private boolean menuShowing;
	private boolean leftSlideEnabled = true;
	private float downX;
	private float downY;
	private final int touchSlop;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		content = getChildAt(1);
		menu.setVisibility(View.INVISIBLE);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Whether a swipe may open the menu on the left; this app has no menu on the right. */
	public void setSlideEnabled(boolean left, boolean right) {
		leftSlideEnabled = left;
	}

	public void toggle() {
		menuShowing = !menuShowing;
		menu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		content.setTranslationX(menuShowing ? getWidth() * 0.75f : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return menuShowing && downX >= content.getTranslationX();
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
			boolean horizontal = Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(event.getY() - downY);
			if (horizontal && (dx > 0 ? !menuShowing && leftSlideEnabled : menuShowing)) {
				toggle();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && menuShowing && downX >= content.getTranslationX()) {
			toggle();
		}
		return true;
	}
}
