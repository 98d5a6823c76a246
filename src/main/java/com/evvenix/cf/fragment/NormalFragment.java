/*
 * Inflates a plain page with two buttons and, once the activity exists, wires them to the host
 * SlidingActivity: the left button calls toggle() and the right one calls k(). The button fields
 * are filled in onCreateView and used in onActivityCreated, so that order is required.
 */
package com.evvenix.cf.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvenix.cf.R;
import com.evvenix.cf.activity.SlidingActivity;

public class NormalFragment extends Fragment
{
  private Button showLeftButton;
  private Button showRightButton;

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.normal_page, null);
    this.showLeftButton = ((Button)view.findViewById(R.id.showLeft));
    this.showRightButton = ((Button)view.findViewById(R.id.showRight));

    return view;
  }

  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    // Casts getActivity() at tap time, so the host must be a SlidingActivity.
    this.showLeftButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ((SlidingActivity)getActivity()).toggle();
      }
    });
    this.showRightButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ((SlidingActivity)getActivity()).k();
      }
    });
  }
}
