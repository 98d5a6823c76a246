/*
 * Lets a user request a password-reset mail for an email address. Tapping the register button runs
 * checkEmailInput, which validates the field and also stores the address in email. Only when the
 * check passes is ResetPasswordTask started; it shows a loading dialog, sends the address through
 * ApiClient and maps the returned code to a message. Tapping the page background hides the soft
 * keyboard.
 */
package com.evvenix.cf.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {

	private LoadingProgressUtil loadingDialog;
	EditText emailInput;
	private LinearLayout parentLayout;
	/**
	 * Set by checkEmailInput and read by the task, so it holds the last address that passed the
	 * check.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_password);
		TextView title = (TextView) findViewById(R.id.cattype);
		title.setText("重置密码");
		parentLayout = (LinearLayout) findViewById(R.id.parent);
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		findViewById(R.id.banner_back)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.registerBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkEmailInput()) {
							new ResetPasswordTask().execute();
						}
					}
				});
	}
	private void hideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private boolean checkEmailInput() {
		boolean ret = true;
		emailInput = (EditText) findViewById(R.id.emailInput);
		email = emailInput.getText().toString();
		// Rejects addresses longer than 100 characters even when they match the pattern, and shows
		// the error on the field itself.
		if (!isValidEmail(email) || email.length() > 100) {
			emailInput.setError("邮箱地址不合法");
			ret = false;
		}
		return ret;
	}

	public boolean isValidEmail(String email) {
		boolean ret = true;

		String formatStr = "^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern p = Pattern.compile(formatStr);
		Matcher m = p.matcher(email);

		ret = m.matches();

		return ret;
	}
	private class ResetPasswordTask extends
		AsyncRunnable<Void, Void, Void> {
		/**
		 * Filled by doInBackground and read in onPostExecute, where the parameter of the same name
		 * shadows it, hence this.result.
		 */
		private DataModel result;

		@Override
		protected void onPreExecute() {
			// A new dialog is made for each run and hidden in onPostExecute.
			loadingDialog = new LoadingProgressUtil(FindPasswordActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = ApiClient.requestPasswordReset(email);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingDialog.hide();
			if (this.result != null) {
				// Code "200" means sent and closes the page. "704" says a mail was already sent,
				// and "703" that the address is unknown. Any other code, a null code or a null
				// response shows the generic failure message.
				if (this.result.getCode() != null
						&& this.result.getCode().equals("200")) {
					ToastUtil.showToast(FindPasswordActivity.this, "重置密码邮件发送成功，请登录邮箱查看!");
					finish();
				}else if(this.result.getCode() != null
						&& this.result.getCode().equals("704")){
					ToastUtil.showToast(FindPasswordActivity.this, "重置密码邮件已发送，请不要重复请求!");
				}else if(this.result.getCode() != null
						&& this.result.getCode().equals("703")){
					ToastUtil.showToast(FindPasswordActivity.this, "邮箱不存在，请检查后重试!");
				} else {
					ToastUtil.showToast(FindPasswordActivity.this, "重置密码邮件发送失败，请稍后重试!");
				}
			} else {
				ToastUtil.showToast(FindPasswordActivity.this, "重置密码邮件发送失败，请稍后重试!");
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
