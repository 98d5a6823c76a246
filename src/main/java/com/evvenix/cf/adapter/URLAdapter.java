/*
 * Shows link entries as picture-and-title cells. Registered as an item click listener, the adapter
 * also opens WebViewActivity with the tapped entry's URL and title. The constructor computes the
 * picture height once, as 65% of half the screen width minus 20 pixels, and each cell gets it when
 * first inflated. Cells are recycled through convertView, with a ViewHolder stored in the tag, so
 * only the image and title are rebound for each position.
 */
package com.evvenix.cf.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.URLBean;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 链接列表的adapter
 */
public class URLAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private Activity activity;
    private List<URLBean.URLDataBean> dataList;
    private int height;

    public URLAdapter(Activity activity, List<URLBean.URLDataBean> dataList){
        this.activity = activity;
        this.dataList = dataList;
        // Computed once here, so later rotation or width changes do not resize cells.
        height = getEachCellHeight(activity);
    }

    public int getEachCellHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer halving happens before the scaling; for example, width 1080 gives (540-20)*0.65
        // = 338 pixels.
        return (int) ((dm.widthPixels/2-20)*0.65);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public URLBean.URLDataBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.url_item,null);
            holder = new ViewHolder();
            holder.pic = UiUtils.findViewById(convertView,R.id.pic);
            holder.title = UiUtils.findViewById(convertView,R.id.title);
            ViewGroup.LayoutParams params = holder.pic.getLayoutParams();
            // The fixed height is applied only on fresh inflation, and recycled views keep it.
            params.height = height;
            holder.pic.setLayoutParams(params);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The image request targets the holder's view, so a recycled cell switches to the URL for
        // its new position.
        ImageLoader.getInstance().displayImage(getItem(position).getPic_url(),holder.pic,GlobalDefine.gloablImageWhiteOption);
        holder.title.setText(getItem(position).getTitle());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dataList directly; URL and title are passed under the two keys
        // below.
        Bundle bundle = new Bundle();
        bundle.putString("VIEWTEMPLET_PARAM_WEBURL",getItem(position).getUrl());
        bundle.putString("VIEWTEMPLET_PARAM_TITLE", getItem(position).getTitle());
        ActivityUtils.next(activity, WebViewActivity.class, bundle);
    }

    /**
     * Caches the two child views so recycled cells skip the view lookups.
     */
    class ViewHolder {
        public ImageView pic;
        public TextView title;
    }
}
