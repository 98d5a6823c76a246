/*
 * Hosts a sliding menu: LeftFragment fills the menu frame once, and NewsFragment is the first
 * page. Each public show method either puts a new fragment in the content frame or starts another
 * activity. Both paths then close the menu if it is open, so choosing an entry returns to the
 * content.
 */
package com.evvenix.cf.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.cf.R;
import com.evvenix.cf.fragment.GameAlbumsFragment;
import com.evvenix.cf.fragment.LeftFragment;
import com.evvenix.cf.fragment.LoginFragment;
import com.evvenix.cf.fragment.NewsFragment;
import com.evvenix.cf.fragment.PersonalCenterFragment;
import com.evvenix.cf.fragment.SettingFragment;
import com.evvenix.cf.ui.game.activity.DnfGameinfoActivity;
import com.evvenix.cf.ui.game.activity.EquipActivity;
import com.evvenix.cf.ui.game.activity.EquipEvaluationActivity;
import com.evvenix.cf.ui.game.activity.GameAroundActivity;
import com.evvenix.cf.widget.SlidingMenu;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * The hub: the left menu behind a content frame. Pages of the hub show in the frame, the other
 * topics open their own screens.
 */
public class SlidingActivity extends BaseActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new LeftFragment()).commit();
		showNews();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	private void showPage(Fragment page) {
		// A new fragment is made on every call, so a page shown again starts with fresh state;
		// commit runs the change later on the main thread, not at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
		closeMenu();
	}

	private void showScreen(Class<?> screen) {
		ActivityUtils.next(this, screen);
		closeMenu();
	}

	private void closeMenu() {
		// toggle would open a closed menu, so it is called only while the menu is showing.
		if (slidingMenu.isMenuShowing()) {
			toggle();
		}
	}

	public void showLogin() {
		showPage(new LoginFragment());
	}

	public void showPersonalCenter() {
		showPage(new PersonalCenterFragment());
	}

	/**
	 * A successful login replaces the login page with the personal center in the same frame.
	 */
	public void onLoginSuccess() {
		showPersonalCenter();
	}

	public void showNews() {
		showPage(new NewsFragment());
	}

	public void showVideo() {
		showPage(new GameAlbumsFragment());
	}

	public void showEquipment() {
		showScreen(EquipActivity.class);
	}

	public void showEquipEval() {
		showScreen(EquipEvaluationActivity.class);
	}

	public void showIntro() {
		showScreen(DnfGameinfoActivity.class);
	}

	public void showAround() {
		showScreen(GameAroundActivity.class);
	}

	public void showSetting() {
		showPage(new SettingFragment());
	}
}
