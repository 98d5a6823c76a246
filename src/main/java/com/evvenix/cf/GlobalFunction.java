/*
 * Static helpers for an Android app: package version and first-run checks, device and network
 * queries, file and asset I/O (download, copy, read text, decode bitmaps, size and delete
 * folders), formatting of timestamps given as seconds, unit conversions and string clean-up. The
 * class keeps no state of its own; shared state lives in the "USER_TAG" preferences file, which
 * isNewUser, setNotNewUser and getDeviceId read or write, and in paths built from GlobalDefine
 * prefixes. Methods without a Context parameter reach the platform through the static
 * GameApplication.mContext, which must be set before they run. Many methods catch their exceptions
 * and return a default such as 0, null, "" or false instead of throwing.
 */
package com.evvenix.cf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evvenix.corelib.GameApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the empty public constructor is never needed to call them.
 */
public class GlobalFunction {

	public GlobalFunction() {
	}

	/**
	 * Reads versionCode from the PackageInfo of the caller's own package; if the lookup throws
	 * NameNotFoundException the result stays 0, so 0 means the version could not be read.
	 */
	public static int getVersionCode(Context myContext) {
		int vCode = 0;
		try {
			PackageInfo pi = myContext.getPackageManager()
					.getPackageInfo(myContext.getPackageName(), 0);
			vCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return vCode;
	}
	
	/**
	 * Same lookup as the Context overload, but through GameApplication.mContext, so that static
	 * must be set before this is called.
	 */
	public static int getVersionCode() {
		int vCode = 0;
		try {
			PackageInfo pi = GameApplication.mContext.getPackageManager()
					.getPackageInfo(GameApplication.mContext.getPackageName(), 0);
			vCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return vCode;
	}

	/**
	 * Any exception from the telephony service, for example a missing permission, is swallowed and
	 * null is returned.
	 */
	public static String getIMEI(Context myContext) {
		String imei = null;
		try {
			final TelephonyManager tm = (TelephonyManager) myContext
					.getSystemService(Context.TELEPHONY_SERVICE);  
			imei = tm.getDeviceId();
			
		} catch (Exception e) {
		}

		return imei;
	}

	/**
	 * Returns null when there is no Wi-Fi connection info or when any exception is thrown while
	 * asking for it.
	 */
	public static String getLocalMacAddress(Context myContext) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) myContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				mac = info.getMacAddress();
			}

		} catch (Exception e) {
		}

		return mac;
	}

	/**
	 * Replaces every break tag written as "<br>", "<br/>" or "<br />" (any whitespace before the
	 * slash) with CRLF; for example "a<br />b" becomes "a\r\nb". The pattern has no flags, so it
	 * is case-sensitive and "<BR>" is kept.
	 */
	public static String fixString(String source) {
		String subString = "<br\\s*/?>";

		// Put the regex script in compiled state
		Pattern pattern = Pattern.compile(subString);
		// Get the corresponding pattern processor
		Matcher matcher = pattern.matcher(source);
		// With the replacement string to replace the data
		return matcher.replaceAll("\r\n");
	}

	// ///直接打开指定界面函数
	public static void startActivity(Activity p, Class<?> clz) {
		// Builds an explicit intent for clz with p as the launching activity and no extras.
		Intent i = new Intent();
		i.setClass(p, clz);
		p.startActivity(i);
	}

	// 启动 一个有返回值的
	public static void startActivityForResult(Activity p, Class<?> clz, int req) {
		// The result comes back to p's onActivityResult with req as the request code, so req must
		// be unique among p's pending requests to tell replies apart.
		Intent i = new Intent();
		i.setClass(p, clz);
		p.startActivityForResult(i, req);
	}
	
	public static void startActivity(Activity p, Class<?> clz, Bundle b) {
		Intent i = new Intent();
		i.setClass(p, clz);
		i.putExtras(b);
		p.startActivity(i);
	}

	/**
	 * True until setNotNewUser has marked this version as set up.
	 */
	public static boolean isNewUser(Activity ac) {
		SharedPreferences spSetting = ac.getSharedPreferences("USER_TAG",
				Context.MODE_PRIVATE);
		// True when the flag was never written (default true) or when the stored version differs
		// from the installed one, so an app upgrade makes a returning user count as new again;
		// stored 12 with installed 13 gives true.
		return spSetting.getBoolean("NEW_USER_KEY", true)
				|| spSetting.getInt("NEW_USER_LASTVERSION_KEY", 0) != getVersionCode(ac);
	}

	public static void setNotNewUser(Activity ac) {
		SharedPreferences spSetting = ac.getSharedPreferences("USER_TAG",
				Context.MODE_PRIVATE);
		// Storing the current version together with the flag is what lets isNewUser return false
		// only until the next versionCode change.
		final int versioncode = getVersionCode(ac);
		SharedPreferences.Editor editor = spSetting.edit();
		editor.putBoolean("NEW_USER_KEY", false);
		editor.putInt("NEW_USER_LASTVERSION_KEY", versioncode);
		// commit writes synchronously, so an isNewUser call right after this already sees the new
		// values.
		editor.commit();
	}
	
	public static String getDeviceId(){
		String imei_id ="";
		SharedPreferences spSetting = GameApplication.mApp.getSharedPreferences("USER_TAG",
				Context.MODE_PRIVATE);
		// No method in this class writes "DEVICE_ID", so this returns "" until other code stores
		// it in the same preferences file.
		imei_id =spSetting.getString("DEVICE_ID", "");
		return imei_id;
	}

	// /下载文件
	public static boolean GetFileFromNet(String p_url, File p_file) {
		// Streams the URL body into p_file in 1 KB chunks and returns true only if the whole copy
		// and both closes finish; any exception is printed and false returned, and bytes written
		// before a failure stay in the file.
		boolean ret = false;
		try {
			URL url = new URL(p_url);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// createNewFile does nothing if the file exists; the FileOutputStream below truncates
			// it either way.
			p_file.createNewFile();
			FileOutputStream fos = new FileOutputStream(p_file);
			byte[] buf = new byte[1024];
			int rt = 0;
			while (true) {
				rt = is.read(buf);
				// read returns -1 at end of stream; testing <= 0 also stops on a zero-length read.
				if (rt <= 0) {
					break;
				}
				fos.write(buf, 0, rt);
			}

			is.close();
			fos.close();
			ret = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// /重命名文件
	public static void renameFile(String p_source, String p_dest) {
		// A missing source is a silent no-op, and the boolean from renameTo is ignored, so callers
		// cannot tell whether the rename happened.
		File file = new File(p_source);
		if (file.exists()) {
			file.renameTo(new File(p_dest));
		}
	}

	// /拷贝文件
	public static void copyfile(File source, File target, Boolean isFilter) {
		// Returns without copying unless the source is an existing, readable regular file; the
		// target's parent folders are created first.
		if (!source.exists())
			return;
		if (!source.isFile())
			return;
		if (!source.canRead())
			return;
		File targetDir = target.getParentFile();
		if (!targetDir.exists())
			targetDir.mkdirs();
		// With isFilter true an existing target is deleted first; with false it is still
		// overwritten, because FileOutputStream truncates it.
		if (target.exists() && isFilter)
			target.delete();
		try {
			FileInputStream fi = new FileInputStream(source);

			FileOutputStream fo = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int i;
			while (true) {
					i = fi.read(buf);
				if (i > 0) {
						fo.write(buf, 0, i);
				} else
					break;
			}

			fi.close();
			fo.close();
		} catch (Exception e) {
			Log.e("readfile", e.getMessage());
		}
	}

	/**
	 * Returns null when the file can't be opened or decoded or when decoding runs out of memory;
	 * after an OutOfMemoryError it asks the VM for a garbage collection.
	 */
	public static Bitmap CreatBmpFromFile(File p_file) {
		Bitmap b = null;

		try {
			FileInputStream fis;
			fis = new FileInputStream(p_file);
			b = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			Log.d("grassxiao", "OutOfMemoryError");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Counts ASCII letters as half a unit and every other char as one, then truncates; "Ab中" gives
	 * 0.5+0.5+1 = 2, "abc" gives 1.5 → 1, and null gives 0.
	 */
	public static int getStringNumWidth(String strText) {
		int l = 0;
		if (strText != null) {
			float num = 0.0f;
			for (int i = 0; i < strText.length(); i++) {
				char c = strText.charAt(i);
				if (c >= 'a' && c <= 'z') {
					num += 0.5;
				} else if (c >= 'A' && c <= 'Z') {
					num += 0.5;
				}else {
					num += 1;
				}
			}
			l = (int) num;
		}
		return l;
	}

	/**
	 * Returns null if the asset can't be opened or decoded; the stream is closed in finally
	 * whether decoding succeeded or not.
	 */
	public static Bitmap getBitmapFromAssets(Context myContext, String p_sImage) {
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			is = myContext.getAssets().open(p_sImage);

			bitmap = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	// /从文件读取文本
	public static String getTextFromAssets(Context myContext, String p_sTxt) {
		String strLine = "";
		String strRet = "";
		InputStreamReader is = null;
		BufferedReader reader = null;

		try {
			is = new InputStreamReader(myContext.getAssets().open(p_sTxt));
			reader = new BufferedReader(is);

			while ((strLine = reader.readLine()) != null) {
				strRet += strLine;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strRet;
	}

	/**
	 * Unlike getTextFromAssets this keeps line breaks, because it copies raw bytes and decodes
	 * them with the platform default charset in baos.toString().
	 */
	public static String getTextStreamFromAssets(Context context, String txt) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream ins = null;
		try {
			ins = context.getAssets().open(txt);
			byte[] temp = new byte[1024];
			int len = 0;
			while ((len = ins.read(temp)) != -1) {
				baos.write(temp, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ins.close();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return baos.toString();
	}

	/**
	 * p_sImage is a filesystem path, not an asset name; returns null on any open or decode
	 * failure.
	 */
	public static Bitmap getBitmapFromExternal(Context myContext,
			String p_sImage) {
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			is = new FileInputStream(p_sImage);

			bitmap = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	// /从文件读取文本
	public static String getTextFromExternal(Context myContext, String p_sTxt) {
		String strLine = "";
		String strRet = "";
		InputStreamReader is = null;
		BufferedReader reader = null;

		try {
			is = new InputStreamReader(new FileInputStream(p_sTxt));
			reader = new BufferedReader(is);

			while ((strLine = reader.readLine()) != null) {
				strRet += strLine;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strRet;
	}

	/**
	 * The timestamp is a decimal string of seconds since the epoch; unparsable input returns "".
	 * The "today" form needs both the time to be no more than 86400 s ago and at or after local
	 * midnight: at 10:00, a time of 23:00 yesterday passes the first test but not the second, so
	 * it is shown as "MM-dd HH:mm".
	 */
	public static String friendlyTime(String timestamp) {
		int time;
		try {
			time = Integer.parseInt(timestamp);
		} catch (Exception e) {
			Log.e("TAG", "GlobalFunction:friendlyTime() :" + e.getMessage());
			return "";
		}

		long startTime = System.currentTimeMillis() / 1000;

		// / less 1 day
		if ((startTime - time) <= 86400 && time >= getTimesmorning()) {
			return "今天  " + getStandardTimeWithHour(time);
		} else {
			return getStandardTimeWithDate(time);
		}
	}

	/**
	 * Same today test as friendlyTime, but returns only the label for today and "MM-dd" otherwise.
	 */
	public static String friendlyDayTime(String timestamp) {
		int time;
		try {
			time = Integer.parseInt(timestamp);
		} catch (Exception e) {
			Log.e("TAG", "GlobalFunction:friendlyDayTime() :" + e.getMessage());
			return "";
		}
		long startTime = System.currentTimeMillis() / 1000;

		// / less 1 day
		if ((startTime - time) <= 86400 && time >= getTimesmorning()) {
			return "今天  ";
		} else {
			return getStandardTimeWithDay(time);
		}
	}

	/**
	 * Midnight at the start of the current day in the default time zone, as epoch seconds.
	 */
	public static int getTimesmorning() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return (int) (cal.getTimeInMillis() / 1000);
	}

	/**
	 * Uses only the 86400-second window, not local midnight, so 23:00 yesterday still counts at
	 * 10:00 today; future times also return true and unparsable input returns false.
	 */
	public static boolean friendlyTimeCheck(String timestamp) {
		int time;
		try {
			time = Integer.parseInt(timestamp);
		} catch (Exception e) {
			Log.e("TAG", "GlobalFunction:friendlyTimeCheck() :" + e.getMessage());
			return false;
		}

		long startTime = System.currentTimeMillis() / 1000;

		// / less 1 day
		if ((startTime - time) <= 86400) {
			return true;
		}
		return false;
	}

	/**
	 * Same test over 7 × 86400 = 604800 seconds.
	 */
	public static boolean WeekCheck(String timestamp) {
		int time;
		try {
			time = Integer.parseInt(timestamp);
		} catch (Exception e) {
			Log.e("TAG", "GlobalFunction:WeekCheck() :" + e.getMessage());
			return false;
		}

		long startTime = System.currentTimeMillis() / 1000;

		// / less 7 days
		if ((startTime - time) <= 86400 * 7) {
			return true;
		}
		return false;
	}

	/**
	 * Multiplies seconds by 1000 to get milliseconds; Date here is java.sql.Date from the imports,
	 * which keeps the full millisecond value, so formatting in the default time zone still works.
	 */
	public static String getStandardTimeWithDay(long alltime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		java.util.Date dt = new Date(alltime * 1000);

		return sdf.format(dt);
	}

	public static String getStandardTimeWithDate(long alltime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		java.util.Date dt = new Date(alltime * 1000);

		return sdf.format(dt);
	}

	public static String getStandardTimeWithHour(long alltime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		java.util.Date dt = new Date(alltime * 1000);

		return sdf.format(dt);
	}

	/**
	 * Deletes depth-first, files before their folder, and the return value reflects only the final
	 * delete of directory itself; a path that doesn't exist returns false.
	 */
	public static boolean deleteDirectory(File directory) {
		if (directory.exists()) {
			File[] files = directory.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (directory.delete());
	}

	/**
	 * Creates the temp path and its parents first, then renames the source onto it; only when the
	 * rename succeeds is the source recreated as an empty folder. Any exception is swallowed.
	 */
	public static void moveToTmp(String p_strSrc, String p_strTmp) {
		try {
			File dir = new File(p_strSrc);
			File newDir = new File(p_strTmp);
			newDir.mkdirs();
			if (dir.renameTo(newDir)) {
				dir.mkdirs();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to nearest: 11 dp at density 1.5 is
	 * 16.5 + 0.5 = 17 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 17 px at density 1.5 is 11.33 + 0.5 → 11 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/*
	 * --------------------------------------------------------------- 函数：获取当前使用的网络类型
	 * 描述：获取当前使用的网络类型，不管是wifi或是2G/3G --------------------------------------------------------------
	 */
	public static String getCurrentNetType() {
		ConnectivityManager cm = (ConnectivityManager) GameApplication.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked before mobile, so with both connected the result is "wifi"; a connected
		// mobile network alone returns the literal "wlan", and anything else "unknown".
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			return "wifi";
		} else if (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED) {
			return "wlan";
		}
		return "unknown";
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		// Only regular files are deleted; a directory at path is left alone.
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean isSDCardValid() {
		// Only the MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 返回视频缓存文件的全路径
	 * 
	 * @param filename
	 * @return
	 */
	public static String getVideoFileFullPath(String filename) {
		// Plain concatenation with no separator added, so filename is appended directly after
		// GlobalDefine.VIDEO_DIR.
		return GlobalDefine.VIDEO_DIR + filename;
	}
	

	/**
	 * 获取下载视频的路径
	 * 
	 * @param filename
	 *            视频名称
	 * @param md5
	 *            目录
	 * @return 视频路径
	 */
	public static String getOfflineFileFullPath(String filename, String md5) {

		// Result is VIDEO_DIR + md5 + "/" + filename, so each md5 names its own subfolder.
		return getVideoFileFullPath(md5 + "/" + filename);
	}

	/**
	 * 返回单个离线目录占用的空间，单位为字节
	 * 
	 * @param md5
	 * @return
	 */
	public static float getOfflineCatalogDiskSpace(String md5) {

		// Size in bytes of all files under that folder, via getFileSize, returned as a float.
		String filepath = getVideoFileFullPath(md5);
		File file = new File(filepath);
		long length = getFileSize(file);
		return length;
	}

	// 取得文件大小
	private static long _getFileSizes(File f) {
		// available() on a freshly opened FileInputStream gives the bytes left to read, which is
		// the file length; a missing file prints a message and gives 0.
		long size = 0;
		try {
			if (f.exists()) {
				FileInputStream fis = null;
				fis = new FileInputStream(f);
				size = fis.available();
				fis.close();
			} else {
				System.out.println("文件不存在");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return size;
	}

	// 取得文件夹大小
	public static long getFileSize(File f) {
		long size = 0;

		File flist[] = f.listFiles();

		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + _getFileSizes(flist[i]);
				}
			}
		}
		return size;
	}

	/**
	 * Overwrites the offline file with text encoded in the default charset; if its folder is
	 * missing the open throws, and the exception is only printed.
	 */
	public static void saveOfflineFileFromString(String filename, String md5,
			String text) {

		try {
			
			OutputStream outStream = null;

			outStream = new FileOutputStream(getOfflineFileFullPath(filename,
					md5));
			outStream.write(text.getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载离线文件的内容
	 * 
	 * @param filename
	 * @return
	 */
	public static String getStringFromOfflineFile(String filename, String md5) {
		// Returns null when the file can't be opened; convertStreamToString closes the stream.
		String str = null;

		try {
			FileInputStream inputStream = null;

			inputStream = new FileInputStream(
					getOfflineFileFullPath(filename, md5));
			str = convertStreamToString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 将流中的数据转换为字符串返回
	 * 
	 * @param is
	 *            流对象
	 * @return 字符串
	 */
	public static String convertStreamToString(InputStream is) {

		// Appends "\n" after every line, the last included, so input "a\r\nb" becomes "a\nb\n";
		// the stream is closed in finally.
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append((line + "\n"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 根据url计算离线文件的文件名：去掉"&jsoncallback"及其后的部分，
	 * 再去掉其中的':'、'/'、'?'字符。
	 * 
	 * @param url
	 *            脚本的url
	 * @return 重命名后的文件名
	 */
	public static String getOfflineFileName(String url) {
		String filename = "";
		if (url != null) {
			String[] t = url.split("&jsoncallback");
			filename = t[0];
			Pattern pattern = Pattern.compile("[://?]");
			Matcher matcher = pattern.matcher(filename);
			filename = matcher.replaceAll("");
		}

		return filename;
	}

	/**
	 * 删除目录下所有文件
	 * 
	 * @param path
	 *            String
	 * @return boolean
	 */
	public static boolean deleteAllFileInFolder(String path) {
		// Empties the folder but keeps the folder itself; returns false only when path is missing
		// or not a directory, and true otherwise, whatever the individual deletes return.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		if (tempList.length == 0) {
			return true;
		}
		for (int i = 0; i < tempList.length; i++) {
			// The separator is added only when path lacks a trailing one, so "dir/" and "dir" both
			// build "dir/name".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				deleteAllFileInFolder(path + "/" + tempList[i]);
			}
			// Runs after a subfolder has been emptied by the recursive call, so that now-empty
			// subfolder can be removed too.
			temp.delete();
		}
		return true;
	}
	
	// 获取sdcard的可用存储空间大小
	public static long getFreeDiskSpace() {
		// Both factors are long, so the product of block count and block size does not overflow
		// int on large cards.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return availableBlocks * blockSize;
	}
	
	// 获取sdcard的存储空间大小
			public static long getTotalDiskSpace() {
				// Same computation as getFreeDiskSpace, using the total block count instead of the
				// available one.
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
						.getPath());
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();

				return totalBlocks * blockSize;
			}


	/**
	 * 计算sdcard上的文件夹大小
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static long getDirectorySize(String filePath) throws Exception {
		// Sums File.length recursively, unlike getFileSize, which opens each file to measure it.
		long size = 0;
		File dirPath = new File(filePath);
		File[] file = dirPath.listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isDirectory()) {
				size += getDirectorySize(file[i].getAbsolutePath());
			} else {
				size += file[i].length();
			}
		}
		return size;
	}
	/**
	 * num is the fallback: ("12", 5) returns 12 and ("x", 5) returns 5 after printing the parse
	 * error.
	 */
	public static long convertLongByString(String value, long num){
		try {
			num  = Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	public static String formateFileSizeDesc(long size){
		// "#.00" always shows two decimals, and each branch divides by the next power of 1024: 512
		// → "512.00B", 1536 → "1.50K"; zero or negative sizes give "0".
		DecimalFormat df=new DecimalFormat("#.00");
		if(size <= 0) return "0";
		else if(size < 1024){
			return df.format((double) size) + "B";
		}else if(size < 1048576){
			return df.format((double) size/1024) + "K";
		}else if(size < 1073741824){
			return df.format((double) size/1048576)+ "M";
		}else {
			return df.format((double) size/1073741824)+ "G";
		}		
	}

	/**
	 * Copies src onto a new ARGB_4444 bitmap of the same size, then draws str in 22 px bold white
	 * text with a black shadow, its origin 23 px left of the right edge and 25 px above the
	 * bottom.
	 */
	public static Bitmap getSkillKeyBitMap(Bitmap src,String str){
		  //创建一个bitmap
		Bitmap newb = Bitmap.createBitmap(src.getWidth(), src.getHeight() ,Bitmap.Config.ARGB_4444); // 创建一个新的和SRC长度宽度一样的位图

	//创建一个同的bitmap画布
	        Canvas canvas = new Canvas(newb);
	         canvas.drawBitmap(src, 0, 0, null);
	        //建立画笔
		TextPaint paint = new TextPaint();  
		paint.setAntiAlias(true);
		//设置盖子标签的参数
		paint.setTextSize(22); 
		paint.setColor(Color.WHITE); 
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setShadowLayer(3, 0, 0, Color.BLACK);   //阴影

//		 动态布局   
	    StaticLayout layout = new StaticLayout (str,paint,newb.getWidth()-8,
	    		Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,false);   
	    canvas.translate(src.getWidth()-23 ,src.getHeight() -25 );    
	    layout.draw(canvas); 

		return newb;
	}
	
	/**
	 * Maps the fullwidth brackets, exclamation mark and colon to their ASCII forms, removes the 『
	 * and 』 marks, then trims the ends.
	 */
	public static String stringFilter(String psStr){
		String sTemp = psStr.replaceAll("【", "[");
		sTemp = sTemp.replaceAll("】", "]");
		sTemp = sTemp.replaceAll("！", "!");
		sTemp = sTemp.replaceAll("：", ":");
		Pattern p = Pattern.compile("[『』]");
		Matcher m = p.matcher(sTemp);
		sTemp = m.replaceAll("").trim();
		
		return sTemp;
		
	}

	public static String savePicToSdcard(Bitmap picCoverBitmap, String psFilePath, String psFileName){
		
		// A name with no dot gets ".jpg" appended; psFilePath is joined directly, so it must end
		// with a separator, and mkdir creates only its last level.
		if(!psFileName.contains(".")){
			psFileName +=".jpg";
		}
		
		String picfilePathName ="";
		if(picCoverBitmap !=null){
			File file = new File(psFilePath);
			if(!file.exists()){
				file.mkdir();
			}
			
			picfilePathName =psFilePath + psFileName;
			file =new File(picfilePathName);
			int i = 1;
			// On a clash, "(n)" is put before the name, counting from 1: if "pic.jpg" exists,
			// "(1)pic.jpg" is tried next, then "(2)pic.jpg".
			while (file.exists()) {
				picfilePathName = psFilePath + "(" + i + ")" + psFileName;
				file = new File(picfilePathName);
				i++;
			}
			try {
				FileOutputStream fos = new FileOutputStream(file);
				picCoverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				// A write failure returns "", the same result as a null bitmap, so callers can't
				// tell the two cases apart.
				picfilePathName ="";
				return picfilePathName;
			}
		}
		return picfilePathName;
	}
	
	public static String filterBlankChar(String param){
		if(param != null){
			// Removes every whitespace char anywhere in the string, so " a b\n" becomes "ab"; null
			// becomes "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(param);
			param = m.replaceAll("");
		}else{
			param = "";
		}
		
		return param;
	}
	
	public static String getTextFromSDLocal(Context myContext,
			String psTxtUrl) {

		String strLine = "";
		String strRet = "";
		InputStreamReader is = null;
		FileInputStream fis =null;
		BufferedReader reader = null;
		File mFile = null;
		
		// psTxtUrl must contain a '/', since its last one marks where the folder part ends and
		// substring(0, -1) would throw.
		int linuxurl = psTxtUrl.lastIndexOf("/");
		String usedir =GlobalDefine.JSON_DIR +psTxtUrl.substring(0,linuxurl);
		String usefile =GlobalDefine.JSON_DIR + psTxtUrl;

		// The copy under GlobalDefine.JSON_DIR wins when storage is mounted and the file exists;
		// otherwise the asset at the same relative path is read, with lines joined without
		// separators either way.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File savedir = new File(usedir);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			mFile = new File(usefile);
			if (mFile.exists()) {
				try {
					fis = new FileInputStream(mFile);
					 is = new InputStreamReader(fis);
					reader = new BufferedReader(is);

					while ((strLine = reader.readLine()) != null) {
						strRet += strLine;
					}

				} catch (FileNotFoundException exception) {
					exception.printStackTrace();
				} catch (IOException exception) {
					exception.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				strRet =GlobalFunction.getTextFromAssets(myContext, psTxtUrl);
			}
		}else{
			strRet =GlobalFunction.getTextFromAssets(myContext, psTxtUrl);
		}
		return strRet;
	}
	
	/**
	 * 去掉某个字符串前后的空白符号（空格、回车、tab）
	 * @param str 字符串
	 * @return 返回去掉符号的字符串
	 */
	public static String trim(String str){
		if(str != null ){
			// Two passes: the first pattern is anchored at the start and the second at the end, so
			// only the leading and trailing runs are removed; null passes through unchanged.
			String regEx = "^[\\s|\t|\r|\n]*";
			// 编译正则表达式
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(str);
			// 替换掉字符串中的空字符
			str = matcher.replaceAll("");
			
			regEx = "[\\s|\t|\r|\n]*$";
			pattern = Pattern.compile(regEx);
			matcher = pattern.matcher(str);
			
			str = matcher.replaceAll("");
			
		}
		
		return str;
	}
	
	public static String getNetEnvType(){
    	ConnectivityManager cm = (ConnectivityManager)GameApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);      
        // Returns "" when there is no active network.
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();      
        if(mNetworkInfo == null){
            return "";
        }
    	// Joins the int type and the extra-info string directly, so type 1 with extra "x" gives
    	// "1x", and a null extra info appends "null".
    	return mNetworkInfo.getType() + mNetworkInfo.getExtraInfo();
    }
	

	public static void removeDuplicate(List list) {
		try {
			// The LinkedHashSet keeps the first occurrence of each element in its original order,
			// and the list is refilled in place, so the caller's reference sees the result.
			LinkedHashSet<String> set = new LinkedHashSet<String>(list);
			list.clear();
			list.addAll(set);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 截屏
	 * 
	 * @param mContext
	 * @param viewToCapture
	 */
	public static String screenshot(Context mContext, View viewToCapture) {
		Bitmap bitmap = null;
		String cachePicPath = null;
		// A null view returns null, while a failure to draw or write returns "". Callers must
		// handle both.
		if (viewToCapture != null) {
			int width = viewToCapture.getWidth();
			int height = viewToCapture.getHeight();
			try {
				// RGB_565 has no alpha and takes 2 bytes per pixel, half of ARGB_8888.
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				Canvas cas = new Canvas(bitmap);
				viewToCapture.draw(cas);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				return "";
			}

			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				// Mounted external storage uses the download folder; otherwise the app's private
				// files folder holds the image.
				cachePicPath = GlobalDefine.DOWNLOAD_DIR + "screenshot.jpg";
			} else {
				cachePicPath = mContext.getFilesDir().getAbsolutePath()
						+ "/screenshot.jpg";
			}

			File f = new File(cachePicPath);
			try {
				// The fixed file name is deleted and recreated, so each call replaces the previous
				// screenshot.
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				// JPEG at quality 50 trades detail for a smaller file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				cachePicPath = "";
			}

			// The pixels are freed once written, so only the file path is returned to the caller.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		return cachePicPath;
	}

	public static Bitmap getBitmapFromUri(Context context, Uri data)
			throws FileNotFoundException {
		Bitmap bitmap = null;
		if (context != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height, a sixteenth of the
			// pixels: a 4000×3000 image comes out 1000×750.
			options.inSampleSize = 4;
			AssetFileDescriptor descriptor = context.getContentResolver()
					.openAssetFileDescriptor(data, "r");
			bitmap = BitmapFactory.decodeFileDescriptor(
					descriptor.getFileDescriptor(), null, options);
			try {
				descriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	
	/**
	 * 时间戳比较，
	 * @return s1>s2 return true;
	 * @return s1 <s2 return false;
	 */
	public static boolean compareTimeStamp(String s1, String s2){
		boolean loRet =false;
		int l1 =0,l2=0;
		try 
		{
			l1 = Integer.parseInt(s1);
			l2 = Integer.parseInt(s2);
			// The cast applies to l1, so the subtraction runs in long and can't overflow:
			// 2000000000 minus -2000000000 stays positive. Equal values and unparsable input both
			// give false.
			if((long) l1-l2 >0){
				loRet =true;
			}else{
				loRet =false;
			}
		} catch (Exception e) 
		{
			Log.e("TAG", "GlobalFunction:friendlyTime() :" + e.getMessage());
		}

		return loRet;
	}
	
    public static Bitmap drawableToBitmap(Drawable d)
	{
    	int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
		// Opaque drawables use the 2-byte RGB_565 format; anything with transparency keeps alpha
		// in ARGB_8888.
		Bitmap.Config config = d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); 
		Canvas canvas = new Canvas(bitmap);
		// setBounds to the intrinsic size makes the drawable fill exactly the new bitmap.
		d.setBounds(0, 0, width, height);
		d.draw(canvas); 
		return bitmap;
    }
    
    public static final int getWindowsWidth(Activity activity)
	{
		// Both getters read the default display's metrics in pixels, not dp.
		DisplayMetrics dm = new DisplayMetrics();    
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static final int getWindowsHeight(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();    
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	
	public static void loadImageFromAsset(String fullName, ImageView v,
			String dirName) {
		try {
			// Only the last path segment of fullName is used, joined directly to dirName:
			// "a/b/c.png" with "img/" opens asset "img/c.png". On any failure v keeps its old
			// image.
			String imName = fullName.substring(fullName.lastIndexOf("/") + 1,
					fullName.length());
			InputStream is = GameApplication.mContext.getAssets().open(dirName + imName);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			v.setImageDrawable(d);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			
		}
	}
	/**
	 * 隐藏手机号中间4位
	 * @param phoneStr
	 */
	public static String replaceChar(String phoneStr){
		String ret = phoneStr;
		// Only 11-char strings are masked, keeping the first 3 and last 4: "12345678901" becomes
		// "123****8901"; other lengths come back unchanged.
		if(phoneStr.length() ==11){
			ret = phoneStr.substring(0,3) + "****" + phoneStr.substring(7);
		}
		return ret;
	}
	
	
	public static void CopyAssets(Context c, String assetDir, String dir) {
		String[] files;
		try {
			// If listing the asset folder throws, the method returns before creating dir.
			files = c.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			// mkdirs creates dir and any missing parents; its failure result is not acted on.
			if (!mWorkingPath.mkdirs()) {
			}
		}

	}

	public static String getUmengChannel(){
		String ret = "";
		try {
			ApplicationInfo info = GameApplication.mContext.getPackageManager()
					.getApplicationInfo(GameApplication.mContext.getPackageName(), PackageManager.GET_META_DATA);
			// Reads a string from the application's manifest meta-data; a missing key gives null,
			// while a missing meta-data bundle throws, which is caught and leaves "".
			ret = info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) GameApplication.mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Unlike getLocalMacAddress, a null connection info throws here and is caught, leaving
			// "".
			macAddress = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	public static String getSimpleArea(String area){
		StringBuilder builder = new StringBuilder();
		builder.append("");
		if(!TextUtils.isEmpty(area)){
			// Returns the second space-separated token: "A B C" gives "B", while a single token,
			// an empty string or null gives "".
			String[] areas = area.split(" ");
			if(areas.length>1){
				builder.append(areas[1]);
			}
		}
		return builder.toString();
	}

	public static String getPhoneNumber() {
		String mPhone = "";
		try {
			TelephonyManager tm = (TelephonyManager) GameApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && tm.getLine1Number() != null) {
				// Removes every occurrence of the literal "+86" from the line-1 number; "" when
				// none is available or the service throws.
				mPhone = tm.getLine1Number().replace("+86", "");
			}
		} catch (Exception e) {
		}
		return mPhone;
	}

	public static void closeSoftKeyboard(Activity activity) {
		if(activity !=null){
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				if(imm != null && imm.isActive()){
					View view = activity.getCurrentFocus();
					// Hiding needs the focused view's window token, so with no focused view
					// nothing happens; HIDE_NOT_ALWAYS leaves open a keyboard the user opened
					// explicitly.
					if(view != null && view.getWindowToken() != null){
						imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} catch (Exception e) {
				Log.e("TAG", "GlobalFunction:closeSoftKeyboard()", e);
			}
		}
	}

	public static String getEncodePhone(String phone) {
		StringBuffer buffer = new StringBuffer();
		// phone must have at least 7 chars, or substring throws; "12345678901" becomes
		// "1234567****".
		buffer.append(phone.substring(0, 7));
		buffer.append("****");
		return buffer.toString();
	}

	public static int getNumActivity(Context c){
		// Counts activities in the first task that getRunningTasks(1) returns.
		return ((ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).numActivities;
	}

}
