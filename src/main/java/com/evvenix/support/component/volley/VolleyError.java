package com.evvenix.support.component.volley;

/**
 * A request that failed: no reply from the network, or a reply whose code is not 200.
 */
public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}
}
