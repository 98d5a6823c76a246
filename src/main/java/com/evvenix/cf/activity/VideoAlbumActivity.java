/*
 * Shows one album. onCreate reads the album's name, description and picture from the local
 * database by catwordid, and then LoadVideosTask fetches the album's videos from the API. Each
 * video becomes a map keyed TITLE, URL, PICURL and UPDATED, which the task writes and the adapter
 * and the tap handler read, so the keys must match in all three places. The database adapter is
 * opened in onCreate and closed in finish and in onDestroy.
 */
package com.evvenix.cf.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.InfoDbAdapter;
import com.evvenix.cf.adapter.ListImageAdapter;
import com.evvenix.cf.ui.game.dbhelper.CfGlobalDefine;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.model.VideoAlbumModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video album (extra catwordid): its name, description and picture as GameAlbumsFragment
 * cached them, and its videos from the API. A tap plays a video's url in a player.
 */
public class VideoAlbumActivity extends BaseActivity {
	private String catWordId;
	private InfoDbAdapter albumDb;
	/**
	 * The adapter holds this same list by reference: the task appends to it and then notifies, so
	 * the field must not be replaced with a new list.
	 */
	private List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
	private VideoAdapter videoAdapter;
	private LoadingProgressUtil loadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_album);
		((TextView) findViewById(R.id.cattype)).setText("视频专辑");
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		catWordId = getIntent().getStringExtra("catwordid");
		albumDb = new InfoDbAdapter(this);
		albumDb.open();
		showAlbumInfo();
		ListView list = (ListView) findViewById(R.id.video_list);
		videoAdapter = new VideoAdapter(this, list, videos);
		list.setAdapter(videoAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The tap position indexes videos directly, which matches because this list gets
				// no header rows here.
				intent.setDataAndType(Uri.parse(videos.get(position).get("URL").toString()), "video/*");
				startActivity(intent);
			}
		});
		new LoadVideosTask().execute();
	}

	private void showAlbumInfo() {
		// A found row replaces the generic banner title set in onCreate with the album's name; a
		// null cursor or no row keeps that title and leaves the description and picture empty.
		Cursor c = albumDb.getAlbumInfo(catWordId);
		if (c != null) {
			if (c.moveToNext()) {
				((TextView) findViewById(R.id.cattype)).setText(c.getString(c.getColumnIndex("name")));
				((TextView) findViewById(R.id.album_desc)).setText(c.getString(c.getColumnIndex("desc")));
				ImageLoader.getInstance().displayImage(c.getString(c.getColumnIndex("picurl")),
						(ImageView) findViewById(R.id.album_pic), CfGlobalDefine.defaultImageOption);
			}
			c.close();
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

	@Override
	public void finish() {
		super.finish();
		albumDb.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		albumDb.close();
	}

	private class VideoAdapter extends ListImageAdapter {

		public VideoAdapter(Context context, ListView listView, List<Map<String, Object>> items) {
			super(context, listView, items, ImageLoader.getInstance());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused as they scroll; every field is set again on each bind, so a
				// reused row takes this video's text and picture.
				convertView = inflater.inflate(R.layout.video_item, null);
			}
			Map<String, Object> video = items.get(position);
			((TextView) convertView.findViewById(R.id.video_title)).setText(video.get("TITLE").toString());
			((TextView) convertView.findViewById(R.id.video_time)).setText(
					GlobalFunction.friendlyTime(video.get("UPDATED").toString()) + "更新");
			imageLoader.displayImage(video.get("PICURL").toString(), (ImageView) convertView.findViewById(R.id.video_pic),
					CfGlobalDefine.defaultImageOption);
			return convertView;
		}
	}

	private class LoadVideosTask extends AsyncRunnable<Void, Void, Void> {
		/**
		 * Set in doInBackground and read in onPostExecute, because the task's own result type is
		 * Void and carries nothing.
		 */
		private VideoAlbumModel result;

		@Override
		protected void onPreExecute() {
			// The dialog is made on first use and reused if the task runs again.
			if (loadingProgress == null) {
				loadingProgress = new LoadingProgressUtil(VideoAlbumActivity.this);
			}
			loadingProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = ApiClient.getAlbumVideos(catWordId);
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			loadingProgress.hide();
			// A failed call and a reply without data both end in a toast and leave the list as it
			// was.
			if (result == null || result.getData() == null) {
				ToastUtil.showToast(VideoAlbumActivity.this, "数据加载失败，请重试");
				return;
			}
			// Appends after any videos already listed, in the order the API returned them.
			for (VideoAlbumModel.VideoAlbumMasterModel video : result.getData()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("TITLE", video.getTitle());
				map.put("URL", video.getUrl());
				map.put("PICURL", video.getPic_url());
				map.put("UPDATED", video.getUpdated());
				videos.add(map);
			}
			videoAdapter.notifyDataSetChanged();
		}
	}
}
