package com.evvenix.cf.widget.slideexpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Wraps a list's adapter so that each row's toggle view opens and closes the row's expandable
 * view. One row is open at a time; opening another closes it.
 */
public class SlideExpandableListAdapter implements ListAdapter {

	private ListAdapter wrapped;
	private int toggleButtonId;
	private int expandableViewId;
	private int openPosition = -1;
	private View openView;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		this.wrapped = wrapped;
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	/** Opens the row at position, whose expandable view is given, and closes the open one. */
	public void openItem(View expandableView, int position) {
		if (openView != null) {
			openView.setVisibility(View.GONE);
		}
		expandableView.setVisibility(View.VISIBLE);
		openView = expandableView;
		openPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		final View expandable = row.findViewById(expandableViewId);
		// a recycled row shows the state of the position it now holds
		if (position == openPosition) {
			expandable.setVisibility(View.VISIBLE);
			openView = expandable;
		} else {
			expandable.setVisibility(View.GONE);
		}
		row.findViewById(toggleButtonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == openPosition) {
					expandable.setVisibility(View.GONE);
					openView = null;
					openPosition = -1;
				} else {
					openItem(expandable, position);
				}
			}
		});
		return row;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	/** The list hears the wrapped adapter's changes. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}
}
