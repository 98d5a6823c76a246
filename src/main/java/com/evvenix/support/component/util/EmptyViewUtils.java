package com.evvenix.support.component.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The text a list shows while it has no rows.
 */
public class EmptyViewUtils {

	/** The view is added over the screen's content, so that a list's setEmptyView can show it. */
	public static TextView getEmptyView(Activity activity, String text) {
		TextView emptyView = new TextView(activity);
		emptyView.setText(text);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(TextView.GONE);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return emptyView;
	}
}
