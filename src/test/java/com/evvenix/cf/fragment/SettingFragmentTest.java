/*
 * Writes a 2048-byte file into the image loader's disk cache after the hub starts. It opens
 * settings through the menu, reads the version and cache size, then checks that clearing the cache
 * deletes the file and resets the size.
 */
package com.evvenix.cf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.cf.activity.SlidingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingFragmentTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void settingsShowTheVersionAndClearThePictureCache() throws Exception {
		AppDriver app = new AppDriver().start(SlidingActivity.class);
		// The cache directory is read after start(), once the app has set up ImageLoader.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		app.tap("@banner_menu").tap("设置");
		assertEquals("1", text(app, "@setting_version"));
		// The size text is the message if the assertion fails.
		assertTrue(text(app, "@setting_cache_size"), text(app, "@setting_cache_size").endsWith("K"));

		app.tap("清除缓存");
		assertFalse(cached.exists());
		// Once cleared, the size reads "0" with no unit.
		assertEquals("0", text(app, "@setting_cache_size"));
	}

	/**
	 * Reads the text of the shown view with this id. An id that shows nothing gives a null view
	 * and throws.
	 */
	private static String text(AppDriver app, String id) {
		return ((TextView) app.find(id)).getText().toString();
	}
}
