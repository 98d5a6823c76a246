package com.evvenix.support.component.volley.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.google.gson.Gson;

/**
 * Base of the daos: the listener their requests report to, and the reply's JSON into a bean.
 */
public class BaseDao {

	protected IRequestStatusListener mIRequestStatusListener;

	public void setListener(IRequestStatusListener listener) {
		mIRequestStatusListener = listener;
	}

	protected BaseBean parseJsonObject(String json, Class<? extends BaseBean> beanClass) {
		return new Gson().fromJson(json, beanClass);
	}
}
