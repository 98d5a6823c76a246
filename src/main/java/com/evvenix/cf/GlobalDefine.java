/*
 * Paths fixed at class load under the external storage root; each ends in a slash, so a file name
 * can be appended directly.
 */
package com.evvenix.cf;

import android.os.Environment;

/**
 * The app's folders on the external storage.
 */
public class GlobalDefine {

	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/evvenix/cf/";

	public static final String VIDEO_DIR = ROOT_DIR + "video/";

	public static final String JSON_DIR = ROOT_DIR + "json/";

	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
}
