/*
 * Looks up views cast to the caller's expected type, and switches the action bar to always show
 * its overflow menu.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public class UiUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		// The cast is unchecked, so a wrong type fails only where the result is used.
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	/** Shows the overflow button even on devices with a menu key, so the menu can be found. */
	public static void forceShowActionBarOverflowMenu(Activity activity) {
		// Any failure here, such as the field being absent, is only printed, and the device's
		// default menu behaviour stays.
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
