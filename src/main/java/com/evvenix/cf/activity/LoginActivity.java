/*
 * Login screen offering account and password login plus third-party login through ShareSDK.
 * validateInput checks both fields, then LoginTask hashes the password with md5 and calls
 * ApiClient.login off the UI thread. On code 200 the returned user id, nickname, token and avatar
 * are stored through UserDBHelper and the screen closes. A third-party button asks its platform
 * for the user's profile; shareListener packs the uid, token and display name into a bundle and
 * opens ThirdLoginActivity. onCreate removes every stored platform authorization, and onResume
 * closes the screen once a userid is stored.
 */
package com.evvenix.cf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {
	/**
	 * Both copied from the inputs in validateInput; LoginTask then replaces password with its
	 * hash.
	 */
	private String account;
	private String password;
	private EditText accountInput;
	private EditText passwordInput;
	private ImageView showPasswordCheck;
	private TextView showPasswordText;
	private TextView findPasswordText;
	private LinearLayout infoListLayout;
	/**
	 * Created in onCreate and closed in finish.
	 */
	private UserDBHelper userStore;
	private LoadingProgressUtil loadingDialog;
	/**
	 * Handles third-party login results; toasts and navigation are posted with runOnUiThread, so
	 * they do not depend on the thread the callback runs on.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Drops the platform's saved authorization so the next attempt authorizes again from
			// scratch.
			platform.removeAccount();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(LoginActivity.this, "登录失败");
				}
			});
			if (throwable != null)
				throwable.printStackTrace();
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			PlatformDb db = platform.getDb();
			String uid = db.getUserId();
			String token = db.getToken();
			Log.d("LoginActivity", "uid=" + uid);
			final Bundle bundle = new Bundle();
			bundle.putString("from", platform.getName());
			bundle.putString("openid", uid);
			bundle.putString("third_token", token);
			// Platforms name the display-name key differently; tries nickname, then screen_name,
			// then nick, and adds no "name" entry if none is present.
			if (result != null) {
				if (result.get("nickname") != null) {
					bundle.putString("name", (String) result.get("nickname"));
				} else if (result.get("screen_name") != null) {
					bundle.putString("name",
							(String) result.get("screen_name"));
				} else if (result.get("nick") != null) {
					bundle.putString("name", (String) result.get("nick"));
				}
				Log.d("LoginActivity", result.keySet().toString());
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActivityUtils.next(LoginActivity.this,
							ThirdLoginActivity.class, bundle);
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Log.d("LoginActivity", "onCancel");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		initViews();
		userStore = new UserDBHelper(this);
		((TextView)findViewById(R.id.cattype)).setText("登录");
		infoListLayout = (LinearLayout) findViewById(R.id.infolist);
		infoListLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		findViewById(R.id.regBtn)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(LoginActivity.this,
								RegisterActivity.class);
						// Opens registration with a slide animation and closes this screen.
						startActivityForResult(it, 0);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					}
				});
		findViewById(R.id.loginBtn)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						validateInput();
					}
				});
		ShareSDK.initSDK(this);
		// Removes each valid saved authorization so each third-party login asks the user again.
		for (Platform plat : ShareSDK.getPlatformList(this)) {
			if (plat.isValid())
				plat.removeAccount();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * 请求前的合法性检验
	 */
	protected boolean validateInput() {
		// Both fields are checked before returning, so both errors can show at once; the task
		// starts only when neither field is empty.
		boolean validate = true;
		if (accountInput.getText().toString().length() == 0) {
			accountInput.setError("请输帐号");
			validate = false;
		}
		if (passwordInput.getText().toString().length() == 0) {
			passwordInput.setError("请输入密码");
			validate = false;
		}
		// Copied even when validation fails; only a passing check starts LoginTask.
		account = accountInput.getText().toString();
		password = passwordInput.getText().toString();
		if (validate)
			new LoginTask().execute(new Void[0]);
		return validate;
	}

	/**
	 * Hashes the UTF-8 bytes of pwd with MD5 and returns the 16-byte digest as 32 lowercase hex
	 * characters.
	 */
	static String md5(String pwd) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(pwd.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] bytes = md.digest();
		int m = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns a signed byte into 0..255, e.g. byte -1 gives 255, "ff"; a one-digit
			// result is zero-padded, e.g. 10 gives "0a", keeping two characters per byte.
			m = bytes[i] & 0xFF;
			if (Integer.toHexString(m).length() == 1) {
				sb.append("0").append(Integer.toHexString(m));
			} else {
				sb.append(Integer.toHexString(m));
			}
		}
		return sb.toString().toLowerCase();
	}

	public void initViews() {
		findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		accountInput = (EditText) findViewById(R.id.accountInput);
		passwordInput = (EditText) findViewById(R.id.passwordInput);
		showPasswordCheck = (ImageView) findViewById(R.id.login_show_password_check);
		showPasswordCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePasswordVisibility();
			}
		});
		showPasswordText = (TextView) findViewById(R.id.login_show_password);
		showPasswordText
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						togglePasswordVisibility();
					}
				});
		findPasswordText = (TextView) findViewById(R.id.login_find_password);
		findPasswordText
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtils.next(LoginActivity.this,
								FindPasswordActivity.class);
					}
				});
		// Each of the three platform buttons re-initialises the SDK, looks up its platform by
		// name, attaches shareListener and calls showUser(null) to authorize and fetch the user's
		// profile.
		findViewById(R.id.login_qq).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(LoginActivity.this);
						Platform platform = ShareSDK.getPlatform(LoginActivity.this,
								"QZone");
						platform.setPlatformActionListener(shareListener);
						platform.showUser(null);
					}
				});
		findViewById(R.id.login_sina).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(LoginActivity.this);
						Platform platform = ShareSDK.getPlatform(LoginActivity.this,
								"SinaWeibo");
						platform.setPlatformActionListener(shareListener);
						platform.showUser(null);
					}
				});
		findViewById(R.id.login_tencent_weibo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(LoginActivity.this);
						Platform platform = ShareSDK.getPlatform(LoginActivity.this,
								"TencentWeibo");
						platform.setPlatformActionListener(shareListener);
						platform.showUser(null);
					}
				});
	}

	private class LoginTask extends AsyncRunnable<Void, Void, Void> {
		private LoginModel result;

		@Override
		protected void onPreExecute() {
			// A new dialog is created on each run and stored in the shared field that
			// onPostExecute hides.
			loadingDialog = new LoadingProgressUtil(LoginActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// hash the password before sending it
			password = md5(password);
			// The field has already been overwritten with the hash, so a later login depends on
			// validateInput re-reading the plain text first.
			result = ApiClient.login(account, password);
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			if (result != null) {
				Log.i("now", "RequestLogin.doInBackground().result!=null");
				String code = result.getCode();
				// Code "200" means success, "702" gets a wrong-credentials toast, and any other
				// code gets an unknown-error toast; a null result gets a network-error toast.
				if (code.compareTo("200") == 0) {
					LoginModel.LoginMasterModel loginStat = result.getData();
					Log.i("loginResultFirstLine.getLoginStat()",
							loginStat.getNickname());
					ToastUtil.showToast(LoginActivity.this, "登陆成功");
					// These four static entries are what onResume and other screens read back;
					// "userid" marks the user as logged in.
					UserDBHelper.setUserInfo("userid",
							loginStat.getUserid());
					UserDBHelper.setUserInfo("nickname",
							loginStat.getNickname());
					UserDBHelper.setUserInfo("token",
							loginStat.getToken());
					UserDBHelper.setUserInfo("avatar",
							loginStat.getAvatar());
					loadingDialog.hide();
					finish();
				} else {
					if (code.compareTo("702") == 0) {
						ToastUtil.showToast(LoginActivity.this, "用户名或密码错误");
					} else {
						ToastUtil.showToast(LoginActivity.this, "登录失败，未知错误");
					}
				}
			} else {
				ToastUtil.showToast(LoginActivity.this, "登录失败，您的网络有问题");
			}
			loadingDialog.hide();
		}
	}

	private void togglePasswordVisibility() {
		// Switches between the visible and hidden password types; the cursor is moved back to the
		// end after each switch and the check icon follows the state.
		if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordInput.setSelection(passwordInput.getText().length());
			showPasswordCheck.setImageResource(R.drawable.icon_check);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setSelection(passwordInput.getText().length());
			showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
		}
	}

	@Override
	public void finish() {
		userStore.close();
		super.finish();
	}

	@Override
	protected void onResume() {
		// Closes the screen as soon as a user id is stored, for example on returning after a login
		// that stored one.
		if (UserDBHelper.getUserInfo("userid") != null) {
			finish();
		}
		super.onResume();
		UMengAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}
}
