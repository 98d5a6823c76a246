/*
 * Only the SNS_INTENT_TITLE extra decides where the article comes from: when it is present, every
 * field is taken from the extras, even when one is null; when it is absent, every field is loaded
 * from the database row for info_id. Only the database path sets the publish time. showInfo then
 * fills the views, hides the picture when there is no url, and shows the play button only when
 * there is a video url.
 */
package com.evvenix.cf.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.InfoDbAdapter;
import com.evvenix.cf.ui.game.dbhelper.CfGlobalDefine;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An article: title, time, description, picture and video link, from the SNS_INTENT_* extras the
 * search sends, else from the articles cached in info.db by info_id. Opening it marks it read.
 */
public class InfoDetailActivity extends BaseActivity {
	private InfoDbAdapter infoDb;
	private String title;
	private String desc;
	private String picUrl;
	private String videoUrl;
	private String published;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail);
		((TextView) findViewById(R.id.cattype)).setText("资讯详情");
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// the adapter's connection is shared with the lists below this screen, so it stays open
		infoDb = new InfoDbAdapter(this);
		infoDb.open();
		// info_id is read even when the extras carry the article, because the read mark at the end
		// of onCreate uses it on both paths.
		String infoId = getIntent().getStringExtra("info_id");
		title = getIntent().getStringExtra("SNS_INTENT_TITLE");
		desc = getIntent().getStringExtra("SNS_INTENT_DESC");
		picUrl = getIntent().getStringExtra("SNS_INTENT_PICURL");
		videoUrl = getIntent().getStringExtra("SNS_INTENT_VIDEOURL");
		// With a title extra, the description, picture and video stay as the extras gave them, and
		// the time stays unset.
		if (title == null) {
			loadInfoFromDb(infoId);
		}
		showInfo();
		infoDb.updateItem(infoId);
	}

	private void loadInfoFromDb(String infoId) {
		// Takes the first row at most; a null cursor or no matching row leaves every field null,
		// so the screen shows empty text.
		Cursor c = InfoDbAdapter.getInfoByIdFromDb(infoId);
		if (c != null) {
			if (c.moveToNext()) {
				title = c.getString(c.getColumnIndex("title"));
				desc = c.getString(c.getColumnIndex("desc"));
				picUrl = c.getString(c.getColumnIndex("picurl"));
				videoUrl = c.getString(c.getColumnIndex("videourl"));
				published = c.getString(c.getColumnIndex("publishtime"));
			}
			c.close();
		}
	}

	private void showInfo() {
		((TextView) findViewById(R.id.info_title)).setText(title);
		((TextView) findViewById(R.id.info_desc)).setText(desc);
		// published is set only from the database, so an article opened with extras shows no time.
		if (published != null) {
			((TextView) findViewById(R.id.info_time)).setText(GlobalFunction.friendlyTime(published));
		}
		ImageView pic = (ImageView) findViewById(R.id.info_pic);
		// A null or empty url hides the image view instead of loading nothing into it.
		if (picUrl != null && !picUrl.equals("")) {
			ImageLoader.getInstance().displayImage(picUrl, pic, CfGlobalDefine.defaultImageOption);
		} else {
			pic.setVisibility(View.GONE);
		}
		if (videoUrl != null && !videoUrl.equals("")) {
			View video = findViewById(R.id.info_video);
			video.setVisibility(View.VISIBLE);
			video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(videoUrl), "video/*");
					startActivity(intent);
				}
			});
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
