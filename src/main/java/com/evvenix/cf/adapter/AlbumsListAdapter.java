/*
 * Feeds a list view with one row per string-keyed map from the caller's list. getView inflates a
 * new album_item row for each item. It fills the row from the map's entries: the picture from
 * PICURL, an optional video tag from VIDEOURL, the title from TITLE and the description from DESC.
 * It shows a relative publish time from PUBLISHED, or hides the time when that entry is empty.
 * getCount and getItem read the same list the caller passed in.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.corelib.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @describe 图片类资讯列表
 */
public class AlbumsListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so items the caller adds or removes show up in the next getCount and
     * getView.
     */
    private List<Map<String, Object>> mlist;
    private LayoutInflater mInflater;

    public AlbumsListAdapter(Context context,
                             List<Map<String, Object>> DataList) {
        mlist = DataList;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mlist.size();
    }

    public Object getItem(int position) {
        return position < getCount() ? mlist.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every item, so no picture, video tag or hidden time of
        // an earlier item stays on it. convertView is not used.
        View mView = mInflater.inflate(R.layout.album_item, null);
        Map<String, Object> item = mlist.get(position);
        //判断图片链接不为空时调用图片加载
        if(item.get("PICURL") != null && !item.get("PICURL").equals("")){
            ImageView imageView = ViewHolder.get(mView,
                    R.id.imageView_item);
            //If Video Url not null show the video tag
            if(item.get("VIDEOURL") != null && !item.get("VIDEOURL").equals("")){
                ImageView video_tag = ViewHolder.get(mView,R.id.video_tag);
                video_tag.setVisibility(View.VISIBLE);
            }
        try{
            String url = item.get("PICURL").toString();
            ImageLoader.getInstance().displayImage(url, imageView,
                    GlobalDefine.topicImageOption);
            } catch(Exception e){
                Log.d("数据错误","有空字符串");
            }
        }
        //加载字符串
        TextView titleView = ViewHolder.get(mView,
                R.id.textView_title);
        TextView introView = ViewHolder.get(mView,
                R.id.textView_intro);
        // TITLE, DESC and PUBLISHED must be present: a missing entry gives null, and the toString
        // call then throws, which nothing here catches.
        titleView.setText(item.get("TITLE").toString());
        introView.setText(item.get("DESC").toString());
        //时间显示
        TextView publish_time = ViewHolder.get(mView,
                R.id.textView_publishtime);

        if(!item.get("PUBLISHED").toString().equals("")){
            publish_time.setText(GlobalFunction.friendlyTime(item.get("PUBLISHED").toString()));
        }else{
            publish_time.setVisibility(View.GONE);
        }

        return mView;
    }

}
