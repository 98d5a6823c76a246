/*
 * Writes a 2048-byte video into a folder under the app's video directory, then opens the offline
 * manager. It checks that the folder is listed with its size, and that deleting it removes both
 * the folder on disk and its row.
 */
package com.evvenix.cf.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvenix.cf.AppDriver;
import com.evvenix.cf.GlobalDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OfflineManagerActivityTest {

	@Test
	public void listsTheOfflineFoldersWithTheirSizeAndDeletesOne() throws Exception {
		File folder = new File(GlobalDefine.VIDEO_DIR, "album101");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "1011.mp4"))) {
			out.write(new byte[2048]);
		}

		AppDriver app = new AppDriver().start(OfflineManagerActivity.class);
		// 2048 bytes is shown as "2.00K", which is 2048 / 1024 with two decimals.
		assertTrue(app.texts().toString(), app.shows("album101") && app.shows("2.00K"));

		app.tap("删除");
		assertFalse(folder.exists());
		// Once its only folder is gone, the list shows its empty message instead.
		assertTrue(app.texts().toString(), !app.shows("album101") && app.shows("没有离线视频"));
	}
}
