/*
 * Lists the video folders found once in onCreate under the offline video directory, each with its
 * disk size, and lets the user delete one. The list of folder names is the adapter's only data: a
 * delete removes the folder on disk, then its name from the list, then redraws.
 */
package com.evvenix.cf.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalDefine;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline videos: each folder under GlobalDefine.VIDEO_DIR with the space it takes, and a
 * button that deletes it.
 */
public class OfflineManagerActivity extends BaseActivity {
	private List<String> folders = new ArrayList<String>();
	private OfflineAdapter offlineAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_manager);
		((TextView) findViewById(R.id.cattype)).setText("离线管理");
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// listFiles returns null when the directory is missing or cannot be read, and the list
		// then shows its empty view; plain files are skipped.
		File[] files = new File(GlobalDefine.VIDEO_DIR).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					folders.add(files[i].getName());
				}
			}
		}
		// The ListView shows this view whenever the adapter's count is zero, which includes the
		// moment the last folder is deleted.
		ListView list = (ListView) findViewById(R.id.offline_folders);
		list.setEmptyView(EmptyViewUtils.getEmptyView(this, "没有离线视频"));
		offlineAdapter = new OfflineAdapter();
		list.setAdapter(offlineAdapter);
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

	private class OfflineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.offline_item, null);
			}
			// The click handler captures this name, and because the handler is set again on every
			// bind, a reused row deletes the folder it currently shows.
			final String folder = folders.get(position);
			((TextView) convertView.findViewById(R.id.offline_name)).setText(folder);
			((TextView) convertView.findViewById(R.id.offline_size)).setText(
					GlobalFunction.formateFileSizeDesc((long) GlobalFunction.getOfflineCatalogDiskSpace(folder)));
			convertView.findViewById(R.id.offline_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The folder is removed from disk first, then from the list;
					// notifyDataSetChanged redraws the rows, so the rows below move up one
					// position.
					GlobalFunction.deleteDirectory(new File(GlobalFunction.getVideoFileFullPath(folder)));
					folders.remove(folder);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
