package com.evvenix.cf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;

import com.evvenix.base.AppConfig;
import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroWallActivityTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void aWallpaperIsSetAndDownloaded() {
		AppDriver app = new AppDriver().start(HeroWallActivity.class);
		app.tap("@wall_grid#1");
		app.tap("设为壁纸");
		app.wait(1000);
		assertTrue(app.texts().toString(), app.shows("壁纸设置成功"));
		assertNotNull(shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM));

		app.tap("下载");
		File file = new File(AppConfig.WALLPAPER_DIR, "file_wall.png");
		assertTrue(app.texts().toString(), app.shows("壁纸已下载到:" + file.getPath()));
		assertTrue(file.isFile());
	}
}
