package com.evvenix.cf.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.NavigationUtil;
import com.evvenix.cf.R;
import com.evvenix.cf.activity.SlidingActivity;

public class LeftFragment extends Fragment{
	View rootView;
	private Activity activity;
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
	public void d(Bundle paramBundle) {
		super.d(paramBundle);

		activity = q();

		rootView.findViewById(R.id.login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (((SlidingActivity) activity)
								.h().a()) {
							// 登陆跳转进用户中心
							if (isLoggedIn()) {
								((SlidingActivity) q()).showPersonalCenter();
								com.umeng.analytics.a.b(activity,"LeftFragment", "个人中心");
							}else {
								((SlidingActivity) q()).showLogin();
								com.umeng.analytics.a.b(activity,"LeftFragment", "登录页面");
							}							
								NavigationUtil.onMenuItemClick("all", activity);
							
						}
							
					}
				});
		rootView.findViewById(R.id.personal_center).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(isLoggedIn()){
							((SlidingActivity) q()).showPersonalCenter();
						}else{
							((SlidingActivity) q()).showLogin();
						}
							NavigationUtil.onMenuItemClick("personal_center", activity);
						
					}
				});
		rootView.findViewById(R.id.news).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) q()).showNews();
						NavigationUtil.onMenuItemClick("news", activity);
					}
				});
		rootView.findViewById(R.id.video).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) q()).showVideo();
						NavigationUtil.onMenuItemClick("video", activity);
					}
				});
		rootView.findViewById(R.id.equipment).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) q()).showEquipment();
						NavigationUtil.onMenuItemClick("equipment", activity);
					}
				});
		rootView.findViewById(R.id.equipeval).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) q()).showEquipEval();
						NavigationUtil.onMenuItemClick("equipeval", activity);
					}
				});
		rootView.findViewById(R.id.intro).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) q()).showIntro();
						NavigationUtil.onMenuItemClick("intro", activity);
					}
				});
		rootView.findViewById(R.id.around).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((SlidingActivity) q()).showAround();
						NavigationUtil.onMenuItemClick("around", activity);
					}
				});
		rootView.findViewById(R.id.setting).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
									((SlidingActivity) q()).showSetting();
									NavigationUtil.onMenuItemClick("setting", activity);
					}
				});
	}
	@Override
	public void G() {
		super.G();	
		boolean success = NavigationUtil.isLoggedIn(activity);
		if(success){
			setLoggedIn(true);
		}else{
			setLoggedIn(false);
		}
	}
}
