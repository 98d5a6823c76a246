/*
 * Lists equipment for one category (type1), paged with pageNum through EquipmentDbHelper and shown
 * by a SlideExpandableListAdapter that wraps EquipListAdapter. The page at position 0 loads in
 * onActivityCreated. Any other page loads the first time it becomes visible with a non-empty
 * type1, and then opens its first item after 500 ms. updateList resets paging and applies a
 * sub-type and price filter. Load-more re-queries with the next page number and replaces the whole
 * list, using the filter query whenever type2 is set.
 */
package com.evvenix.cf.ui.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipListAdapter;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.cf.ui.game.dbhelper.EquipmentDbHelper;
import com.evvenix.cf.widget.XListView;
import com.evvenix.cf.widget.slideexpandable.SlideExpandableListAdapter;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;

public class EquipPagerFragment extends BaseFragment {
        private View rootView;
        private XListView xListView;
        private ArrayList<EquipmentBean> mEquipModelList;
        private EquipListAdapter adapter;
        private SlideExpandableListAdapter slideExpandableListAdapter;
        /**
         * An empty type2 means no sub-type filter, which selects getTypeEquipList; otherwise
         * getFilterEquipList is used.
         */
        private String type1 = "";
        private String type2 = "";
        private String price = "";
        /**
         * Starts at 1, is raised on each load-more and is reset to 1 by updateList.
         */
        private int pageNum = 1;
        private boolean bFirstShow = true;
        private int pos = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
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
					// The page number rises before the query even if no rows come back. The result
					// is compared by size with the current list and replaces it whole. For
					// example, if the list holds 20 rows and the query also returns 20, a toast is
					// shown and pageNum stays advanced.
					pageNum++;
					ArrayList<EquipmentBean> mEquipModelListTmp;
					if(type2.equals("")){
						mEquipModelListTmp = EquipmentDbHelper.getTypeEquipList(type1,price,pageNum);
					}else{
						mEquipModelListTmp = EquipmentDbHelper.getFilterEquipList(type2,price,pageNum);
					}
					
					if(mEquipModelListTmp.size() == mEquipModelList.size()){
						ToastUtil.showToast(getActivity(), getString(R.string.data_empty));
					}else{
						// 重新加载数据
						mEquipModelList.clear();
						// The list is cleared and refilled in place, and the adapter is notified
						// after each step.
						adapter.notifyDataSetChanged();
						mEquipModelList.addAll(mEquipModelListTmp);
						adapter.notifyDataSetChanged();
					}
					xListView.stopLoadMore();
				}
			});
            
            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // getString returns null when the key is absent; setUserVisibleHint's
                // TextUtils.isEmpty check covers that case.
                type1 = bundle.getString("type1");
                pos = bundle.getInt("position");
            }
        }

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Only the first page loads here; the other pages wait for setUserVisibleHint.
			if (pos == 0) {
				loadEquipData();
				initView();
			}
		}

		private void loadEquipData() {
		    	mEquipModelList = EquipmentDbHelper.getEquipList(type1,pageNum);
		    }
		
		private void initView() {
		    	adapter = new EquipListAdapter(mEquipModelList, getActivity());
		        slideExpandableListAdapter = new SlideExpandableListAdapter(adapter,R.id.expandable_toggle_button, R.id.expandable);
		        xListView.setAdapter(slideExpandableListAdapter);
		        xListView.removeHeaderView(xListView.getmHeaderView());
		}

		// 页面可见且尚未加载数据时加载数据，并延时展开第一项
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			if (isVisibleToUser) {
				// A null list means this page hasn't loaded yet, so later visibility changes do
				// not reload it.
				if (mEquipModelList == null) {
					if (!TextUtils.isEmpty(type1)) {
						loadEquipData();
						initView();
						// The delay gives the list time to lay out rows before expandFirstItem
						// reads getChildAt(0).
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								expandFirstItem();
							}
						}, 500);
					}
				}
			}
			super.setUserVisibleHint(isVisibleToUser);
		}
        
        
        /**
         * Requires the page to be loaded already, because mEquipModelList and adapter are used
         * directly.
         */
        public void updateList(String type,String select) {
        	pageNum = 1;
        	type2 = type;
        	price = select;
        	mEquipModelList.clear();
        	adapter.notifyDataSetChanged();
        	if(type2.equals("")){
        		mEquipModelList.addAll(EquipmentDbHelper.getTypeEquipList(type1,price, pageNum));
        	}else{
        		mEquipModelList.addAll(EquipmentDbHelper.getFilterEquipList(type2,price, pageNum));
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
           // bFirstShow limits this to one attempt. If opening the item throws, for example
           // because no row exists yet, the flag is still cleared and there is no retry.
           if (mEquipModelList != null && bFirstShow) {
               try {
                   slideExpandableListAdapter.openItem(xListView.getChildAt(0).findViewById(
                           R.id.expandable), 0);
               } catch (Exception e) {
               }
               bFirstShow = false;
           }
       }
   }
