package com.evvenix.cf.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.task.AsyncTaskBase;
import com.evvenix.base.ImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.base.NavigationUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.cf.R;
import com.evvenix.cf.data.MapDb;
import com.evvenix.util.ToastUtil;

import java.util.HashMap;

public class MapDetailActivity extends BaseActivity {
	private static String picPathPrefix = "map/pic/";
	private static ImageLoader imageLoader = new ImageLoader();
	private MapDb mapDb;
	private HashMap<String, Object> mapData = new HashMap<String, Object>();
	private String mapName;
	private ImageLoader.Callback imageCallback = new ImageCallback();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail_page);
		setupDatabase();
		readMapName();
		initBackButton();
		loadMapData();
	}

	private void readMapName() {
		((TextView)findViewById(R.id.cattype)).setText("地图模式介绍");
		if (getIntent() != null && getIntent().getExtras() != null) {
			mapName = getIntent().getExtras().getString("mapname");
		}
	}

	private void setupDatabase() {
		Log.d("MapDb", "set up databases");
		mapDb = new MapDb(this);
		mapDb.openDatabase();
	}

	public void initBackButton() {
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void loadMapData() {
		queryMapCursor();
		showMapDetail();
		new NetworkCheckTask().execute(new Void[0]);
	}

	private void showMapDetail() {
		TextView titleView = (TextView) findViewById(R.id.desc_title);
		TextView descView = (TextView) findViewById(R.id.desc_content);
		ImageView mapView = (ImageView) findViewById(R.id.pic_iv);
		ImageView regularImageView = (ImageView) findViewById(R.id.pic_flat_iv);
		LinearLayout regularLayout = (LinearLayout) findViewById(R.id.pic_flat);
		try {
			titleView.setText(mapData.get("name").toString());
			descView.setText(NavigationUtil.formatText(mapData.get("desc").toString()));
			if (mapData.get("pic") != null && !mapData.get("pic").equals("")) {
				String imageFileName = mapData.get("pic").toString();
				imageLoader.loadImage(mapView, imageFileName, imageCallback, this,
						picPathPrefix, true);
			}
			if (mapData.get("pic_flat") != null && mapData.get("pic_flat").toString().length() != 0) {
				String picFlatFileName = mapData.get("pic_flat").toString();
				imageLoader.loadImage(regularImageView, picFlatFileName, imageCallback, this,
						picPathPrefix, true);
			} else {
				regularLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("null string", "map details have null string");
		}
	}

	private void queryMapCursor() {
		Cursor c = MapDb.queryByName(mapName);
		if (c != null) {
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndex("id"));
				String name = c.getString(c.getColumnIndex("name"));
				String desc = c.getString(c.getColumnIndex("desc"));
				String picflat = c.getString(c.getColumnIndex("pic_flat"));
				String pic = c.getString(c.getColumnIndex("pic"));
				mapData.put("id", id);
				mapData.put("name", name);
				mapData.put("pic", pic);
				mapData.put("pic_flat", picflat);
				mapData.put("desc", desc);
			}
			c.close();
		} else {
			ToastUtil.showToast("数据为空");
		}
	}

	@Override
	public void finish() {
		super.finish();
		mapDb.closeDatabase();
	}

	private class NetworkCheckTask extends AsyncTaskBase<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			NavigationUtil.getNetworkType().equals("wifi");
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}
}
