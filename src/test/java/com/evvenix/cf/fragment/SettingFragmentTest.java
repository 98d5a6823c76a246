package com.evvenix.cf.fragment;

import static org.junit.Assert.assertTrue;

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
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		app.tap("@banner_menu").tap("设置");
		assertTrue(app.texts().toString(), app.shows("版本") && app.texts().contains("1"));
		assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.endsWith("K")));

		app.tap("清除缓存");
		assertTrue(app.texts().toString(), !cached.exists() && app.texts().contains("0"));
	}
}
