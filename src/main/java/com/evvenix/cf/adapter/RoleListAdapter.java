/*
 * Renders each RoleBean as a full-screen-width banner row whose height follows a 495:195
 * width-to-height ratio. The row shows name, price, description and a portrait from the
 * "hero/pic/" asset folder. getView inflates a new role_item each time, sizes the banner from the
 * activity's display width, fills the text fields, and calls loadImageFromAsset. When a drawable
 * is decoded, that method also clears the image background to transparent. Out-of-memory errors
 * during binding or decoding are caught, so the row is still returned.
 */
package com.evvenix.cf.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.RoleBean;
import com.evvenix.corelib.GameApplication;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * listview适配器
 */
public class RoleListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Asset subfolder that loadImageFromAsset puts in front of the portrait's file name.
     */
    private String mHeroPath = "hero/pic/";
    private ArrayList<RoleBean> mlist;

    public RoleListAdapter(Activity context, ArrayList<RoleBean> list){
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
        View view = inflater.inflate(R.layout.role_item, null);
        // An out-of-range position or a null role returns the inflated row with its fields
        // unfilled.
        if(mlist.size() > position){
            final RoleBean role = mlist.get(position);
            if(role!=null){
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.role_rl);
                DisplayMetrics dm = new DisplayMetrics();
                // Reads the current display metrics for every row so the banner always spans the
                // screen width.
                mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int rlWidth = dm.widthPixels;

                Log.i("width",rlWidth+"");
                // Multiplying before dividing keeps integer precision; for example, width 1080
                // gives 1080*195/495 = 425 pixels of height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rlWidth,rlWidth*195/495);
                rl.setLayoutParams(params);
                // Padding is zeroed so the image fills the resized banner.
                rl.setPadding(0,0,0,0);
                ImageView image = (ImageView) view.findViewById(R.id.role_iv);
                Log.i("rlWidth",rl.getLayoutParams().width+"");
                TextView npText = (TextView) view.findViewById(R.id.np);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView price = (TextView) view.findViewById(R.id.price);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                // With a price, name and price are joined and a separate price line is shown.
                // Without one, only the name shows and the price line is removed.
                if(role.getPrice()!=null && role.getPrice().length()!=0){
                    npText.setText(role.getName()+role.getPrice());
                    price.setText("价格:"+role.getPrice());
                }else{
                    npText.setText(role.getName());
                    price.setVisibility(View.GONE);
                }
                try {
                    // The catch only covers OutOfMemoryError, so other runtime exceptions from
                    // binding still propagate.
                    name.setText(role.getName());
                    desc.setText(role.getDesc());
                    if(role.getPic()!=null && !role.getPic().equals("")){
                        loadImageFromAsset(role.getPic(),image,mHeroPath);
                    }
                } catch (OutOfMemoryError e){
                    Log.d("超内存", "OutOfMemoryError");
                }
            }
        }
        return view;
    }

    public void loadImageFromAsset(String portraitUrl, ImageView iv, String dir){

        try {
            // Keeps only the text after the last "/", so "x/y/p.png" opens "hero/pic/p.png".
            String name = portraitUrl.substring(portraitUrl.lastIndexOf("/") + 1, portraitUrl.length());
            // Assets are read through the application context held in GameApplication.
            InputStream istr = GameApplication.mContext.getAssets().open(dir+name);
            Drawable drawable = Drawable.createFromStream(istr, null);
            istr.close();
            iv.setImageDrawable(drawable);
            // The background becomes transparent only after a successful decode, so the existing
            // background stays when the asset is missing.
            if (null != drawable)
                iv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        } catch (OutOfMemoryError ex){

        }
    }
}
