package com.evvenix.support.component.volley;

/**
 * The callbacks of one request: both run on the main thread.
 */
public class Response {

	public interface Listener<T> {
		/** The request is about to be sent. */
		void onStart();

		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
