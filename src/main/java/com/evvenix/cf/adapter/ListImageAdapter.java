package com.evvenix.cf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the lists whose rows are maps with pictures: a subclass writes getView from items, and
 * may keep its made rows by position in cachedPositions/cachedViews. pageIndex is the tab the
 * list is on.
 */
public abstract class ListImageAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<Map<String, Object>> items;
	protected ImageLoader imageLoader;
	protected int pageIndex;
	protected List<Integer> cachedPositions = new ArrayList<Integer>();
	protected List<View> cachedViews = new ArrayList<View>();

	public ListImageAdapter(Context context, ListView listView, List<Map<String, Object>> items, ImageLoader imageLoader) {
		this(context, listView, items, imageLoader, 0);
	}

	public ListImageAdapter(Context context, ListView listView, List<Map<String, Object>> items, ImageLoader imageLoader,
			int pageIndex) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
		this.pageIndex = pageIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
