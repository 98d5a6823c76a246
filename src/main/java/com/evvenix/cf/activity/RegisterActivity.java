/*
 * Registers an account. Validation marks every empty field, then RegisterTask sends the account,
 * the password's md5 and the e-mail. SessionTask, which the third-party login shares, runs the
 * request under a loading dialog, stores userid, nickname, token and avatar when the code is 200,
 * and then hands the reply to onReply. A missing reply, 200, 701 and any other code each get their
 * own toast; 200 also returns RESULT_OK and closes the screen.
 */
package com.evvenix.cf.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

/**
 * 注册: account, password and e-mail; a new account is signed in as after a login.
 */
public class RegisterActivity extends BaseActivity {
	private EditText accountInput;
	private EditText passwordInput;
	private EditText emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		((TextView) findViewById(R.id.cattype)).setText("注册");
		accountInput = (EditText) findViewById(R.id.accountInput);
		passwordInput = (EditText) findViewById(R.id.passwordInput);
		emailInput = (EditText) findViewById(R.id.emailInput);
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.registerBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless all three fields are filled.
				if (validateInput())
					new RegisterTask().execute(accountInput.getText().toString(),
							LoginActivity.md5(passwordInput.getText().toString()),
							emailInput.getText().toString());
			}
		});
	}

	private boolean validateInput() {
		boolean validate = true;
		// Checks every field instead of stopping at the first empty one, so each empty field gets
		// its own error, named by its hint.
		for (EditText input : new EditText[] { accountInput, passwordInput, emailInput }) {
			if (input.getText().toString().length() == 0) {
				input.setError("请输入" + input.getHint());
				validate = false;
			}
		}
		return validate;
	}

	/**
	 * Asks the server for a session, off the main thread under the loading spinner; a session it
	 * hands out is kept under UserDBHelper's keys, as a login keeps it.
	 */
	static abstract class SessionTask extends AsyncRunnable<String, Void, LoginModel> {
		private final LoadingProgressUtil loadingDialog;

		SessionTask(Activity activity) {
			loadingDialog = new LoadingProgressUtil(activity);
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(LoginModel result) {
			loadingDialog.hide();
			// The session is stored before onReply runs, so a subclass that closes its screen in
			// onReply leaves the user already signed in.
			if (result != null && "200".equals(result.getCode())) {
				LoginModel.LoginMasterModel session = result.getData();
				UserDBHelper.setUserInfo("userid", session.getUserid());
				UserDBHelper.setUserInfo("nickname", session.getNickname());
				UserDBHelper.setUserInfo("token", session.getToken());
				UserDBHelper.setUserInfo("avatar", session.getAvatar());
			}
			// Called on every outcome, a null reply included, so each subclass chooses its own
			// message.
			onReply(result);
		}

		/** result: null when there was no reply. */
		abstract void onReply(LoginModel result);
	}

	private class RegisterTask extends SessionTask {

		RegisterTask() {
			super(RegisterActivity.this);
		}

		@Override
		protected LoginModel doInBackground(String... params) {
			// The parameters arrive in the order given to execute: account, password hash, e-mail.
			return ApiClient.register(params[0], params[1], params[2]);
		}

		@Override
		void onReply(LoginModel result) {
			if (result == null) {
				ToastUtil.showToast(RegisterActivity.this, "注册失败，您的网络有问题");
			} else if ("200".equals(result.getCode())) {
				ToastUtil.showToast(RegisterActivity.this, "注册成功");
				setResult(Activity.RESULT_OK);
				finish();
			} else if ("701".equals(result.getCode())) {
				ToastUtil.showToast(RegisterActivity.this, "该帐号已被注册");
			} else {
				ToastUtil.showToast(RegisterActivity.this, "注册失败，未知错误");
			}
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
