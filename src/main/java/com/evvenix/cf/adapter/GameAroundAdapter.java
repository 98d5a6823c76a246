/*
 * Adapts a list of GameAroundModel to rows of an icon and a name, reusing inflated rows. The list
 * is held by reference, so changes made to it show after notifyDataSetChanged.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.GameAroundModel;

import java.util.List;

/**
 * listview适配器，用于专题菜单：每行一个图标和名字
 */
public class GameAroundAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GameAroundModel> mlist;

    public GameAroundAdapter(Context context, List<GameAroundModel> list) {
        mInflater = LayoutInflater.from(context);
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the row layout's own layout
            // params without adding the row to the parent, which the ListView does itself.
            convertView = mInflater.inflate(R.layout.game_around_item, parent, false);
        }
        GameAroundModel model = mlist.get(position);
        ((ImageView) convertView.findViewById(R.id.around_icon)).setImageResource(model.getIcon());
        ((TextView) convertView.findViewById(R.id.around_name)).setText(model.getName());
        return convertView;
    }
}
