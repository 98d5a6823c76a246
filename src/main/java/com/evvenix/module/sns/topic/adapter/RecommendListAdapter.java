/*
 * Adapts a list of TopicBean to the rows of a list view. Each row is inflated once and then
 * reused, and every getView call refills its title, summary, time and picture from the topic at
 * that position.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a topic list: each topic's picture, title, summary and time.
 */
public class RecommendListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so getCount is 0 before any data is set.
     */
    private List<TopicBean> mDataList = new ArrayList<TopicBean>();

    public RecommendListAdapter(Context context) {
        mContext = context;
    }

    /** The screen keeps the list and adds its later pages to it, then calls notifyDataSetChanged. */
    public void setDataList(List<TopicBean> dataList) {
        // dataList must not be null, since getCount calls size on it.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted before others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so the parent's layout params apply
            // while the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_list_item, parent, false);
        }
        TopicBean topic = getItem(position);
        ((TextView) UiUtils.findViewById(convertView, R.id.topic_title)).setText(topic.getTitle());
        ((TextView) UiUtils.findViewById(convertView, R.id.topic_summary)).setText(topic.getSummary());
        ((TextView) UiUtils.findViewById(convertView, R.id.topic_time)).setText(GlobalFunction.friendlyTime(topic.getCreated()));
        ImageView pic = UiUtils.findViewById(convertView, R.id.topic_pic);
        // displayImage runs on every bind, so a reused row's picture is replaced by this topic's.
        ImageLoader.getInstance().displayImage(topic.getPic_url(), pic, GlobalDefine.topicImageOption);
        return convertView;
    }
}
