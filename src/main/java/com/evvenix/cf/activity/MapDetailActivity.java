/*
 * Shows the description and images of a single map, whose name comes from the "mapname" intent
 * extra. onCreate opens MapDbHelper, reads the name, and wires the back button. Then loadMapData
 * queries rows by that name into mapData and binds them to the views. Pictures load from assets
 * under picPathPrefix; the flat-picture panel is hidden when there is none.
 */
package com.evvenix.cf.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.MapDbHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

public class MapDetailActivity extends BaseActivity {
	/**
	 * Asset folder prefix passed along with every picture file name.
	 */
	private static String picPathPrefix = "map/pic/";
	private MapDbHelper mapDb;
	/**
	 * Filled by queryMapCursor with the id, name, pic, pic_flat and desc keys, then read by
	 * showMapDetail.
	 */
	private HashMap<String, Object> mapData = new HashMap<String, Object>();
	private String mapName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_detail_page);
		// The database is opened and mapName read before loadMapData queries by that name.
		setupDatabase();
		readMapName();
		initBackButton();
		loadMapData();
	}

	private void readMapName() {
		((TextView)findViewById(R.id.cattype)).setText("地图模式介绍");
		if (getIntent() != null && getIntent().getExtras() != null) {
			// mapName stays null when the intent has no extras.
			mapName = getIntent().getExtras().getString("mapname");
		}
	}

	private void setupDatabase() {
		Log.d("MapDb", "set up databases");
		mapDb = new MapDbHelper(this);
		mapDb.open();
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
		ImageView flatImageView = (ImageView) findViewById(R.id.pic_flat_iv);
		LinearLayout flatLayout = (LinearLayout) findViewById(R.id.pic_flat);
		try {
			// With no matching row, mapData is empty, toString on null throws, and the catch only
			// logs, leaving the layout's defaults.
			titleView.setText(mapData.get("name").toString());
			descView.setText(GlobalFunction.stringFilter(mapData.get("desc").toString()));
			// A null or empty pic leaves mapView untouched, while a missing pic_flat hides the
			// whole flat panel.
			if (mapData.get("pic") != null && !mapData.get("pic").equals("")) {
				String imageFileName = mapData.get("pic").toString();
				GlobalFunction.loadImageFromAsset(imageFileName, mapView, picPathPrefix);
			}
			if (mapData.get("pic_flat") != null && mapData.get("pic_flat").toString().length() != 0) {
				String picFlatFileName = mapData.get("pic_flat").toString();
				GlobalFunction.loadImageFromAsset(picFlatFileName, flatImageView, picPathPrefix);
			} else {
				flatLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("null string", "map details have null string");
		}
	}

	private void queryMapCursor() {
		Cursor c = MapDbHelper.queryByName(mapName);
		if (c != null) {
			// Each row overwrites the same keys, so with several matching rows the last one is
			// shown.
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
			// A null cursor only shows a toast; mapData stays empty.
			ToastUtil.showToast(this, "数据为空");
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closed here and again in onDestroy.
		mapDb.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapDb.close();
	}

	private class NetworkCheckTask extends AsyncRunnable<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			GlobalFunction.getCurrentNetType().equals("wifi");
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}
}
