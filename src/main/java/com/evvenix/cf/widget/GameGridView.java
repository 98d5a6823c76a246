package com.evvenix.cf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GameGridView extends GridView {

	public GameGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameGridView(Context context) {
		super(context);
	}

	public GameGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Measure with unbounded height so all rows are shown, e.g. inside a scroll view **/
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top 2 bits, so MAX_VALUE >> 2 is the largest size
		// that fits. With AT_MOST the grid gets as tall as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
