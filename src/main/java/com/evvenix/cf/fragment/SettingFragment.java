/*
 * Shows the app's version code and the size of the picture disk cache, and clears that cache on a
 * tap. The disk folder is taken from ImageLoader each time it is used, so the size shown and the
 * files deleted belong to the same folder. After clearing, the size is counted again.
 */
package com.evvenix.cf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The hub's settings page: the version, and the picture cache with a button that clears it.
 */
public class SettingFragment extends BaseFragment {

	private TextView cacheSizeText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) rootView.findViewById(R.id.cattype)).setText("设置");
		((TextView) rootView.findViewById(R.id.setting_version)).setText(
				String.valueOf(GlobalFunction.getVersionCode(activity)));
		cacheSizeText = (TextView) rootView.findViewById(R.id.setting_cache_size);
		showCacheSize();
		rootView.findViewById(R.id.setting_clear_cache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Files on disk go first and then the memory cache, so pictures already loaded are
				// fetched again rather than taken from memory.
				GlobalFunction.deleteAllFileInFolder(cacheDir());
				ImageLoader.getInstance().clearMemoryCache();
				showCacheSize();
			}
		});
	}

	private String cacheDir() {
		// Asks ImageLoader for its disk cache folder rather than building the path by hand, so
		// this follows whatever folder the loader is set up with.
		return ImageLoader.getInstance().getDiskCache().getDirectory().getPath();
	}

	private void showCacheSize() {
		long size = 0;
		// If counting the folder throws, size stays 0 and the page shows the formatted size of
		// zero.
		try {
			size = GlobalFunction.getDirectorySize(cacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		cacheSizeText.setText(GlobalFunction.formateFileSizeDesc(size));
	}
}
