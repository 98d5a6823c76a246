/*
 * Lists the wallpapers of one role in a grid and opens a switcher on tap. onCreate reads the role
 * id from the "roleid" extra and starts LoadWallTask, which shows a loading dialog, asks ApiClient
 * for the wallpapers in the background and then turns each result into a map with "pic_url" and
 * "pic_thumb_url" in wallItems. Only when at least one wallpaper arrives is the adapter attached
 * to the grid; otherwise a toast reports the failure. WallAdapter reads wallItems directly, and a
 * tap passes the whole list with the tapped index to WallSwitcher.
 */
package com.evvenix.cf.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.base.ImageFileCache;
import com.evvenix.cf.R;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.model.WallModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.widget.WallGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 壁纸列表
 */
public class HeroWallActivity extends Activity {

	public static ImageLoader loader = ImageLoader.getInstance();

	private WallAdapter adapter;
	private LoadingProgressUtil loadingDialog;
	/**
	 * Shared by the adapter, which counts and draws from it, and by the click handler, which sends
	 * it on as a serializable extra.
	 */
	private ArrayList<Map<String, Object>> wallItems;
	private WallGridView gridView;
	private String roleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("create", "HeroWallActivity");
		roleId = this.getIntent().getStringExtra("roleid");
		setContentView(R.layout.wall_list);
		wallItems = new ArrayList<Map<String, Object>>();
		gridView = (WallGridView) this.findViewById(R.id.wall_grid);
		new LoadWallTask().execute();
		adapter = new WallAdapter(this, loader);
		// Sends the full list and the tapped position, so the next screen can start at the tapped
		// wallpaper.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HeroWallActivity.this,
						WallSwitcher.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("gridItems", wallItems);
				intent.putExtras(bundle);
				intent.putExtra("index", position);
				HeroWallActivity.this.startActivity(intent);
			}
		});
		gridView.setOnScrollEndListener(new WallGridView.OnScrollEndListener() {

			@Override
			public void onScrollEnd() {

			}
		});
	}

	protected void bindGrid() {
		gridView.setAdapter(adapter);
		// The dialog shown in onPreExecute is hidden once the grid has its adapter.
		loadingDialog.hide();
	}

	private class LoadWallTask extends AsyncRunnable<Void, Void, Void> {

		private WallModel wallModel;

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingProgressUtil(HeroWallActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			WallpaperManager wm = WallpaperManager
					.getInstance(HeroWallActivity.this);
			Log.i("LuncherHeight",
					String.valueOf(wm.getDesiredMinimumHeight()));
			Log.i("LuncherWidth",
					String.valueOf(wm.getDesiredMinimumWidth()));
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			Log.i("displayWidth", String.valueOf(width));
			Log.i("displayHeight", String.valueOf(height));
			String needWidth = "";
			// Asks for a specific width only when the launcher's desired width is less than 50 px
			// beyond the screen width; e.g. desired 1080 on a 1080 screen gives "1080", desired
			// 2160 gives a difference of 1080 and leaves the empty string.
			if (wm.getDesiredMinimumWidth() - width < 50)
				needWidth = String.valueOf(wm.getDesiredMinimumWidth());
			wallModel = ApiClient.getWallpapers(roleId, needWidth, "0", false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (wallModel != null) {
				ArrayList<WallModel.WallMasterModel> data = wallModel.getData();
				// A null model and an empty or null list both end in the same toast, and the grid
				// then gets no adapter.
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); ++i) {
						WallModel.WallMasterModel wall = data.get(i);
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("pic_url", wall.getPic_url());
						item.put("pic_thumb_url", wall.getPic_thumb_url());
						wallItems.add(item);
					}
					bindGrid();
				} else {
					ToastUtil.showToast(HeroWallActivity.this, "壁纸列表获取失败，请检查您的网络");
				}
			} else {
				ToastUtil.showToast(HeroWallActivity.this, "壁纸列表获取失败，请检查您的网络");
			}
			// Hides the dialog if it is still shown, covering the failure paths where bindGrid was
			// not called.
			if (loadingDialog != null && loadingDialog.isShow()) {
				loadingDialog.hide();
			}
		}

	}

	public class WallAdapter extends BaseAdapter {

		public ImageLoader loader;
		private Context context;

		public WallAdapter(Context context, ImageLoader loader) {
			this.loader = loader;
			this.context = context;
		}

		@Override
		public int getCount() {
			return wallItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the item map.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public synchronized Bitmap loadBitmap(Context context, String url) {
			// Decodes the cached file for the url; the method is synchronized on the adapter.
			return BitmapFactory.decodeFile(ImageFileCache.getFilePath(url, 0));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is not reused.
			ImageView iv = new ImageView(context);
			iv.setAdjustViewBounds(true);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// Each cell is 47% of the screen width, rounded down, e.g. 1080 gives 507.
			width = (int) Math.floor(width * 0.47);
			// Height is the width divided by a fixed ratio, rounded down; e.g. 507 gives 278.
			int height = (int) Math.floor(width / 1.8214285714285714);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(2, 2, 2, 2);
			Map<String, Object> item = wallItems.get(position);
			String pic_thumb_url = item.get("pic_thumb_url") + "";
			// The default drawable shows as the background until the thumbnail from
			// "pic_thumb_url" is drawn by the shared loader.
			iv.setBackgroundResource(R.drawable.cdefault);
			loader.displayImage(pic_thumb_url, iv, GlobalDefine.gloablImageWhiteOption);
			return iv;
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
