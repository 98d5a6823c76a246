/*
 * Static wrappers that forward the app launch and each screen's resume and pause to MobclickAgent,
 * so screens report statistics through one place.
 */
package com.evvenix;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics through Umeng.
 */
public class UMengAgent {

	public static void onAppLaunch(Context context) {
		MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
