/*
 * Builds the left sliding menu, where most entries ask the host SlidingActivity to show a section
 * and record a Umeng analytics event. Login state lives in a static flag shared by all instances.
 * onResume refreshes it from whether UserDBHelper has a stored user id. The login and
 * personal-center entries read it to choose between the personal center and the login page. The
 * host activity must be a SlidingActivity, since every handler casts to it.
 */
package com.evvenix.cf.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.cf.R;
import com.evvenix.cf.activity.SlidingActivity;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;
import com.umeng.analytics.MobclickAgent;

public class LeftFragment extends Fragment{
	View rootView;
	private Activity activity;
	/**
	 * Static, so every LeftFragment instance and every setLoggedIn call share one value for the
	 * process; it stays false until the first onResume.
	 */
	private static boolean loggedIn = false;
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		rootView = paramLayoutInflater.inflate(R.layout.game_menu_withid,
				null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);

		// Cached for the analytics calls; the navigation handlers call getActivity() again at tap
		// time instead.
		activity = getActivity();

		rootView.findViewById(R.id.login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This entry acts only while the menu is showing; with the menu closed a
						// tap does nothing. Both branches log their own event and then the shared
						// menu event.
						if (((SlidingActivity) activity)
								.getSlidingMenu().isMenuShowing()) {
							// 登陆跳转进用户中心
							if (isLoggedIn()) {
								((SlidingActivity) getActivity()).showPersonalCenter();
								MobclickAgent.onEvent(activity,"LeftFragment", "个人中心");
							}else {
								((SlidingActivity) getActivity()).showLogin();
								MobclickAgent.onEvent(activity,"LeftFragment", "登录页面");
							}							
								MobclickAgent.onEvent(activity, "menu", "all");
							
						}
							
					}
				});
		rootView.findViewById(R.id.personal_center).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Unlike the login entry, this one navigates whether or not the menu is
						// showing, using the same logged-in choice.
						if(isLoggedIn()){
							((SlidingActivity) getActivity()).showPersonalCenter();
						}else{
							((SlidingActivity) getActivity()).showLogin();
						}
							MobclickAgent.onEvent(activity, "menu", "personal_center");
						
					}
				});
		// Each remaining entry opens one section and logs a menu event named after it.
		rootView.findViewById(R.id.news).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) getActivity()).showNews();
						MobclickAgent.onEvent(activity, "menu", "news");
					}
				});
		rootView.findViewById(R.id.video).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) getActivity()).showVideo();
						MobclickAgent.onEvent(activity, "menu", "video");
					}
				});
		rootView.findViewById(R.id.equipment).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) getActivity()).showEquipment();
						MobclickAgent.onEvent(activity, "menu", "equipment");
					}
				});
		rootView.findViewById(R.id.equipeval).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) getActivity()).showEquipEval();
						MobclickAgent.onEvent(activity, "menu", "equipeval");
					}
				});
		rootView.findViewById(R.id.intro).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) getActivity()).showIntro();
						MobclickAgent.onEvent(activity, "menu", "intro");
					}
				});
		rootView.findViewById(R.id.around).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) getActivity()).showAround();
						MobclickAgent.onEvent(activity, "menu", "around");
					}
				});
		rootView.findViewById(R.id.setting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
									((SlidingActivity) getActivity()).showSetting();
									MobclickAgent.onEvent(activity, "menu", "setting");
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();	
		// TextUtils.isEmpty treats a null id as no user, so the flag is left false in that case as
		// well.
		boolean hasUserId = !TextUtils.isEmpty(UserDBHelper.getUserID());
		if(hasUserId){
			setLoggedIn(true);
		}else{
			setLoggedIn(false);
		}
	}
}
