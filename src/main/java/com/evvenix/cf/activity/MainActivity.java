/*
 * Splash screen: it clears the first-launch flag, shows the main layout and runs copyUserInfo on a
 * short-lived UserDBHelper. After a 2000 ms delay, splashHandler opens SlidingActivity and
 * finishes.
 */
package com.evvenix.cf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvenix.UMengAgent;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (GlobalFunction.isNewUser(this)){
	    	GlobalFunction.setNotNewUser(this);
	    }
	    setContentView(R.layout.main);
	    // Message 0 after 2000 ms; handleMessage does not check what, so any message starts
	    // navigation.
	    splashHandler.sendEmptyMessageDelayed(0, 2000);
	    UMengAgent.onAppLaunch(this);
	    UserDBHelper userStore = new UserDBHelper(this);
	    if (userStore != null){
	    	userStore.copyUserInfo();
	    	// The helper is only needed for the copy, so it is closed right away.
	    	userStore.close();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ActivityUtils.next(MainActivity.this, SlidingActivity.class);
			finish();
		}
	};
}
