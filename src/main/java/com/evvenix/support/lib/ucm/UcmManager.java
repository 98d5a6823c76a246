package com.evvenix.support.lib.ucm;

import android.preference.PreferenceManager;

import com.evvenix.corelib.GameApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's switches and addresses that are set from outside it: each is its value in the app's
 * settings, else the one it ships in assets/ucm.properties (there all of them are empty).
 */
public class UcmManager {

	private static UcmManager instance;

	private final Properties defaults = new Properties();

	private UcmManager() {
		try {
			InputStream in = GameApplication.mContext.getAssets().open("ucm.properties");
			defaults.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized UcmManager getInstance() {
		if (instance == null) {
			instance = new UcmManager();
		}
		return instance;
	}

	/** The value of key, "" for none. */
	public String getConfig(String key) {
		return PreferenceManager.getDefaultSharedPreferences(GameApplication.mContext)
				.getString(key, defaults.getProperty(key, ""));
	}
}
