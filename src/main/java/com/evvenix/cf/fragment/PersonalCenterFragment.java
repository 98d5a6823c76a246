/*
 * Shows the signed-in account's nickname and avatar, both read by key from UserDBHelper. Sign-out
 * deletes the userid, nickname, token and avatar entries and asks the activity to show its login
 * page. Each time the page resumes, it checks again that a userid is still stored.
 */
package com.evvenix.cf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.cf.R;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心: the signed-in account's nickname and avatar, and a sign-out that forgets the session.
 */
public class PersonalCenterFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_center, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) rootView.findViewById(R.id.cattype)).setText("个人中心");
		((TextView) rootView.findViewById(R.id.personal_nickname)).setText(UserDBHelper.getUserInfo("nickname"));
		// The avatar address comes from the same store as the nickname and is drawn with the app's
		// shared white image option.
		ImageLoader.getInstance().displayImage(UserDBHelper.getUserInfo("avatar"),
				(ImageView) rootView.findViewById(R.id.personal_avatar), GlobalDefine.gloablImageWhiteOption);
		rootView.findViewById(R.id.personal_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// userid is one of the deleted keys, so the null check in onResume treats the page
				// as signed out from then on.
				for (String key : new String[] { "userid", "nickname", "token", "avatar" }) {
					UserDBHelper.delete(key);
				}
				activity.showLogin();
			}
		});
	}

	@Override
	public void onResume() {
		// the menu may still take a signed-out user here
		if (UserDBHelper.getUserInfo("userid") == null) {
			activity.showLogin();
		}
		super.onResume();
	}
}
