/*
 * Hosts two fragments, a choose list and a chooser, in R.id.compare_center_frame and switches
 * between them by tag. showMap keeps one instance per tag. onCreate reads the "cattype" extra,
 * opens the equipment database and shows the list. When the chooser is visible, back and home hide
 * all fragments and show the list again. Otherwise back finishes the screen, and home goes back.
 */
package com.evvenix.cf.ui.game.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.cf.ui.game.fragment.EquipChooseFragment;
import com.evvenix.cf.ui.game.fragment.EquipChooseListFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EquipCompareActivity extends BaseActivity {

	/**
	 * Taken from the "cattype" extra, with "equip" used when the extra is missing or empty.
	 */
	public String cattype;
	public ArrayList<EquipmentBean> equiplist = new ArrayList<EquipmentBean>();
	public EquipmentDbHelper mDbHelper;
	public String currEquipId;
	/**
	 * Both tags serve as keys in showMap and as fragment manager tags, which lets init find the
	 * fragments again by tag.
	 */
	public final static String TAG_EquipChooseFragment = "EquipChoose";
	public final static String TAG_EquipChooseListFragment = "EquipChooseList";
	/**
	 * One fragment per tag, created on first show and reused afterwards; after a recreation, the
	 * ones the fragment manager restored.
	 */
	private HashMap<String, Fragment> showMap = new HashMap<String, Fragment>();

	/**
	 * Closes the database opened in setUpDb when the activity finishes, before the screen below
	 * resumes, and when it is destroyed without finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		mDbHelper.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database is opened before init, so it is open by the time any fragment is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equip_compare_page);
		getExtraInfo();
		setActionBar();
		setUpDb();
		setListeners();
		init();

	}

	/**
	 * Back always returns true. It goes from the chooser back to the list, or finishes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showMap.get(TAG_EquipChooseFragment) != null
					&& (!showMap.get(TAG_EquipChooseFragment).isHidden())) {
				hideAllFragment();
				showFragment(TAG_EquipChooseListFragment);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * After a recreation, the fragment manager has already restored the tagged fragments.
	 * Registering them here stops showFragment from adding a second copy. On a fresh start neither
	 * is found, so the list is added.
	 */
	private void init() {
		for (String tag : new String[] { TAG_EquipChooseListFragment, TAG_EquipChooseFragment }) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null) {
				showMap.put(tag, f);
			}
		}
		if (showMap.isEmpty()) {
			showFragment(TAG_EquipChooseListFragment);
		}
	}

	private void setListeners() {

	}

	private void getExtraInfo() {
		Bundle b = getIntent().getExtras();
		cattype = b.getString("cattype");
		if (TextUtils.isEmpty(cattype)) {
			cattype = "equip";
		}
		setTitle("选择枪械");
	}

	private void setUpDb() {
		mDbHelper = new EquipmentDbHelper(this);
		mDbHelper.open();

	}

	/**
	 * Shows the recorded fragment for the tag, or creates it, adds it under that tag and records
	 * it. It does not hide any other fragment, so callers run hideAllFragment first. An unknown
	 * tag does nothing.
	 */
	public void showFragment(String tag) {
		Fragment f = showMap.get(tag);
		FragmentTransaction fragmentTransaction;
		if (f != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.show(f);
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			Fragment newFragment = newFragment(tag);
			if (newFragment != null) {
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.add(R.id.compare_center_frame,
						newFragment, tag);
				fragmentTransaction.commitAllowingStateLoss();
				showMap.put(tag, newFragment);
			}
		}
	}

	/**
	 * Returns null for a tag other than the two known ones.
	 */
	private Fragment newFragment(String tag) {
		if (tag.equals(TAG_EquipChooseFragment)) {
			return new EquipChooseFragment();
		} else if (tag.equals(TAG_EquipChooseListFragment)) {
			return new EquipChooseListFragment();
		}
		return null;
	}

	/**
	 * Hides every recorded fragment in one transaction. An exception is printed and not thrown, so
	 * callers carry on to showFragment.
	 */
	public void hideAllFragment() {
		try {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			Iterator<Map.Entry<String, Fragment>> iterator = this.showMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Fragment fragment = iterator.next().getValue();
				if (fragment != null)
					trans.hide(fragment);
			}
			trans.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Uses the same rule as the back key. From the chooser it returns to the list, otherwise
		// it leaves through ActivityUtils.goBack.
		case android.R.id.home:
			if (showMap.get(TAG_EquipChooseFragment) != null
					&& (!showMap.get(TAG_EquipChooseFragment).isHidden())) {
				hideAllFragment();
				showFragment(TAG_EquipChooseListFragment);
			} else {
				ActivityUtils.goBack(this);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
