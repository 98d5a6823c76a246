/*
 * Base fragment for screens hosted in a SlidingActivity: it keeps that activity and wires taps on
 * the root view and on an optional banner_menu view to the sliding menu.
 */
package com.evvenix.cf.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.cf.R;
import com.evvenix.cf.activity.SlidingActivity;

public class BaseFragment extends Fragment {

	protected View rootView;
	protected SlidingActivity activity;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException unless getActivity() returns a SlidingActivity.
		activity = (SlidingActivity)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// rootView is never assigned here; a subclass must set it before calling
		// super.onCreateView, or null is returned and no listeners are attached.
		if (rootView != null) {
			
			View menu_btn = rootView.findViewById(R.id.banner_menu);
			if(menu_btn != null){
				menu_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.toggle();
					}
				});
			}
			
			// A tap anywhere on the root closes the menu only when it is open, while banner_menu
			// toggles it either way.
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (activity.getSlidingMenu().isMenuShowing()) {
						activity.toggle();
					}

				}
			});
		}
		
		return rootView;
	}

}
