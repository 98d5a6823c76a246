package com.evvenix.base;

import com.evvenix.cf.GlobalFunction;
import com.evvenix.corelib.GameApplication;

import java.io.File;

/**
 * Pictures kept whole in files, by their url, in the app's cache: a folder for each kind of
 * picture (type).
 */
public class ImageFileCache {

	/** The file of the url's picture, fetched first when the cache does not have it. */
	public static String getFilePath(String url, int type) {
		File file = getFile(url, type);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			GlobalFunction.GetFileFromNet(url, file);
		}
		return file.getPath();
	}

	public static void removeFile(String url, int type) {
		getFile(url, type).delete();
	}

	private static File getFile(String url, int type) {
		return new File(GameApplication.mContext.getCacheDir(), "images" + type + "/" + url.hashCode());
	}
}
