/*
 * Builds one row per MapModelBean. Each row holds an asset picture, a filtered description and a
 * nested grid of map names split from a comma-separated string. Tapping a name cell opens
 * MapDetailActivity with that name in a Bundle under "mapname". loadImageFromAsset keeps only the
 * last path segment of the bean's picture URL and reads that file from the "map/pic/" asset
 * folder, so pictures must be bundled under the same file name. Rows, grid adapters and grid cells
 * are all created fresh on each getView call.
 */
package com.evvenix.cf.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.MapModelBean;
import com.evvenix.cf.ui.game.activity.MapDetailActivity;
import com.evvenix.cf.widget.GameGridView;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;

import java.io.InputStream;
import java.util.List;

/**
 * listview适配器，用于地图类
 *
 */
public class MapListAdapter extends BaseAdapter{
    private Activity mContext;
    private List<MapModelBean> mlist;
    /**
     * Asset subfolder that loadImageFromAsset puts in front of the picture's file name.
     */
    private String mMapPath = "map/pic/";

    public MapListAdapter(Activity context, List<MapModelBean> list){
        mlist = list;
        mContext = context;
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.map_item, null);
        // An out-of-range position or a null bean returns the inflated row with nothing filled in.
        if(mlist.size()>position){
            MapModelBean map = mlist.get(position);
            if(map!=null){
                ImageView image = (ImageView) view.findViewById(R.id.map_iv);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                GameGridView gridView = (GameGridView) view.findViewById(R.id.map_grid);
                // This runs outside the try block, so a null maps value throws here.
                String maps = map.getMaps().toString();
                // 后台传过来的是一个字符串，要把他划分开
                String[] mapStrArray = maps.split(",");
                // Each row gets its own grid adapter built over its own name array.
                MapGridAdapter gridAdapter = new MapGridAdapter(mapStrArray,mContext);
                gridView.setAdapter(gridAdapter);
                try {
                    // A null or empty picture leaves the layout's default image.
                    if(map.getPic()!=null && !map.getPic().equals("")){
                        loadImageFromAsset(map.getPic(),image,mMapPath);
                    }
                    String desctext = GlobalFunction.stringFilter(map.getDesc());
                    desc.setText(desctext);
                } catch (Exception e) {
                    // A failure in filtering or setting the description leaves the text unset but
                    // keeps the row.
                    Log.d("数据错误","有空字符串");
                }
            }
        }
        return view;
    }
    private class MapGridAdapter extends BaseAdapter{
        private String[] mMapNames;
        private Activity mContext;
        public MapGridAdapter(String[]strArr,Activity context){
            mMapNames= strArr;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mMapNames.length;
        }

        @Override
        public Object getItem(int arg0) {
            return mMapNames[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            View view = null;
            View cellView = LayoutInflater.from(mContext).inflate(R.layout.map_cell, null);
            if(mMapNames.length>position){
                // The name is final so the click listener below can capture it.
                final String mapname = mMapNames[position];
                if(mapname!=null){
                    TextView textView = (TextView) cellView.findViewById(R.id.map_cell);
                    textView.setText(mapname);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mapname", mapname);
                            // The detail screen is started from the outer activity with the cell's
                            // name as its only extra.
                            ActivityUtils.next(mContext, MapDetailActivity.class, bundle);
                        }
                    });
                    view = cellView;
                }

            }
            return view;
        }
    }
    public static void loadImageFromAsset(String imgUrl,ImageView iv,String dir){

        try {
            // The text after the last "/" becomes the file name, so "a/b/c.png" opens
            // "map/pic/c.png". A string with no "/" is used whole, because lastIndexOf returns -1.
            String name = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
            // Assets are read through the application context held in GameApplication, not the
            // image view's context.
            InputStream istr = GameApplication.mContext.getAssets().open(dir+name);
            Drawable drawable = Drawable.createFromStream(istr, null);
            istr.close();
            // A missing asset, a decode failure or an out-of-memory error is swallowed, and the
            // image view keeps its previous content.
            iv.setImageDrawable(drawable);
        } catch (Exception e) {
        } catch (OutOfMemoryError ex){

        }
    }
}
