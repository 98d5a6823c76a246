/*
 * Shows role rows for one tab in a list whose rows expand a footer, with role_iv as the toggle.
 * The rows are read from a local database by tab name. A HeroDbHelper is opened in
 * onActivityCreated before the list is built, opened again in onResume if it is closed, and closed
 * in onDestroy. An empty result shows the empty-data toast.
 */
package com.evvenix.cf.ui.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.RoleListAdapter;
import com.evvenix.cf.bean.RoleBean;
import com.evvenix.cf.ui.game.dbhelper.HeroDbHelper;
import com.evvenix.cf.widget.slideexpandable.SlideExpandableListAdapter;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;

public class RolePagerFragment extends BaseFragment{
    private ArrayList<RoleBean> roles;
    private RoleListAdapter adapter;
    private String tabName;
    private View view;
    private ListView listView;

    private HeroDbHelper mDbHelper;
    private SlideExpandableListAdapter slideExpandableListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // The default "阵营角色" applies only when arguments exist without this key. With no
            // arguments at all, tabName stays null.
            tabName = bundle.getString("tabNmae","阵营角色");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map_pager,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the helper before initView reads the roles.
        setUpDb();
        initView();

    }

    private void initView() {
        // Immediately replaced by the query result in getRoleDataFromDb.
        roles = new ArrayList<>();
        getRoleDataFromDb(tabName);
        listView = view.findViewById(R.id.map_xlist);
        adapter = new RoleListAdapter(getActivity(), roles);
        slideExpandableListAdapter = new SlideExpandableListAdapter(adapter, R.id.role_iv, R.id.footer);
        listView.setAdapter(slideExpandableListAdapter);
    }
    private void setUpDb() {
        mDbHelper = new HeroDbHelper(getActivity());
        mDbHelper.open();
    }
    public void getRoleDataFromDb(String tabName) {
            roles=HeroDbHelper.getRolesAll(tabName);

        if(roles.isEmpty()){
            ToastUtil.showToast(getActivity(),getString(R.string.data_empty));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onActivityCreated, when the helper is already
        // open. The check keeps it from being opened twice.
        if(!mDbHelper.isOpen()){
            mDbHelper.open();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
}
