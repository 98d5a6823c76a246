package com.evvenix.cf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Base of the grids: of maps with pictures (dataList, counted here), or of names (a subclass counts
 * names itself). A subclass writes getView.
 */
public abstract class GridImageAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected String[] names;
	protected List<Map<String, Object>> dataList;
	protected ImageLoader imageLoader;

	public GridImageAdapter(Context context, String[] names, GridView gridView) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
	}

	public GridImageAdapter(Context context, List<Map<String, Object>> dataList, GridView gridView, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
