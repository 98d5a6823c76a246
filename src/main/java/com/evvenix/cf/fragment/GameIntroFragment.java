/*
 * Shows a game-introduction menu page inside the sliding-menu host. onCreateView inflates the
 * layout into the inherited rootView, and onActivityCreated titles the page and wires three
 * entries that each open their own activity. Every tap first checks the host's sliding menu. While
 * the menu is open, the tap only closes it, so no screen is launched from behind the menu.
 */
package com.evvenix.cf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.activity.GameMapIntroActivity;
import com.evvenix.cf.activity.GameRankIntroActivity;
import com.evvenix.cf.activity.GameRoleIntroActivity;
import com.evvenix.support.component.util.ActivityUtils;

public class GameIntroFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        // rootView must be assigned here because onActivityCreated looks up every view through it;
        // the fragment then returns whatever the base onCreateView gives back.
        rootView = paramLayoutInflater.inflate(R.layout.game_intro_page, null);

        return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle)
    {
        super.onActivityCreated(paramBundle);

        // The shared header's title view is reused with a fixed label for this page.
        TextView typeTextView = (TextView) rootView.findViewById(R.id.cattype);
        typeTextView.setText("\u6e38\u620f\u4ecb\u7ecd");

        rootView.findViewById(R.id.game_role_intro).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // Because the menu is showing in this branch, toggle() closes it and the tap
                    // ends there; the next tap, with the menu shut, starts the role activity.
                    if (activity.getSlidingMenu().isMenuShowing())
                        activity.toggle();
                    else
                        ActivityUtils.next(activity, GameRoleIntroActivity.class);
                }
            }
        );

        rootView.findViewById(R.id.game_lvl_intro).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (activity.getSlidingMenu().isMenuShowing())
                        activity.toggle();
                    else
                        ActivityUtils.next(activity, GameRankIntroActivity.class);
                }
            }
        );

        rootView.findViewById(R.id.game_map_intro).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    if (activity.getSlidingMenu().isMenuShowing())
                        activity.toggle();
                    else
                        ActivityUtils.next(activity, GameMapIntroActivity.class);
                }
            }
        );

        // The list area itself navigates nowhere; tapping it only dismisses an open menu, the same
        // way the entries treat taps while the menu shows.
        rootView.findViewById(R.id.content_list).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (activity.getSlidingMenu().isMenuShowing())
                    activity.toggle();
            }
        }
        );
    }
}
