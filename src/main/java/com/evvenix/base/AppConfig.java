package com.evvenix.base;

import android.os.Environment;

/**
 * The app's folders.
 */
public class AppConfig {

	/** Where the wallpapers are downloaded to: a folder of the external storage. */
	public static final String WALLPAPER_DIR = Environment.getExternalStorageDirectory().getPath() + "/evvenix_wallpaper/";
}
