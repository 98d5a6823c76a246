package com.evvenix.cf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvenix.base.NavigationUtil;
import com.evvenix.base.PageTracker;
import com.evvenix.cf.R;
import com.evvenix.cf.data.SessionStore;

public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (NavigationUtil.needsSetup(this)){
	    	NavigationUtil.runSetup(this);
	    }
	    setContentView(R.layout.main);
	    splashHandler.sendEmptyMessageDelayed(0, 2000);
	    PageTracker.onAppLaunch(this);
	    SessionStore userStore = new SessionStore(this);
	    if (userStore != null){
	    	userStore.init();
	    	userStore.close();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onPageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPagePause(this);
	}

	Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NavigationUtil.openActivity(MainActivity.this, SlidingActivity.class);
			finish();
		}
	};
}
