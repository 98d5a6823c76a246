/*
 * Shows the box types returned by GameParser.getTypelist as a list of name, description and asset
 * picture. Tapping a row opens BoxDetailActivity with that box's id and name under "boxid" and
 * "boxname", the keys the detail screen reads. The adapter and click listener are set up only when
 * at least one type is returned. Pictures are decoded synchronously from box/pic/ while each row
 * is bound.
 */
package com.evvenix.cf.ui.game.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GameParser;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.BoxTypeBean;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;

public class BoxListActivity extends BaseActivity{

    private ListView boxlist;
    private ArrayList<BoxTypeBean.BoxTypeMasterBean> modellists;
    /**
     * Assets folder prefix combined with each picture's file name.
     */
    private String mBoxPath = "box/pic/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxlist);
        setTitle("挑战奖励");
        setActionBar();
        modellists = GameParser.getTypelist();
        // A null or empty list leaves the screen without an adapter or click handling.
        if (modellists != null && modellists.size() > 0) {
            boxlist = (ListView) findViewById(R.id.boxlist);
            ListViewAdapter adapter = new ListViewAdapter();
            boxlist.setAdapter(adapter);
            boxlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The clicked position indexes modellists directly, which matches the adapter
                    // because getItem uses the same list.
                    bundle.putString("boxid",modellists.get(position).getId());
                    bundle.putString("boxname",modellists.get(position).getName());
                    ActivityUtils.next(BoxListActivity.this, BoxDetailActivity.class,bundle);
                }
            });
        }
    }

    /**
     * @param uri       网址
     * @param imageView 图片显示空间
     */
    public void loadImageFromAsset(String uri, ImageView imageView, String mPath) {
        try {
            String imageName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
            InputStream picture = GameApplication.mContext.getAssets().open(mPath + imageName);
            Drawable d = Drawable.createFromStream(picture, null);
            picture.close();
            imageView.setImageDrawable(d);
        } catch (Exception e) {

        } catch (OutOfMemoryError e2) {

        }
    }


    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return modellists.size();
        }

        @Override
        public Object getItem(int position) {

            return modellists.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are all 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than recycling convertView.
            View view = LayoutInflater.from(BoxListActivity.this).inflate(R.layout.box_item, null);

            ImageView equip_iv = (ImageView)view.findViewById(R.id.equip_iv);

            TextView name = (TextView)view.findViewById(R.id.name);
            TextView desc = (TextView)view.findViewById(R.id.desc);


            BoxTypeBean.BoxTypeMasterBean bean = modellists.get(position);

            try{
                name.setText(bean.getName());
                desc.setText(bean.getDesc());
                // The picture is loaded only for a non-null, non-empty name.
                if(bean.getPic() != null && !bean.getPic().equals("")){
                    loadImageFromAsset(bean.getPic(), equip_iv, mBoxPath);
                }
            }catch (Exception e){
                Log.d("数据错误","有空字符串");
            }
            return view;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the UMengAgent.onResume call in onResume.
        UMengAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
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

}
