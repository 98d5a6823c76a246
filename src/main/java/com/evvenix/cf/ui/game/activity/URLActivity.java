/*
 * Shows a grid of common websites fetched through URLDao. The DAO gets this activity as its status
 * listener before the first request, so onStart, onSuccess and onError arrive here. onStart shows
 * a loading indicator, a successful response with request code 100 becomes the grid's adapter, and
 * an error only hides the indicator.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import com.evvenix.UMengAgent;
import com.evvenix.bean.BaseBean;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.URLAdapter;
import com.evvenix.cf.bean.URLBean;
import com.evvenix.cf.dao.URLDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class URLActivity extends BaseActivity implements IRequestStatusListener{
	
	public static String TAG = "URLList";
	
	private GridView urlGridView; 
	
	private LoadingProgressUtil loadingProgress;
	
	private URLDao urlDao = null;
	
	private List<URLBean.URLDataBean> modelList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_activity);
		setTitle("常用网站");
		setActionBar();
		urlDao = new URLDao(this);
		urlDao.setListener(this);
		initView();
		initData(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 返回
			ActivityUtils.goBack(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initData(boolean isCacheFirst) {
		// The request carries one 'params[]' entry with an empty value; 100 is the request code
		// matched in onSuccess, and the first load passes true for cache-first.
		HashMap<String , String> params = new HashMap<String, String>();
		params.put("params[]", "");
		urlDao.getURLList(params, 100, isCacheFirst);
	}
	
	private void initView() {
		urlGridView = UiUtils.findViewById(this, R.id.url_grid);
	}
	
	
	private void buildListAdapter() {
		// An empty list gets an empty-state view and no adapter; GridView shows the empty view
		// while it has no adapter.
		if (modelList.isEmpty()) {
			urlGridView.setEmptyView(EmptyViewUtils.getEmptyView(this, "内容为空"));
			return;
		}
		URLAdapter adapter = new URLAdapter(this, modelList);
		urlGridView.setAdapter(adapter);
		// The adapter also serves as the grid's item-click handler.
		urlGridView.setOnItemClickListener(adapter);
		
	}
	
	private void showLoadingProgress() {
		// Created on first use and reused afterwards; it is not shown again while already visible
		// or once the activity is finishing.
		if (null == loadingProgress) {
			loadingProgress = new LoadingProgressUtil(this);
		}
		if (!loadingProgress.isShow() && !isFinishing()) {
			loadingProgress.show();
		}
	}
	
	private void hideLoadingProgress() {
		// Does nothing if the indicator was never created or is already hidden.
		if (null != loadingProgress) {
			if (loadingProgress.isShow()) {
				loadingProgress.hide();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean result) {
		switch (requestCode) {
		case 100:
			// A null result, or any other request code, leaves the grid and indicator as they are.
			if (result != null) {
				modelList = ((URLBean) result).getData();
				buildListAdapter();
				hideLoadingProgress();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(int requestCode) {
		showLoadingProgress();
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		hideLoadingProgress();
	}
}
