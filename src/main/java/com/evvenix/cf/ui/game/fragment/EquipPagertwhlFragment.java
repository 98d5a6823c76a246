/*
 * Shows one page of equipment rows from a local database in a load-more list whose rows expand a
 * footer. The "type1" and "position" arguments pick the page. The page at position 0 loads in
 * onActivityCreated. Other pages load the first time they become visible with a non-empty type1,
 * then open their first row half a second later. updateList applies a name filter (type2) and a
 * price and reloads from page 1. Loading more raises pageNum and swaps in the list the helper
 * returns for that page. These paths share the list, the adapter and pageNum.
 */
package com.evvenix.cf.ui.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipListwhlAdapter;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.cf.widget.XListView;
import com.evvenix.cf.widget.slideexpandable.SlideExpandableListAdapter;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;

public class EquipPagertwhlFragment extends BaseFragment {
    private XListView xListView;
    private ArrayList<EquipmentBean> mEquipModelList;
    private EquipListwhlAdapter adapter;
    private View rootView;
    /**
     * type1 is the category from the arguments. An empty type2 means no name filter, so queries go
     * by type1 and price instead.
     */
    private String type1 = "";
    private String type2 = "";
    private String price = "";
    /**
     * Page counter starting at 1. Load-more raises it and updateList resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Lets only the first call of expandFirstItem open a row.
     */
    private boolean bFirstShow = true;

    private SlideExpandableListAdapter slideExpandableListAdapter;
    /**
     * Only the tab at position 0 loads in onActivityCreated. The other tabs wait for
     * setUserVisibleHint.
     */
    private int pos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_equip_pager, container, false);
        xListView = UiUtils.findViewById(rootView, R.id.xlist);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The counter is raised before the query, so the helper is asked for the next page
                // number. Its result replaces the whole shown list rather than being appended.
                pageNum ++;
                ArrayList<EquipmentBean> list;
                if(type2.equals("")) {
                     list = EquipmentDbHelper.getTypeEquipList(type1, price,pageNum);
                }else{
                     list =EquipmentDbHelper.getFilterEquipList(type2, price,pageNum);
                }
                // An unchanged size counts as no new rows. For example, 20 rows shown and 20
                // returned for pageNum 2 gives the empty-data toast and leaves the list as it was.
                if ( list.size() ==  mEquipModelList.size() ){
                    ToastUtil.showToast(getActivity(), getString(R.string.data_empty));
                }else {
                    mEquipModelList.clear();
                    adapter.notifyDataSetChanged();

                    mEquipModelList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Ends the footer's loading state on both branches.
                xListView.stopLoadMore();
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            type1 = bundle.getString("type1");
            pos = bundle.getInt("position");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(pos==0) {
            loadEquipData();
            initView();
        }
    }

    private void loadEquipData() {
        // Replaces the list reference, so initView must run afterwards to build an adapter over
        // the new list.
        mEquipModelList = EquipmentDbHelper.getEquipList(type1, pageNum);

    }
    private void initView(){
        adapter = new EquipListwhlAdapter(mEquipModelList, getActivity());
        slideExpandableListAdapter = new SlideExpandableListAdapter(
                adapter, R.id.whl_expandable_toggle_button, R.id.footer);
        xListView.setAdapter(slideExpandableListAdapter);
        //去除顶部间隙
        xListView.removeHeaderView(xListView.getmHeaderView());
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser ) {
            //如果数据为空执行下面
            if((mEquipModelList ==null || mEquipModelList.size() ==0) && !TextUtils.isEmpty(type1)){
                loadEquipData();
                initView();
                // expandFirstItem reads the list's first child view. Posting it 500 ms later on
                // the main thread lets the list create its rows first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expandFirstItem();
                    }
                }, 500);
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * type1类型 type2装备名称 price价格
     */
    public void updateList(String type2,String price) {
        // Needs the list and adapter built by loadEquipData and initView, since both are used
        // directly. The same list object is refilled, so the adapter keeps pointing at it.
        pageNum =1;
        this.type2 = type2;
        this.price = price;
        mEquipModelList.clear();
        adapter.notifyDataSetChanged();
        // An empty name filter queries by category and price. Otherwise the query goes by name and
        // price, without type1.
        if(this.type2.equals("")){
            mEquipModelList.addAll(EquipmentDbHelper.getTypeEquipList(this.type1, this.price, pageNum));
        }else{
            mEquipModelList.addAll(EquipmentDbHelper.getFilterEquipList(this.type2, this.price,pageNum));
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    public void expandFirstItem() {
        if(mEquipModelList != null){
            //未禁止过第一次才能禁止
            if(bFirstShow){
                try {
                    // Opens the footer of the first visible child as adapter position 0. Any
                    // exception, such as no child view existing yet, is swallowed.
                    slideExpandableListAdapter.openItem(xListView.getChildAt(0)
                            .findViewById(R.id.footer), 0);
                }catch (Exception e){
                }

            }
            // Cleared after the first attempt even if it threw, so later calls never open a row.
            bFirstShow = false;

        }
    }

}
