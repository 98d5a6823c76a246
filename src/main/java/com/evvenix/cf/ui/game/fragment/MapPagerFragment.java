/*
 * Shows map rows for one tab in a list whose rows expand a footer, with item_top as the toggle.
 * The rows are read from a local database by the "tabNmae" argument. onCreateView builds the list
 * and opens the first row half a second later. setUserVisibleHint repeats the load and build when
 * the tab becomes visible with no rows and a tab name.
 */
package com.evvenix.cf.ui.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.MapListAdapter;
import com.evvenix.cf.bean.MapModelBean;
import com.evvenix.cf.ui.game.dbhelper.MapDbHelper;
import com.evvenix.cf.widget.slideexpandable.SlideExpandableListAdapter;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MapPagerFragment extends BaseFragment{
    private List<MapModelBean> listItems;
    private MapListAdapter adapter;
    private String tabName;
    private View view;
    private ListView listView;
    private SlideExpandableListAdapter slideExpandableListAdapter;
    private boolean bFirstShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // The key is spelled "tabNmae", and callers must use the same spelling.
            tabName = bundle.getString("tabNmae");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map_pager,container,false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView() {
        // The new empty list is replaced at once by getMapDataFromDb, so the adapter gets the
        // database result.
        listItems = new ArrayList<>();
        getMapDataFromDb(tabName);
        listView = view.findViewById(R.id.map_xlist);
        adapter = new MapListAdapter(getActivity(), listItems);
        slideExpandableListAdapter = new SlideExpandableListAdapter(
                adapter, R.id.item_top, R.id.footer);
        listView.setAdapter(slideExpandableListAdapter);
        // Delayed so that the list's first child exists when expandFirstItem reads it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                expandFirstItem();
            }
        }, 500);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser ) {
            //如果数据为空执行下面
            if((listItems ==null || listItems.size() ==0) && !TextUtils.isEmpty(tabName)){
                // initView runs the same query again and builds a new adapter over its result.
                getMapDataFromDb(tabName);
                initView();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    public void expandFirstItem() {
        if(listItems != null){
                try {
                    // Any failure, such as no first child yet, is swallowed. Unlike the equipment
                    // page, no flag stops later calls from opening the row again.
                    slideExpandableListAdapter.openItem(listView.getChildAt(0)
                            .findViewById(R.id.footer), 0);
                }catch (Exception e){
                }

        }
    }
    public void getMapDataFromDb(String tabName) {

        // Replaces the field, so listItems then holds whatever list the helper returned.
        listItems= MapDbHelper.getMapAll(tabName);



    }
}
