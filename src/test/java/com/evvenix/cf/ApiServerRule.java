package com.evvenix.cf;

import android.preference.PreferenceManager;

import com.evvenix.support.component.volley.GameApiClient;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.ApiServer;

/**
 * Runs the replacement of the app's API server (stubs/server) for a test, with fresh data, and
 * points the app's API host setting at it.
 */
public class ApiServerRule extends ExternalResource {

	private ApiServer server;

	@Override
	protected void before() throws Throwable {
		server = start();
	}

	@Override
	protected void after() {
		if (server != null) {
			server.stop();
		}
	}

	/** Stops the server: from now on the app's calls find no network. */
	public void stop() {
		server.stop();
		server = null;
	}

	/** Starts a server on a free port of 127.0.0.1 and sets the app's API host to it. */
	public static ApiServer start() throws Exception {
		ApiServer server = new ApiServer(new File("stubs/server/data")).start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(GameApiClient.SETTING_API_HOST, server.url()).commit();
		return server;
	}
}
