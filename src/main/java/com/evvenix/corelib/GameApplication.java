/*
 * Stores the application and its context in static fields at start-up, for helpers that have no
 * context of their own, then sets up the shared image loader.
 */
package com.evvenix.corelib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * The application: keeps the context for the static helpers and sets up the image loader.
 */
public class GameApplication extends Application {

	public static Context mContext;

	public static GameApplication mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		mContext = getApplicationContext();
		// Downloaded images go to the app's cache directory with no size limit, so that disk cache
		// never evicts by size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getCacheDirectory(this)))
				.build();
		ImageLoader.getInstance().init(config);
	}
}
