/*
 * Shows an array of names as grid cells and marks the cell whose text equals the current name as
 * selected. Each call to getView inflates a fresh filter_grid_cell, so the selected state of one
 * name never carries over to another cell.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.cf.R;

public class EquipFilterAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mList;
	private LayoutInflater mInflater;
	private String mCurrentName;

	public EquipFilterAdapter(String[] list, Context context, String currentName) {
		this.mList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCurrentName = currentName;
	}

	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View cellView = mInflater.inflate(
				R.layout.filter_grid_cell, null);
		TextView textview = (TextView) cellView.findViewById(R.id.name);

		textview.setText(mList[position]);
		// A null or empty current name selects no cell; otherwise only exact, case-sensitive
		// matches are marked.
		if (!TextUtils.isEmpty(mCurrentName)) {
			if (mCurrentName.equals(mList[position])) {
				textview.setSelected(true);
			}
		}

		return cellView;
	}

}
