/*
 * Shows a fixed number of comparison slots (CompareEquipCount) that mirror the host activity's
 * equiplist. Empty slots hold blank EquipmentBean placeholders. Each time the fragment is shown
 * again, the slots are rebuilt from equiplist. A filled slot offers a deselect action that removes
 * the item from equiplist and blanks the slot. An empty slot switches the activity to the
 * "EquipChoose" fragment. The start button requires more than one selected item and opens
 * EquipCompareDetailActivity with the comma-joined slot ids and the activity's cattype.
 */
package com.evvenix.cf.ui.game.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.cf.ui.game.activity.EquipCompareActivity;
import com.evvenix.cf.ui.game.activity.EquipCompareDetailActivity;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 装备对比列表页
 *
 */
public class EquipChooseListFragment extends Fragment {

	private View mView;

	private EquipCompareActivity mActivity;

	// 对比装备数量
	private static int CompareEquipCount = 3;

	private EquipAdapter mEquipAdapter;
	private ListView mListView;

	/**
	 * After init this always holds CompareEquipCount entries. Placeholder entries have no name,
	 * and getView uses that to show the add state.
	 */
	private ArrayList<EquipmentBean> listItems = new ArrayList<EquipmentBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.equip_choose_list_page, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = (EquipCompareActivity) getActivity();
		mListView = mView.findViewById(R.id.equip_list);
		init();
		setListeners();
	}

	private void setListeners() {
		mView.findViewById(R.id.start_compare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count check uses equiplist, but the ids come from the slots. Placeholders
				// with a null id are skipped, and every id gets a leading comma, so ids 12 and 40
				// produce ",12,40".
				if(mActivity.equiplist.size()>1){
					String equipIdStr = "";
					for(int i=0;i< listItems.size();i++){
						if(listItems.get(i).getId()!=null){
							equipIdStr = equipIdStr + ","+listItems.get(i).getId();
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("equipIdStr", equipIdStr);
					bundle.putString("cattype", mActivity.cattype);
					ActivityUtils.next(mActivity, EquipCompareDetailActivity.class,bundle);
				}else{
					ToastUtil.showToast(getActivity(), "请添加对比武器！");
				}
			}
		});
	}

	private void init() {

		for (int i = 0; i < CompareEquipCount; i++) {
			EquipmentBean itemData = new EquipmentBean();
			listItems.add(itemData);
		}

		mEquipAdapter = new EquipAdapter(mActivity, listItems);
		mListView.setAdapter(mEquipAdapter);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when the fragment becomes visible. If equiplist is empty, the current slots
		// are left as they are. equiplist must hold no more than CompareEquipCount items, because
		// listItems.set fails at any index past the last slot.
		if (!hidden) {
			if (mActivity.equiplist.size() > 0) {
				listItems.clear();
				for (int i = 0; i < CompareEquipCount; i++) {
					EquipmentBean itemData = new EquipmentBean();
					listItems.add(itemData);
				}
				for (int i = 0; i < mActivity.equiplist.size(); i++) {
					listItems.set(i, mActivity.equiplist.get(i));
				}
				mEquipAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * EquipAdapter 对比装备列表适配器
	 *
	 */
	private class EquipAdapter extends BaseAdapter {

		private Context mContext;

		private List<EquipmentBean> mlist;

		private String mEquipPath = "equipment/pic/";// 原始图片的路径地址

		public EquipAdapter(Context context, List<EquipmentBean> list) {
			mlist = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int i) {
			return mlist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (mlist.size() > position) {
				EquipmentBean itemData = mlist.get(position);
				if (itemData == null)
					return null;

				view = LayoutInflater.from(mContext).inflate(
						R.layout.equip_compare_list_item, null);

				// 初始化view
				ImageView iv = view.findViewById(R.id.equip_iv);
				TextView tv_capacity = view.findViewById(R.id.capacity);
				TextView tv_name = view.findViewById(R.id.name);
				TextView tv_price = view.findViewById(R.id.price);
				TextView interactTv = view.findViewById(R.id.interact_tv);

				try {
					tv_price.setText(itemData.getPrice());
					if (!TextUtils.isEmpty(itemData.getCapacity())) {
						tv_capacity.setText(itemData.getCapacity());
					}else{
						view.findViewById(R.id.ll_capacity).setVisibility(View.GONE);
					}

					tv_name.setText(itemData.getName());

					if (!TextUtils.isEmpty(itemData.getPic())) {
						loadImageFromAsset(itemData.getPic(),
								iv, mEquipPath);
					}

				} catch (Exception e) {
					Log.d("数据错误", "有空字符串");
				}

				// A non-empty name marks a filled slot; a placeholder falls through to the add
				// branch.
				if (!TextUtils.isEmpty(itemData.getName())) {
					interactTv.setText("取消选择");
					interactTv.setBackgroundColor(Color.parseColor("#50000000"));
					interactTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println(listItems.get(position).getId() == null);
							// Removes entries from equiplist by matching id against the slot's id,
							// which uses the position captured as final in getView.
							String id = listItems.get(position).getId();
							for (int i = 0; i < mActivity.equiplist.size(); i++) {
								if (mActivity.equiplist.get(i).getId()
										.equals(id)) {
									mActivity.equiplist.remove(i);
								}
							}
							EquipmentBean itemData = new EquipmentBean();
							// The slot is blanked in place rather than removed, so other slots
							// keep their positions. For example, deselecting slot 0 of two filled
							// slots leaves slot 0 empty until onHiddenChanged packs equiplist from
							// the start again.
							listItems.set(position, itemData);
							mEquipAdapter.notifyDataSetChanged();
						}
					});
				} else {

					interactTv.setText("+添加枪械");
					interactTv.setBackgroundColor(Color.TRANSPARENT);
					interactTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After the user picks an item in the chooser, it is appended to
							// equiplist and appears here through onHiddenChanged.
							mActivity.hideAllFragment();
							mActivity.showFragment("EquipChoose");
						}
					});
				}

			}
			return view;
		}

		/**
		 * Loads the asset named after the last '/' of url from folder. Any exception or
		 * out-of-memory error leaves the image unchanged.
		 */
		public void loadImageFromAsset(String url, ImageView img,
				String folder) {
			try {
				url = url.substring(url.lastIndexOf("/") + 1, url.length());
				InputStream in = GameApplication.mContext.getAssets().open(folder + url);
				Drawable d = Drawable.createFromStream(in, null);
				in.close();
				img.setImageDrawable(d);
			} catch (Exception e) {

			} catch (OutOfMemoryError er) {

			}
		}

	}

}
