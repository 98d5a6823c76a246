package com.evvenix.base;

import android.content.Context;
import android.os.Bundle;

import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;

/**
 * The app's engine: the helper that opens topic pages.
 */
public class AppEngine {

	private static AppEngine instance;

	private final TopicHelper topicHelper = new TopicHelper();

	public static synchronized AppEngine getInstance() {
		if (instance == null) {
			instance = new AppEngine();
		}
		return instance;
	}

	public TopicHelper getTopicHelper() {
		return topicHelper;
	}

	public static class TopicHelper {

		/**
		 * Opens a page from outside the app in its web view: data holds its "url" and "title".
		 * from: where it is opened from.
		 */
		public void gotoExternalPage(Context context, int from, Bundle data) {
			Bundle extras = new Bundle();
			extras.putString("VIEWTEMPLET_PARAM_WEBURL", data.getString("url"));
			extras.putString("VIEWTEMPLET_PARAM_TITLE", data.getString("title"));
			ActivityUtils.next(context, WebViewActivity.class, extras);
		}
	}
}
