/*
 * Builds a GET query string. The constructor makes sure the base ends with "?", and appendParam
 * adds URL-encoded "&name=value" pairs to one shared builder. toAuthorString and
 * toAuthorVersionString return a copy with client fields added: device id, time and a value
 * derived from it, version code, app and package names, platform, SDK level and user id. The
 * shared builder is left unchanged, so each call adds fresh time values.
 */
package com.evvenix.cf.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.evvenix.corelib.GameApplication;

import java.net.URLEncoder;
import java.util.Date;

public class RequestStringBuilder {
	private StringBuilder sb;

	public RequestStringBuilder(String uri) {
		sb = new StringBuilder();
		if (!uri.endsWith("?")) {
			sb.append(uri + "?");
		} else {
			sb.append(uri);
		}
	}

	/**
	 * Returns the live builder, so changes made through it show up in all later output.
	 */
	public StringBuilder getStringBuider() {
		return sb;
	}

	public String toAuthorString() {
		return getAuthorizeParam(new StringBuilder(sb)).toString();
	}

	public String toAuthorVersionString(int version) {
		return getAuthorizeParam(new StringBuilder(sb)).append("&version=" + version).toString();
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	/**
	 * Pairs with a null name or value are skipped, and only the value is encoded, as UTF-8. Every
	 * pair starts with "&", so the first one follows "?" directly, as in "/api?&id=5".
	 */
	public StringBuilder appendParam(String name, String value) {
		if (name != null && value != null) {
			sb.append("&" + name + "=");
			try {
				sb.append(URLEncoder.encode(value, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb;
	}

	public StringBuilder appendParam(String name, int value) {
		try {
			appendParam(name, String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * String.valueOf turns a null Object into the text "null", so here, unlike in the String
	 * overload, a null value is appended rather than skipped.
	 */
	public StringBuilder appendParam(String param, Object value) {
		try {
			appendParam(param, String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb;
	}

	private StringBuilder getAuthorizeParam(StringBuilder strBuilder) {
		long t_ = new Date().getTime();
		// Uses the last four digits of the millisecond time: t_ = 1234567 gives 3 * 4567 + 2345 =
		// 16046. Results range from 2345 to 32342.
		long p_ = 3 * (t_ % 10000) + 2345;

		strBuilder.append("&" + "i_" + "=" + getDeviceId());
		strBuilder.append("&" + "t_" + "=" + t_);
		strBuilder.append("&" + "p_" + "=" + p_);
		strBuilder.append("&" + "v_" + "=" + getVersionCode(GameApplication.mContext));
		strBuilder.append("&" + "a_" + "=" + APPNAME);
		strBuilder.append("&" + "pkg_" + "=" + GameApplication.mContext.getPackageName());
		strBuilder.append("&" + "d_" + "=" + "android");
		strBuilder.append("&" + "osv_" + "=" + Build.VERSION.SDK_INT);

		strBuilder.append("&" + "u_" + "=" + UserDBHelper.getUserID());

		return strBuilder;
	}

	public static String getDeviceId() {
		return GameApplication.mApp.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE).getString(
				"DEVICE_ID", "");
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays 0 when the package info cannot be found.
		return versionCode;
	}

	private static final String APPNAME = "cf";
}
