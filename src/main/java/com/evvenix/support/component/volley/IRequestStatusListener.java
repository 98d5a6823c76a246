package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * What a screen hears of a dao's request, by the request code it gave.
 */
public interface IRequestStatusListener {

	void onStart(int requestCode);

	void onSuccess(int requestCode, BaseBean result);

	void onError(VolleyError error, int requestCode);
}
