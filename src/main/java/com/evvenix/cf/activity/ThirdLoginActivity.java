package com.evvenix.cf.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.UMengAgent;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

/**
 * Signs in with the account of a third-party platform: extras from (the platform), openid,
 * third_token and name, as the login screens hand them over; keeps the session like a login and
 * closes.
 */
public class ThirdLoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		new ThirdLoginTask().execute(extras.getString("from"), extras.getString("openid"),
				extras.getString("third_token"), extras.getString("name"));
	}

	private class ThirdLoginTask extends RegisterActivity.SessionTask {

		ThirdLoginTask() {
			super(ThirdLoginActivity.this);
		}

		@Override
		protected LoginModel doInBackground(String... params) {
			return ApiClient.thirdLogin(params[0], params[1], params[2], params[3]);
		}

		@Override
		void onReply(LoginModel result) {
			if (result != null && "200".equals(result.getCode())) {
				ToastUtil.showToast(ThirdLoginActivity.this, "登录成功");
				setResult(Activity.RESULT_OK);
			} else {
				ToastUtil.showToast(ThirdLoginActivity.this, "登录失败");
			}
			finish();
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
}
