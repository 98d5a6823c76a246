package com.evvenix.support.component.volley;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evvenix.corelib.GameApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's API: one form POST per call (api=NAME and its params[...] fields), a JSON reply with
 * "code" and "data". The host is the app setting "api_host" (the default preferences); its default
 * is the API server's own host. A call that asks for the cache keeps its good replies and is
 * answered from them when the network fails.
 */
public class GameApiClient {

	public static final String SETTING_API_HOST = "api_host";

	public static final String DEFAULT_HOST = "http://service.example";

	/** Where post() sends the api calls; postReqWithUrl() names another path. */
	public static final String API_URL = DEFAULT_HOST + "/apis/rest/ApiService/api";

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static String getHost() {
		return PreferenceManager.getDefaultSharedPreferences(GameApplication.mContext)
				.getString(SETTING_API_HOST, DEFAULT_HOST);
	}

	public static void post(HashMap<String, String> params, String tag, Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean isCache) {
		postReqWithUrl(params, tag, listener, errorListener, isCache, API_URL);
	}

	/**
	 * Sends the call to the url's path under the API host, in the background; the listeners hear
	 * of it on the main thread.
	 */
	public static void postReqWithUrl(final HashMap<String, String> params, String tag,
			final Response.Listener<String> listener, final Response.ErrorListener errorListener,
			final boolean isCache, final String url) {
		listener.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final String reply = postSync(params, isCache, url);
				final String code = codeOf(reply);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (reply == null) {
							errorListener.onErrorResponse(new VolleyError("network"));
						} else if (!"200".equals(code)) {
							errorListener.onErrorResponse(new VolleyError("code " + code));
						} else {
							listener.onResponse(reply);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the call and waits: the reply, or with isCache the last good reply to the same call
	 * when the network fails, or null.
	 */
	public static String postSync(Map<String, String> params, boolean isCache, String url) {
		String path = Uri.parse(url).getPath();
		String key = path + new TreeMap<String, String>(params);
		SharedPreferences cache = GameApplication.mContext.getSharedPreferences("api_cache", 0);
		try {
			String reply = send(getHost() + path, params);
			if (isCache && "200".equals(codeOf(reply))) {
				cache.edit().putString(key, reply).commit();
			}
			return reply;
		} catch (IOException e) {
			return isCache ? cache.getString(key, null) : null;
		}
	}

	private static String send(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** The reply's "code", or null when it is no JSON object with one. */
	private static String codeOf(String reply) {
		try {
			JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
			return json.get("code").getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
