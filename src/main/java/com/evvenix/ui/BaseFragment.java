package com.evvenix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the game pages: a subclass inflates its page into mView and returns
 * super.onCreateView(...), or returns its own view.
 */
public class BaseFragment extends Fragment {

	protected View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mView;
	}
}
