/*
 * Binds a list of string-keyed maps to XListView rows. Maps with a non-empty "PICURL" get an image
 * row, and the rest get a text-only row. getView reads "TITLE", "DESC", "PUBLISHED" and "ID" from
 * each map. It treats "PUBLISHED" as Unix seconds, formats it through friendlyTime, and shows a
 * "new" badge when friendlyTimeCheck reports the item is under 24 hours old and its ID is not in
 * the read set. The static time helpers use Calendar and SimpleDateFormat in the device's default
 * time zone. The adapter keeps the caller's list itself rather than a copy.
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

import com.evvenix.corelib.adapter.ViewHolder;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.CfGlobalDefine;
import com.evvenix.cf.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * listview适配器
 */
public class ItemAdapter extends BaseAdapter{
    /**
     * Only the second constructor sets mReadSet. When it stays null, the "new" badge is never
     * shown.
     */
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mlist;
    private XListView mListView;
    private Set<String> mReadSet;
    public ItemAdapter(Context context, XListView listView
            , List<Map<String, Object>> list){
        mlist = list;
        mInflater = LayoutInflater.from(context);
        mListView = listView;
    }
    public ItemAdapter(Context context, XListView listView
            , List<Map<String, Object>> list, Set<String> readIds){
        mlist = list;
        mInflater = LayoutInflater.from(context);
        mListView = listView;
        mReadSet = readIds;
    }
    @Override
    public int getCount() {
        return mlist.size();
    }
    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; negative positions still
        // reach List.get.
        if (position>=getCount()){
            return null;
        }
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ImageView imageView;
        // convertView is ignored, so every call inflates a new row from one of two layouts, and
        // per-row visibility starts from the layout defaults.
        Map<String, Object> map = mlist.get(position);
        // A null "PICURL" and an empty one both mean no image; for example "" selects
        // hero_guide_item.
        boolean hasImg = (map.get("PICURL")==null||map.get("PICURL").equals(""))?false:true;
        if(hasImg){
            view = mInflater.inflate(R.layout.item, null);
            imageView = ViewHolder.get(view, R.id.imageView_item);
            // The placeholder background stays visible until the image loader supplies the
            // picture.
            imageView.setBackgroundResource(R.drawable.addefaultimg);
            boolean hasVideo = (map.get("VIDEOURL")==null||map.get("VIDEOURL").equals(""))?false:true;
            if (hasVideo){
                // The video badge is only ever turned on here; it needs no reset because the row
                // was just inflated.
                ImageView videoImg = ViewHolder.get(view, R.id.video_tag);
                videoImg.setVisibility(View.VISIBLE);
            }
            try {
                String url = map.get("PICURL").toString();
                ImageLoader.getInstance().displayImage(url
                        , imageView, CfGlobalDefine.defaultImageOption
                        );

            } catch (Exception e) {
                // If the URL or the image display throws, the error is logged and the row is still
                // built without the picture.
                Log.d("数据错误","有空字符串");
            }

        }else {
            view = mInflater.inflate(R.layout.hero_guide_item, null);
        }
        TextView textTitle = ViewHolder.get(view, R.id.textView_title);
        TextView textIntro = ViewHolder.get(view, R.id.textView_intro);
        // "TITLE" and "DESC" must be present, because calling toString on a missing value throws
        // before the row is returned.
        textTitle.setText(map.get("TITLE").toString());
        textIntro.setText(map.get("DESC").toString());
        TextView time = ViewHolder.get(view, R.id.textView_publishtime);
        ImageView newLabel = ViewHolder.get(view, R.id.item_new);
        // An empty "PUBLISHED" hides the time line, and the badge keeps whatever visibility the
        // layout declares.
        if(!map.get("PUBLISHED").toString().equals("")) {
            time.setText(friendlyTime(map.get("PUBLISHED").toString()));
            // The badge shows only when a read set exists, this ID is not in it, and the publish
            // time is at most 24 hours old.
            if ((mReadSet!=null)&&!mReadSet.contains(map.get("ID").toString())&&friendlyTimeCheck(map.get("PUBLISHED").toString())) {
                newLabel.setVisibility(View.VISIBLE);
            }else{
                newLabel.setVisibility(View.INVISIBLE);
            }
        }else{
            time.setVisibility(View.GONE);
        }
        return view;
    }
    // 距离大于一天格式固定为:04-20 13:23  距离小于一天:今天 12:32
    public static String friendlyTime(String unixtime) {
        int timecell = 0;
        try {
            // A value that is not an integer number of seconds yields "" rather than a time.
            timecell = Integer.parseInt(unixtime);
        } catch (Exception e) {
            Log.e("TAG", "GlobalFunction:friendlyTime() :" + e.getMessage());
            return "";
        }
        long rightnow = System.currentTimeMillis() / 1000;
        // Anything older than 24 hours, or from before today's local midnight, gets the date form.
        // For example, at 10:00 an item from 23:00 yesterday is only 11 hours old but is before
        // midnight, so it shows "MM-dd HH:mm".
        if (rightnow - timecell > 24 * 3600 || timecell < getTimesmorning()) {
            return getStandardTimeWithDate(timecell);
        } else {
            // Items from today show the "今天" prefix and only hour and minute.
            return "今天  " + getStandardTimeWithHour(timecell);
        }
    }
    /**
     * 00:00的UNIX时间
     */
    public static int getTimesmorning() {
        // Truncates the current local time to today's midnight and returns it as seconds in an
        // int.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return (int) (cal.getTimeInMillis()/1000);
    }
    /**
     * 距离大于一天返回false,距离小于一天返回true
     * @param unixtime
     * @return
     */
    public static boolean friendlyTimeCheck(String unixtime) {
        boolean flag = false;
        int timecell = 0;
        try {
            // Unparseable input counts as not recent.
            timecell = Integer.parseInt(unixtime);
        } catch (Exception e) {
            Log.e("TAG", "GlobalFunction:friendlyTimeCheck() :" + e.getMessage());
            return flag;
        }
        long rightnow = System.currentTimeMillis() / 1000;
        // An age of exactly 86400 seconds still counts as recent, and so does a future timestamp,
        // because its negative difference never exceeds the limit.
        if (rightnow - timecell > 24 * 3600) {
            flag = false;
        } else{
            flag = true;
        }
        return flag;
    }
    /**
     * 将给定的秒数转换成日期和时间
     * @param seconds
     * @return
     */
    public static String getStandardTimeWithDate(long seconds) {
        String format = "MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // seconds is a long, so multiplying by 1000 cannot overflow int before it becomes
        // milliseconds.
        Date date = new Date(seconds * 1000);
        return sdf.format(date);
    }
    /**
     * 将给定的秒数转换成时间
     * @param seconds
     * @return
     */
    public static String getStandardTimeWithHour(long seconds) {
        String format = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(seconds * 1000);
        return sdf.format(date);
    }
}
