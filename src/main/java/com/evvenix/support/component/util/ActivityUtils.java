/*
 * Thin helpers that build an Intent for a screen from a class or a class name, attach optional
 * extras and start it, or start it for a result; goBack only finishes the activity.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens and goes back from them.
 */
public class ActivityUtils {

	public static void next(Context context, Class<?> clazz) {
		next(context, clazz, (Bundle) null);
	}

	public static void next(Context context, Class<?> clazz, Bundle extras) {
		next(context, new Intent(context, clazz), extras);
	}

	/** Starts a screen named by its class, as a template row names it. */
	public static void next(Context context, String className, Bundle extras) {
		// The class must belong to this app's package, because setClassName pairs the name with
		// the context's package.
		next(context, new Intent().setClassName(context, className), extras);
	}

	public static void next(Activity activity, Class<?> clazz, int requestCode) {
		next(activity, new Intent(activity, clazz), requestCode);
	}

	public static void next(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	private static void next(Context context, Intent intent, Bundle extras) {
		// Null extras are skipped, so callers may pass none.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public static void goBack(Activity activity) {
		activity.finish();
	}
}
