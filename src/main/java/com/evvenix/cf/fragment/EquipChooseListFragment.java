/*
 * Shows up to three comparison slots in a list, each holding either a weapon already chosen in the
 * host EquipCompareActivity or an empty slot that offers to add one. equipList backs the adapter
 * and is rebuilt from activity.compareList each time the fragment is shown again, while cancelling
 * a slot removes that weapon from compareList and blanks the slot. The add action hides this page
 * and shows the activity's "EquipChoose" page, so choosing happens elsewhere and the result
 * returns through onHiddenChanged. Starting a comparison needs at least two chosen weapons and
 * opens EquipCompareDetailActivity with their ids.
 */
package com.evvenix.cf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.NavigationUtil;
import com.evvenix.base.ImageLoader;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.ListImageAdapter;
import com.evvenix.cf.activity.EquipCompareActivity;
import com.evvenix.cf.activity.EquipCompareDetailActivity;
import com.evvenix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择武器页
 */
public class EquipChooseListFragment extends Fragment {

	/**
	 * Path prefix handed to loadImage with each weapon picture.
	 */
	private static String picPath="equipment/pic/";
	private EquipCompareActivity activity;
	private ListView listView;
	private View rootView;
	private EquipChooseAdapter adapter;
	private static int placeholderCount = 3;// 占位符个数，最多选择3个武器
	/**
	 * Holds placeholderCount slots once initAdapter has run; an empty map marks a free slot and a
	 * map with "name" marks a chosen weapon.
	 */
	private ArrayList<Map<String, Object>> equipList = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.equip_choose_list_page, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an EquipCompareActivity or this cast throws ClassCastException;
		// compareList, catType and the page switching all come from it.
		activity = (EquipCompareActivity) getActivity();

		((TextView) rootView.findViewById(R.id.cattype)).setText("选择枪械");
		listView = (ListView) rootView.findViewById(R.id.equip_list);

		// Runs after listView and activity are set, since the adapter is built from both.
		initAdapter();

		// 事件绑定处理
		bindClickListeners();
	}

	private void bindClickListeners() {
		// 返回按钮监听
		rootView.findViewById(R.id.list_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});

		// 武器对比按钮监听
		rootView.findViewById(R.id.start_compare).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Counts compareList rather than the slots, so a single chosen weapon only
						// shows the toast.
						if (activity.compareList.size() > 1) {// 要有两个对比项以上
							// 点击开始对比传到下一页的参数
							String equipIdStr = "";
							// Ids are read from the slots in slot order, each prefixed with a
							// comma; slots holding ids 12 and 30 with an empty slot between them
							// give ",12,30".
							for (int j = 0; j < equipList.size(); j++) {
								if (equipList.get(j).get("id") != null) {
									equipIdStr += "," + equipList.get(j).get("id").toString();// 武器的id
								}
							}
							Bundle b = new Bundle();
							b.putString("equipIdStr", equipIdStr);
							b.putString("cattype", activity.catType);
							NavigationUtil.startActivity(activity,
									EquipCompareDetailActivity.class, b);
						} else {
							ToastUtil.showToast("请添加对比武器！");
						}
					}
				});
	}

	/**
	 * 初始化武器对比列表适配器
	 */
	private void initAdapter() {
		// 初始化武器列表,初始为添加武器项
		for (int i = 0; i < placeholderCount; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			equipList.add(listItem);
		}

		// 适配器的配置
		adapter = new EquipChooseAdapter(
				activity,
				listView, equipList, EquipCompareActivity.imageLoader);

		listView.setAdapter(adapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only when hidden is false and something is chosen. The list is rebuilt as three empty
		// slots, then the first compareList.size() slots take the chosen items in order. With
		// nothing chosen the list is left as it is. compareList must hold at most placeholderCount
		// items, since set() has no slot past index 2.
		if (!hidden && activity.compareList.size() > 0) {
			equipList.clear();
			// 初始化武器列表,初始为添加武器项
			for (int i = 0; i < placeholderCount; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				equipList.add(listItem);
			}
			for (int i = 0; i < activity.compareList.size(); i++) {
				equipList.set(i, activity.compareList.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 列表适配器
	 */
	private class EquipChooseAdapter extends ListImageAdapter {
		public EquipChooseAdapter(Context context, ListView listView,
				List<Map<String, Object>> dataList, ImageLoader imageLoader) {
			super(context, listView, dataList, imageLoader);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			// A position past the end of dataList, or a null entry, yields a null view.
			if (dataList.size() > position) {
				final Map<String, Object> equip = dataList.get(position);
				if (equip == null) {
					return view;
				}
				view = inflater.inflate(R.layout.equip_compare_list_item, null);
				ImageView iv = (ImageView) view
						.findViewById(R.id.equip_iv);
				TextView capacity = (TextView) view
						.findViewById(R.id.capacity);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView price = (TextView) view.findViewById(R.id.price);
				TextView interact_tv = (TextView) view
						.findViewById(R.id.interact_tv);

				// For a free slot the map is empty, so equip.get("price") is null and toString
				// throws; the catch logs it and the row keeps the default picture with blank
				// texts.
				try {
					// 图片
					iv.setBackgroundResource(R.drawable.cdefault);
					price.setText(equip.get("price")
							.toString());
					// An empty capacity hides the whole capacity row instead of showing blank
					// text.
					if (!equip.get("capacity").toString().equals("")) {// capacity不为空时设置
						capacity.setText(equip.get("capacity").toString());
					} else {
						view.findViewById(R.id.ll_capacity).setVisibility(ImageView.GONE);
					}
					name.setText(equip.get("name").toString());
					if (equip.get("pic") != null && !equip.get("pic").equals("")) {
						String imageUrl = equip.get("pic").toString();
						loadImage(iv, imageUrl, listView, activity, picPath);
					}

				} catch (Exception ex) {
					Log.d("数据错误", "有空字符串");
				}

				// The presence of "name" is what marks a chosen weapon, since free-slot maps have
				// no keys.
				if (equip.get("name") != null) {
					interact_tv.setText("取消选择");
					interact_tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The id is read at click time from the slot's current map and
							// compared with equals to each compareList entry's id.
							String deleteId = equipList.get(position).get("id")
									.toString();// 取消对比的id
							for (int j = 0; j < activity.compareList.size(); j++) {
								if (activity.compareList.get(j).get("id")
										.equals(deleteId)) {// 从对比的武器列表中删除指定的项目
									activity.compareList.remove(j);
								}
							}
							// 清除需要取消对比的武器信息
							Map<String, Object> listItem = new HashMap<String, Object>();
							// Only this slot is blanked; the other slots keep their positions
							// until onHiddenChanged rebuilds the list from compareList.
							equipList.set(position, listItem);
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					interact_tv.setText("+添加枪械");
					interact_tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Coming back to this page calls onHiddenChanged with hidden false,
							// which refills the slots from compareList.
							activity.hideCurrentPage();
							activity.showPage("EquipChoose");
						}
					});
				}
			}

			return view;
		}
	}

}
