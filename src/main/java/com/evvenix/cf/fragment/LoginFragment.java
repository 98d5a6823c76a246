/*
 * Runs the login page, with two ways in: account/password login through ApiClient on a background
 * task, and third-party login through ShareSDK that passes the platform's user id and token to
 * ThirdLoginActivity. onActivityCreated runs initViews first, because the handlers and
 * validateInput read the field views it sets. It then opens the session store and clears stored
 * ShareSDK authorizations. validateInput copies the typed values into fields that LoginTask reads;
 * on a 200 response the user's id, nickname, token and avatar are saved through UserDBHelper and
 * the host is told through onLoginSuccess. Many handlers first close an open sliding menu and
 * swallow the tap.
 */
package com.evvenix.cf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.evvenix.cf.activity.FindPasswordActivity;
import com.evvenix.cf.activity.RegisterActivity;
import com.evvenix.cf.activity.ThirdLoginActivity;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginFragment extends BaseFragment {

	private LinearLayout infoList;
	private EditText accountField;
	private EditText passwordField;
	private String account;
	private String password;
	private UserDBHelper sessionStore;
	private ImageView showPasswordCheck;
	private TextView showPasswordText;
	private TextView findPasswordText;
	/**
	 * Shared by both login paths: LoginTask replaces it on each run, the third-party callback
	 * creates it only if none exists, and onStop hides whichever is current.
	 */
	private LoadingProgressUtil loadingDialog;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		rootView = paramLayoutInflater.inflate(R.layout.personal_login, null);

		return super.onCreateView(paramLayoutInflater, paramViewGroup,
				paramBundle);
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);

		initViews();

		sessionStore = new UserDBHelper(activity);

		TextView typeTextView = (TextView) rootView.findViewById(R.id.cattype);
		typeTextView.setText("登录");

		infoList = (LinearLayout) rootView.findViewById(R.id.infolist);

		((Button) rootView.findViewById(R.id.regBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (activity.getSlidingMenu().isMenuShowing()) {
							activity.toggle();
						} else {
							Intent intent = new Intent(activity,
									RegisterActivity.class);
							// Started for a result with request code 0; the slide animation is
							// applied right after the start call so it replaces the default
							// transition.
							startActivityForResult(intent, 0);
							activity.overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});

		((Button) rootView.findViewById(R.id.loginBtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (activity.getSlidingMenu().isMenuShowing())
							activity.toggle();
						else
							validateInput();
					}
				});
		// Every platform that still reports a valid authorization has its account removed, so a
		// third-party login from this page starts without a previously stored session.
		ShareSDK.initSDK(activity);
		Platform[] platformList = ShareSDK.getPlatformList(activity);
		for (Platform platform : platformList) {
			if (platform.isValid()) {
				platform.removeAccount();
			}
		}
	}

	private void initViews() {
		accountField = (EditText) rootView.findViewById(R.id.accountInput);
		accountField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (activity.getSlidingMenu().isMenuShowing())
					activity.toggle();

			}
		});
		passwordField = (EditText) rootView.findViewById(R.id.passwordInput);
		passwordField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (activity.getSlidingMenu().isMenuShowing())
					activity.toggle();

			}
		});
		activity.findViewById(R.id.infolist).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (activity.getSlidingMenu().isMenuShowing())
							activity.toggle();

					}
				});
		showPasswordCheck = (ImageView) rootView
				.findViewById(R.id.login_show_password_check);
		showPasswordCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePasswordVisibility();

			}
		});
		showPasswordText = (TextView) rootView
				.findViewById(R.id.login_show_password);
		showPasswordText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePasswordVisibility();

			}
		});
		findPasswordText = (TextView) rootView
				.findViewById(R.id.login_find_password);
		findPasswordText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.next(activity, FindPasswordActivity.class);

			}
		});
		rootView.findViewById(R.id.login_qq).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(activity);
						// Each third-party button initialises ShareSDK again and points its
						// platform at the shared platformListener; showUser(null) starts the
						// request whose outcome reaches that listener.
						Platform qzone = ShareSDK.getPlatform(activity, "QZone");
						qzone.setPlatformActionListener(platformListener);
						qzone.showUser(null);
					}
				});
		rootView.findViewById(R.id.login_sina).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(activity);
						Platform sinaWeibo = ShareSDK.getPlatform(activity,
								"SinaWeibo");
						sinaWeibo.setPlatformActionListener(platformListener);
						sinaWeibo.showUser(null);
					}
				});
		rootView.findViewById(R.id.login_tencent_weibo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareSDK.initSDK(activity);
						Platform tencentWeibo = ShareSDK.getPlatform(activity,
								"TencentWeibo");
						tencentWeibo.setPlatformActionListener(platformListener);
						tencentWeibo.showUser(null);
					}
				});
	}

	private void togglePasswordVisibility() {
		// Compares against the visible-password variation alone, which is exactly what the first
		// branch sets, so taps alternate; any other type, including the layout's initial one,
		// counts as hidden. Example: hidden, tap sets visible and the check icon; tap again
		// restores class text plus password and the uncheck icon.
		if (passwordField.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
			passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			// Puts the cursor back at the end of the text after the type change.
			passwordField.setSelection(passwordField.getText().length());
			showPasswordCheck.setImageResource(R.drawable.icon_check);
		} else {
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordField.setSelection(passwordField.getText().length());
			showPasswordCheck.setImageResource(R.drawable.icon_uncheck);
		}
	}

	protected boolean validateInput() {

		// The two fields are checked independently, so empty account and password inputs each show
		// their own error in one pass. Example: account empty and password "abc" sets only the
		// account error, returns false and starts no task.
		boolean valid = true;
		if (accountField.getText().toString().length() == 0) {
			valid = false;
			accountField.setError("\u8BF7\u8f93\u5165\u5E10\u53F7");
		}
		if (passwordField.getText().toString().length() == 0) {
			valid = false;
			passwordField.setError("\u8BF7\u8f93\u5165\u5BC6\u7801");
		}

		// The values are copied even when invalid; only a valid pass starts LoginTask, which reads
		// these fields.
		account = accountField.getText().toString();
		password = passwordField.getText().toString();
		if (valid) {
			new LoginTask().execute(new Void[0]);
		}
		return valid;
	}

	/**
	 * Returns the MD5 of the string's UTF-8 bytes as lowercase hex; the 16 digest bytes give 32
	 * characters.
	 */
	private String md5(String str) {
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.reset();
			messagedigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
			System.out.println("NoSuchAlgorithmException caught!");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte digest[] = messagedigest.digest();
		StringBuffer stringbuffer = new StringBuffer();
		int i = 0;
		do {
			if (i >= digest.length) {
				break;
			}

			// Masking with 0xff turns the signed byte into 0–255 before hex conversion, and
			// single-digit results get a leading zero. Example: byte 10 gives "a", written as
			// "0a"; byte -1 becomes 255, written as "ff".
			if (Integer.toHexString(0xff & digest[i]).length() == 1) {
				stringbuffer
						.append("0")
						.append(Integer.toHexString(0xff & digest[i])).toString();
			} else {
				stringbuffer.append(Integer.toHexString(0xff & digest[i]))
						.toString();
			}
			i++;
		} while (true);
		return stringbuffer.toString().toLowerCase();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The session store is closed on every stop, and any loading dialog is hidden so it does
		// not stay on screen after the page leaves.
		if (sessionStore != null)
			sessionStore.close();
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
	}

	@Override
	public void onResume() {
		// A stored userid, which LoginTask writes on success, makes the page jump to the personal
		// center instead of showing the form; this is checked on every resume.
		if (UserDBHelper.getUserInfo("userid") != null) {
			activity.showPersonalCenter();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// On failure the platform's stored account is removed, and the toast is posted to the
			// UI thread from the callback.
			platform.removeAccount();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.showToast(activity, "\u767B\u5F55\u5931\u8D25");
				}
			});

			if (throwable != null) {
				throwable.printStackTrace();
			}
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> values) {
			PlatformDb db = platform.getDb();
			String uid = db.getUserId();
			String token = db.getToken();
			Log.d("LoginFragment", "uid=" + uid);
			// The bundle carries the platform name, its user id and token, and a display name
			// taken from the first non-null of nickname, screen_name and nick; if values is null
			// or holds none of these, no name key is added.
			final Bundle bundle = new Bundle();
			bundle.putString("from", platform.getName());
			bundle.putString("openid", uid);
			bundle.putString("third_token", token);
			if (values != null) {
				if(values.get("nickname") != null) {
					bundle.putString("name", (String) values.get("nickname"));
				} else if(values.get("screen_name") != null) {
					bundle.putString("name", (String) values.get("screen_name"));
				} else if(values.get("nick") != null) {
					bundle.putString("name", (String) values.get("nick"));
				}
				Log.d("LoginFragment", values.keySet().toString());
			}
			// Showing the dialog and starting the activity are posted to the UI thread; an
			// existing dialog is reused rather than created again.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (loadingDialog == null) {
						loadingDialog = new LoadingProgressUtil(activity);
					}
					loadingDialog.show();
					ActivityUtils.next(activity, ThirdLoginActivity.class, bundle);
				}
			});

		}

		@Override
		public void onCancel(Platform platform, int action) {
			Log.d("LoginFragment", "onCancel");
		}
	};

	/**
	 * One login attempt: it shows a fresh loading dialog, hashes and sends the credentials off the
	 * UI thread, then turns the response into a toast and, on success, a stored session.
	 */
	private class LoginTask extends AsyncRunnable<Void, Void, Void> {
		private LoginModel loginResponse;

		private LoginTask() {
		}

		protected void onPreExecute() {
			loadingDialog = new LoadingProgressUtil(activity);
			loadingDialog.show();
		}

		protected Void doInBackground(Void... params) {
			// The field is overwritten with its hash; a retry still sends a single hash because
			// validateInput copies the plain text in again first.
			password = md5(password);
			loginResponse = ApiClient.login(account, password);
			return null;
		}

		protected void onPostExecute(Void paramVoid) {
			// A null response gets its own toast. Otherwise the code string picks the branch:
			// "200" saves the user and calls onLoginSuccess, while "702" and any other code each
			// show a different toast.
			if (loginResponse != null) {
				Log.i("now", "RequestLogin.doInBackground().result!=null");
				String loginStatus = loginResponse.getCode();
				if (loginStatus.compareTo("200") == 0) {
					LoginModel.LoginMasterModel master = loginResponse
							.getData();
					Log.i("loginResultFirstLine.getLoginStat()", master
							.getNickname());
					ToastUtil.showToast(activity, "\u767B\u9646\u6210\u529F");
					// onResume reads the "userid" key back to decide whether to skip this page.
					UserDBHelper.setUserInfo("userid", master.getUserid());
					UserDBHelper.setUserInfo("nickname", master.getNickname());
					UserDBHelper.setUserInfo("token", master.getToken());
					UserDBHelper.setUserInfo("avatar", master.getAvatar());
					activity.onLoginSuccess();
				} else if (loginStatus.compareTo("702") == 0) {

					ToastUtil.showToast(activity, "\u7528\u6237\u540D\u6216\u5BC6\u7801\u9519\u8BEF");

				} else {
					ToastUtil.showToast(activity, "\u767B\u5F55\u5931\u8D25\uFF0C\u672A\u77E5\u9519\u8BEF");
				}
			} else {
				ToastUtil.showToast(activity, "\u767B\u5F55\u5931\u8D25\uFF0C\u60A8\u7684\u7F51\u7EDC\u6709\u95EE\u9898");
			}
			
			// Reached in every branch, so the dialog shown in onPreExecute is always hidden
			// afterwards.
			loadingDialog.hide();

		}

	}
}
