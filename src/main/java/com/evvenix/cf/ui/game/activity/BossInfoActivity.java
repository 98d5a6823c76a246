/*
 * Shows every boss record from BossDbHelper as an animated list in which at most one row's footer
 * is expanded. onCreate finds the list view, loads the data and attaches the adapter, then
 * registers the click listener. Row clicks go to setExpand, which rebuilds the expandList flags
 * and redraws the list. getView reads those flags to show or hide each footer. Each bound row
 * starts a LoadImageTask that decodes the boss picture from assets off the UI thread, and the
 * threat level string is drawn as five star images.
 */
package com.evvenix.cf.ui.game.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.BossBean;
import com.evvenix.cf.ui.game.dbhelper.BossDbHelper;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BossInfoActivity extends BaseActivity{

    private ListView bossListView;
    private List<BossBean> dataList;
    private BossInfoAdapter bossAdapter;
    /**
     * One flag per dataList entry, at the same index; getView reads it to decide whether a row's
     * footer is visible.
     */
    private List<Boolean> expandList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_info);
        // Must run before initial(), which attaches the adapter to bossListView.
        findView();
        initial();
        setTitle("BOSS属性查询");
        setActionBar();
        setListener();
    }



    private void initial() {
        dataList = BossDbHelper.getBossAll();
        expandList = new ArrayList<Boolean>();
        // Kept in a field so setExpand can call notifyDataSetChanged on it, even though the list
        // itself is given the animated wrapper.
        bossAdapter = new BossInfoAdapter();
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(bossAdapter);
        animationAdapter.setInitialDelayMillis(100);
        animationAdapter.setAbsListView(bossListView);
        bossListView.setAdapter(animationAdapter);
        initialExpandList();
    }

    /**
     * Fills one false flag per record, then marks index 0, so the first boss opens with its footer
     * showing.
     */
    private void initialExpandList() {
        expandList.clear();
        for(int i=0;i<dataList.size();i++){
            expandList.add(false);
        }
        expandList.set(0, true);
    }

    /**
     * Clears every flag and, only when isExpand is true, sets the one at position, so opening a
     * row closes the others. For example, tapping row 2 while row 0 is open gives [F,F,T,...], and
     * tapping row 2 again passes false and leaves every row collapsed. A position at or beyond the
     * flag count is ignored.
     */
    private void setExpand(int position,boolean isExpand) {
        if(expandList.size()>position){
            expandList.clear();
            for(int i=0;i<dataList.size();i++){
                expandList.add(false);
            }
            if(isExpand){
                expandList.set(position, isExpand);
            }

            bossAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        bossListView = (ListView)findViewById(R.id.boss_list);
    }

    private void setListener() {
        bossListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Passes the inverse of the row's current flag, so one tap toggles that row.
                setExpand(position,!expandList.get(position));

            }
        });
    }

    /**
     * Keeps only the text after the last slash of the stored picture path and places it in the
     * boss/pic/ assets folder. For example, "x/y/a.png" becomes "boss/pic/a.png", and a name with
     * no slash is used whole.
     */
    private String getAssetsPath(String picName) {
        String[] arr = picName.split("/");
        return "boss/pic/"+arr[arr.length-1];
    }

    /**
     * Caches the child views of a row layout so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView name;
        TextView nickname;
        TextView dmg;
        TextView health;
        TextView m_speed;
        TextView a_speed;
        TextView a_range;
        TextView def_type;
        TextView sp_ab;
        TextView appear_map;
        ImageView boss_iv;
        View footer;
        ImageView threat_lvl_1;
        ImageView threat_lvl_2;
        ImageView threat_lvl_3;
        ImageView threat_lvl_4;
        ImageView threat_lvl_5;
    }

    private class BossInfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public BossBean getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its holder stored as the tag; a recycled row reuses the
            // holder from its tag.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(
                        R.layout.boss_info_item, null);
                holder = new ViewHolder();
                holder.footer = convertView.findViewById(R.id.footer);
                holder.boss_iv = (ImageView)convertView.findViewById(R.id.boss_iv);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.nickname = (TextView)convertView.findViewById(R.id.nickname);
                holder.dmg = (TextView)convertView.findViewById(R.id.dmg);
                holder.health = (TextView)convertView.findViewById(R.id.health);
                holder.m_speed = (TextView)convertView.findViewById(R.id.m_speed);
                holder.a_speed = (TextView)convertView.findViewById(R.id.a_speed);
                holder.a_range = (TextView)convertView.findViewById(R.id.a_range);
                holder.def_type = (TextView)convertView.findViewById(R.id.def_type);
                holder.sp_ab = (TextView)convertView.findViewById(R.id.sp_ab);
                holder.appear_map = (TextView)convertView.findViewById(R.id.appear_map);
                holder.threat_lvl_1 = (ImageView) convertView.findViewById(R.id.threat_lvl_1);
                holder.threat_lvl_2 = (ImageView) convertView.findViewById(R.id.threat_lvl_2);
                holder.threat_lvl_3 = (ImageView) convertView.findViewById(R.id.threat_lvl_3);
                holder.threat_lvl_4 = (ImageView) convertView.findViewById(R.id.threat_lvl_4);
                holder.threat_lvl_5 = (ImageView) convertView.findViewById(R.id.threat_lvl_5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).getName());
            holder.nickname.setText(getItem(position).getNickname());
            holder.dmg.setText(getItem(position).getDmg());
            holder.health.setText(getItem(position).getHealth());
            holder.m_speed.setText(getItem(position).getM_speed());
            holder.a_speed.setText(getItem(position).getA_speed());
            holder.a_range.setText(getItem(position).getA_range());
            holder.def_type.setText(getItem(position).getDef_type());
            holder.sp_ab.setText(getItem(position).getSp_ab());
            holder.appear_map.setText(getItem(position).getAppear_map());
            // The order threat_lvl_1 to threat_lvl_5 matters because setStar fills the stars from
            // index 0 upward.
            ArrayList<ImageView> list = new ArrayList<ImageView>();
            list.clear();
            list.add(holder.threat_lvl_1);
            list.add(holder.threat_lvl_2);
            list.add(holder.threat_lvl_3);
            list.add(holder.threat_lvl_4);
            list.add(holder.threat_lvl_5);
            setStar(list, getItem(position).getThreat_lvl());
            // Visibility is set on every bind, because a recycled row keeps whatever footer state
            // it last had.
            if(expandList.get(position)) {
                holder.footer.setVisibility(View.VISIBLE);
            }else{
                holder.footer.setVisibility(View.GONE);
            }
            // Starts a background decode on each bind; the bitmap reaches holder.boss_iv only when
            // the task finishes.
            new LoadImageTask(holder.boss_iv).execute(getAssetsPath(getItem(position).getPic()));

            return convertView;
        }

        /**
         * Resets all five stars to empty, fills one full star per whole unit of the value, then
         * puts a half star in the next slot if the string has a dot. For example, "3.5" gives full
         * stars at 0 to 2, a half star at 3 and an empty star at 4. If the list does not hold
         * exactly five views, it only prints a message and changes no image.
         */
        private void setStar(ArrayList<ImageView> list,String stars) {
            int i = 0;
            if(list.size() != 5){
                System.out.println("星星数不等于5");
            }else{
                for (int j = 0; j <list.size() ; j++) {
                    list.get(j).setImageResource(R.drawable.star_empty);
                }
                boolean isHalf = false;
                if(stars.contains(".")){
                    isHalf = true;
                }
                // The cast truncates, so "2.5" yields 2 full stars.
                int fullStars = (int)Float.parseFloat(stars);
                for( ;i<fullStars; i++){
                    list.get(i).setImageResource(R.drawable.star_full);
                }
                if(isHalf){
                    list.get(i).setImageResource(R.drawable.star_half);
                }
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Opens an asset and decodes it to a Bitmap on a background thread, then sets the result on
     * the given ImageView on the UI thread.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView imageView;

        public LoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... paths) {

            InputStream open = null;
            try {
                //把读取出来的图片赋值到一个InputStream对象中
                open = getAssets().open(paths[0]);
            } catch (IOException e) {
                // A failed open is only logged, and open stays null for the decode step.
                Log.e("Tag", "读取图片出错");
            }
            Bitmap mBitmap = null;

            try{
                mBitmap = BitmapFactory.decodeStream(open);
                if (open != null) {
                    open.close();
                }
            } catch(OutOfMemoryError | IOException t){
            }

            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap leaves the ImageView showing whatever it had before.
            if(result != null){
                imageView.setImageBitmap(result);
            }

        }
    }
}
