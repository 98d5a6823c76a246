/*
 * Checks how GameApiClient calls end against the local API server: a cached reply keeps serving a
 * screen once the server is down, and the right listener hears success or error. The post helper
 * calls the client directly and pumps the main looper until a listener answers.
 */
package com.evvenix.support.component.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvenix.cf.ApiServerRule;
import com.evvenix.cf.AppDriver;
import com.evvenix.cf.ui.game.activity.URLActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The rules of the API calls, through the replacement server: what is an error, when the cache
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class GameApiClientTest {

	@Rule
	public ApiServerRule server = new ApiServerRule();

	@Test
	public void aCachedReplyServesTheScreenWhenTheNetworkFails() {
		// The first start, with the server up, fetches the site list that the offline start then
		// shows.
		new AppDriver().start(URLActivity.class);
		server.stop();
		AppDriver offline = new AppDriver().start(URLActivity.class);
		assertTrue(offline.texts().toString(), offline.shows("官方论坛"));
	}

	@Test
	public void noReplyOrABadCodeReachesTheErrorListenerOnTheMainThread() {
		// The server answers an api it does not know with code 404 in its JSON reply, and the
		// client reports that code as an error.
		assertEquals("code 404", post("no.such.api", false));
		assertEquals("reply", post("messagegroup.mixed_list", false));
		server.stop();
		assertEquals("network", post("messagegroup.mixed_list", false));
		// only a call that asks for the cache keeps its reply
		assertEquals("network", post("messagegroup.mixed_list", true));
	}

	/** Posts api as the daos do; what the listeners heard: "reply" or the error's message. */
	private static String post(String api, boolean isCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api", api);
		// A one-element array lets the anonymous listeners hand their result out.
		final String[] heard = new String[1];
		GameApiClient.post(params, "test", new Response.Listener<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(String response) {
				// Either listener fails the test if it runs off the main thread.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				heard[0] = "reply";
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				heard[0] = error.getMessage();
			}
		}, isCache);
		// Idles the main looper and sleeps 10 ms, at most 500 times (about five seconds), until a
		// listener writes; null comes back if none did.
		for (int i = 0; i < 500 && heard[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return heard[0];
	}
}
