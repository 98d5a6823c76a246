/*
 * Lists the items a chosen box can yield, for a box whose id and name arrive in the intent extras
 * under "boxid" and "boxname". getExtraInfo must run before GameParser.getBoxDetailBeans because
 * it sets boxid. An adapter is attached only when the parser returns at least one item. Each row's
 * picture is decoded synchronously from the box/pic/ assets folder while the row is bound.
 */
package com.evvenix.cf.ui.game.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GameParser;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.BoxDetailBean;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;

public class BoxDetailActivity extends BaseActivity{
    private ArrayList<BoxDetailBean.BoxDetailMasterBean> detaillist;
    /**
     * Assets folder prefix used when opening each item's picture.
     */
    private String mBoxPath = "box/pic/";
    private String boxid;
    private ListView boxlist;
    private String boxname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxdetail);
        getExtraInfo();
        setActionBar();
        detaillist = GameParser.getBoxDetailBeans(boxid);
        // With a null or empty result no adapter is set, so the list shows nothing.
        if(detaillist != null && detaillist.size()>0){
            boxlist = (ListView)findViewById(R.id.boxdetaillist);
            ListViewAdapter adapter = new ListViewAdapter();
            boxlist.setAdapter(adapter);
        }
    }
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return detaillist.size();
        }

        @Override
        public Object getItem(int position) {

            return detaillist.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(BoxDetailActivity.this).inflate(R.layout.box_item, null);

            ImageView equip_iv = (ImageView)view.findViewById(R.id.equip_iv);

            TextView name = (TextView)view.findViewById(R.id.name);


            BoxDetailBean.BoxDetailMasterBean bean = detaillist.get(position);

            try{
                name.setText(bean.getName());

                // Rows with a null or empty picture name keep the layout's default image.
                if(bean.getPic() != null && !bean.getPic().equals("")){
                    loadImageFromAsset(bean.getPic(), equip_iv, mBoxPath);
                }
            }catch (Exception e){
                Log.d("数据错误","有空字符串");
            }
        return view;
        }
    }
    private void getExtraInfo() {
        TextView box_tips = (TextView)findViewById(R.id.box_tips);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boxid = bundle.getString("boxid");
        boxname = bundle.getString("boxname");
        setTitle(boxname);
        // The tip text tells the user that opening this box gives three random items from the
        // list.
        box_tips.setText("在游戏中开启" + boxname + "，将随机获取以下物品道具中的三种");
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
