/*
 * Base list adapter that holds the row data as a list of string-keyed maps, a layout inflater, the
 * owning ListView and a page number for subclasses to use. The three constructors share the same
 * setup, and only the int variant sets mPageNum, which otherwise stays 0. getCount and getItem
 * read the list directly, and getItem returns null past its end. getView hands back the recycled
 * view as given, so subclasses build their rows by overriding it.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseItemAdapter extends BaseAdapter{
    protected ListView mListView;
    protected LayoutInflater mInflater;
    protected List<Map<String, Object>> mlist;
    protected int mPageNum;
    public BaseItemAdapter(Context context, ListView listView, List<Map<String, Object>> DataList) {

        mlist = DataList;
        mInflater = LayoutInflater.from(context);
        mListView = listView;

    }
    public BaseItemAdapter(Context context, ListView listView, List<Map<String, Object>> DataList, Set<String> set) {

        mlist = DataList;
        mInflater = LayoutInflater.from(context);
        mListView = listView;
    }
    public BaseItemAdapter(Context context, ListView listView, List<Map<String, Object>> DataList, int pageNum) {

        mlist = DataList;
        mInflater = LayoutInflater.from(context);
        mListView = listView;
        mPageNum = pageNum;
    }
    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() ? mlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

}
