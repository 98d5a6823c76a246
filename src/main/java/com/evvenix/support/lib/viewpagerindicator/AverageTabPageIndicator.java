/*
 * Spreads its tabs evenly over its width: the scroll view stretches its row to fill the viewport,
 * and each tab gets width 0 and weight 1.
 */
package com.evvenix.support.lib.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A TabPageIndicator whose tabs share its width equally.
 */
public class AverageTabPageIndicator extends TabPageIndicator {

	public AverageTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
	}

	@Override
	protected LinearLayout.LayoutParams tabLayoutParams() {
		// With three tabs on a 300 px row, each tab gets 1 of 3 weights, so 100 px.
		return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
	}
}
