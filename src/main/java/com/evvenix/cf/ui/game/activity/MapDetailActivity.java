/*
 * Shows one map's details: the map name from the intent extra 'mapname' is looked up through
 * MapDbHelper. The resulting bean fills a title, a filtered description and up to two pictures
 * loaded from the asset folder map/pic/. onCreate reads the extra before loadDataFromDb so the
 * lookup has a name; the views are then filled on the UI thread and a background task is started.
 */
package com.evvenix.cf.ui.game.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.MapDetailBean;
import com.evvenix.cf.ui.game.dbhelper.MapDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.io.InputStream;

public class MapDetailActivity extends BaseActivity {

	private String mMapPath ="map/pic/";
	private MapDetailBean mapDetailBean;
	private String mapname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail_page);
		((View) findViewById(R.id.banner_back).getParent()).setVisibility(View.GONE);
		getExtraInfo();
		
		setActionBar();
		loadDataFromDb();
	}
	
	private void getExtraInfo() {
		setTitle("地图模式介绍");
		// Without an intent or extras, mapname stays null and is still passed to the lookup.
		if(getIntent()!= null && getIntent().getExtras()!= null) {
			mapname = getIntent().getExtras().getString("mapname");
		}
	}

	protected void loadDataFromDb() {
		getMapDetailDataFromDb(); // getData
		setUpView();
		new GetUpDateTask().execute();
	}

	private void setUpView() {
		TextView tv_desc_title = (TextView) findViewById(R.id.desc_title);
		TextView tv_desc_content = (TextView) findViewById(R.id.desc_content);
		ImageView iv_pic = (ImageView) findViewById(R.id.pic_iv);
		ImageView iv_pic_flat = (ImageView) findViewById(R.id.pic_flat_iv);
		LinearLayout pic_flat = (LinearLayout) findViewById(R.id.pic_flat);
		// All view updates share one try block, so an exception at any step, such as a null bean,
		// stops the remaining updates and is only logged.
		try {
			tv_desc_title.setText(mapDetailBean.getName());
			tv_desc_content.setText(GlobalFunction.stringFilter(mapDetailBean.getDesc()));
			if (!TextUtils.isEmpty(mapDetailBean.getPic())) {
				String picPath = mapDetailBean.getPic();
				loadImageFromAsset(picPath, iv_pic,mMapPath);
			}
			// The flat picture gets a placeholder background before loading; the loader ignores
			// failures, so the placeholder stays if the asset can't be opened. With no flat
			// picture, its whole container is hidden.
			if(!TextUtils.isEmpty(mapDetailBean.getPic_flat())){
				String picFlatPath = mapDetailBean.getPic_flat();
				iv_pic_flat.setBackgroundResource(R.drawable.max_global_default_failed_ws);
				loadImageFromAsset(picFlatPath, iv_pic_flat,mMapPath);
			} else {
				pic_flat.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("null string", "map details have null string");
		}
	}

	/**
	 * 从asset中加载图片
	 * 
	 * @param picPath 图片路径，只取最后一段文件名
	 * @param imageView
	 * @param mMapPath asset中的目录
	 */
	public static void loadImageFromAsset(String picPath, ImageView imageView,String mMapPath) {
		// Only the file name after the last slash is used, so 'x/y/m.jpg' loads 'map/pic/m.jpg'
		// when given mMapPath; any exception or out-of-memory error is ignored and the image view
		// is left unchanged.
		try {
			String picName = picPath.substring(picPath.lastIndexOf("/") + 1,
					picPath.length());
			InputStream is = GameApplication.mContext.getAssets().open(
					mMapPath + picName);
			Drawable drawable = Drawable.createFromStream(is, null);
			is.close();
			imageView.setImageDrawable(drawable);
		} catch (Exception | OutOfMemoryError e) {
		}
	}

	private void getMapDetailDataFromDb() {
		// Runs on the calling thread, here the UI thread via onCreate.
		mapDetailBean = MapDbHelper.getMapDetail(mapname);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}
	
	private class GetUpDateTask extends AsyncRunnable<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 判断当前网络类型
			String netType = GlobalFunction.getCurrentNetType();
			if (netType.equals("wifi")) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 返回
			ActivityUtils.goBack(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
