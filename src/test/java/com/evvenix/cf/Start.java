/*
 * Reads the start screen and a list of steps from system properties, starts the API stub and opens
 * that screen through AppDriver. It then runs each step in order, printing what the screen shows
 * and saving a numbered screenshot after each. Intents that left the app are printed once every
 * step has run.
 */
package com.evvenix.cf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.ApiServer;

/**
 * The start command's host: runs the app in Robolectric as a user opens it, prints what each
 * screen shows and writes a screenshot of it; -Dstart and -Dsteps as the README says.
 * The app talks to the replacement of its API server (stubs/server), started here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		String start = System.getProperty("start", "com.evvenix.cf.activity.MainActivity");
		String steps = System.getProperty("steps", "");
		ApiServer server = ApiServerRule.start();
		System.out.println("API server: " + server.url());
		// The start value may carry extras after "?": ".activity.InfoSearchActivity?id=7" opens
		// com.evvenix.cf.activity.InfoSearchActivity with the string extra id = "7".
		String name = start.split("\\?")[0];
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				name.startsWith(".") ? "com.evvenix.cf" + name : name);
		if (start.contains("?")) {
			for (String pair : start.substring(start.indexOf('?') + 1).split("&")) {
				// A limit of 2 keeps any later "=" in the value. A key with no "=" gets an empty
				// string, and every extra is a string.
				String[] keyValue = pair.split("=", 2);
				intent.putExtra(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
			}
		}
		AppDriver app = new AppDriver().start(intent);
		int shot = 0;
		// The splash is shot as 00, and its delayed message needs the clock run 2000 ms before the
		// next screen opens.
		if (name.endsWith(".MainActivity")) {
			show(app, shot++, "splash");
			app.wait(2000);
		}
		show(app, shot++, "start");
		// Steps are "verb:argument" joined by ";". The limit of 2 leaves colons in the argument,
		// and blank steps such as a trailing ";" are skipped.
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			String[] parts = step.split(":", 2);
			switch (parts[0]) {
			case "tap":
				app.tap(parts[1]);
				break;
			case "type":
				// "type:@keyword=text" splits at the first "=". Without one, field[1] throws.
				String[] field = parts[1].split("=", 2);
				app.type(field[0], field[1]);
				break;
			case "swipe":
				app.swipeUp(parts[1]);
				break;
			case "back":
				app.back();
				break;
			case "wait":
				app.wait(Integer.parseInt(parts[1]));
				break;
			case "scroll":
				app.scroll();
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			show(app, shot++, step);
		}
		for (Intent outside : app.outsideIntents()) {
			System.out.println("opened outside the app: " + outside);
		}
		server.stop();
	}

	private static void show(AppDriver app, int number, String step) throws Exception {
		// %02d pads the number, so shot 3 goes to target/start/03.png.
		File file = app.screenshot(new File(String.format("target/start/%02d.png", number)));
		System.out.println("== " + step + " -> " + app.current().getClass().getSimpleName() + " (" + file + ")");
		for (String text : app.texts()) {
			System.out.println("   " + text);
		}
	}
}
