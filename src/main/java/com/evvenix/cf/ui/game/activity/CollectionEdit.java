/*
 * Lets the user mark rows of the saved collection and delete the marked rows after a confirmation
 * dialog. Rows come from dbHelper.queryForFilter("全部") into dataList and are shown through
 * EquipAdapter inside an animation adapter. Two lists are kept side by side: selectedList holds
 * one flag per row position, and deleteList holds the database ids of the marked rows. Each item
 * click toggles both lists, redraws the rows and refreshes the count shown in the first menu item.
 * Confirming the delete passes deleteList to dbHelper.delete, returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.evvenix.cf.ui.game.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.adapter.EquipListAdapter;
import com.evvenix.cf.ui.game.dbhelper.CollectionDbHelper;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionEdit extends BaseActivity {

	private ListView equipListView = null;

	/**
	 * Shared by reference with EquipAdapter, so both see the same rows.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Holds database ids, not list positions, so it can be passed straight to dbHelper.delete.
	 */
	private List<Integer> deleteList;
	/**
	 * Indexed by list position, and must hold exactly one entry per row of dataList before getView
	 * or a click reads it.
	 */
	private List<Boolean> selectedList;
	private CollectionDbHelper dbHelper;
	private EquipAdapter equipListViewAdapter;
	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_edit);
		setTitle("编辑");
		equipListView = (ListView) findViewById(R.id.equip_listview);

		deleteList = new ArrayList<Integer>();
		selectedList = new ArrayList<Boolean>();

		dbHelper = new CollectionDbHelper(this);
		dataList = dbHelper.queryForFilter("全部");
		equipListViewAdapter = new EquipAdapter(CollectionEdit.this, dataList);

		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(equipListViewAdapter);
		animAdapter.setInitialDelayMillis(100);
		animAdapter.setAbsListView(equipListView);
		equipListView.setAdapter(animAdapter);

		setActionBar();
		// Fills selectedList with one false per loaded row. This must run after dataList is set,
		// because its size decides how many flags are added.
		clearSelection();
		setListener();
	}

	/**
	 * Resets to no selection by clearing both lists together, so they stay in step. For example, 4
	 * loaded rows give four false flags and an empty deleteList.
	 */
	private void clearSelection() {
		selectedList.clear();
		deleteList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			selectedList.add(false);
		}
	}

	private void setListener() {
		equipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The row's database id is read back from the hidden db_id TextView that getView
				// filled from "_id".
				Integer id = Integer.valueOf(((TextView) view.findViewById(R.id.db_id)).getText().toString());
				// Toggles the row: if position 2 is unselected, its flag becomes true and its id
				// is added. A second click clears the flag and removes the id again.
				if (selectedList.get(position)) {
					selectedList.set(position, false);
					removeDel(id);
				} else {
					selectedList.set(position, true);
					addDel(id);
				}
				equipListViewAdapter.notifyDataSetChanged();
				setCount(deleteList.size());
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSelection();
				equipListViewAdapter.notifyDataSetChanged();
				setCount(deleteList.size());
			}
		});

		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing marked, only a toast is shown and no dialog opens.
				if (deleteList.size() < 1) {
					ToastUtil.showToast(CollectionEdit.this, "未选中任何武器～");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(CollectionEdit.this);
					builder.setMessage("确定要删除吗？\n(此操作不可撤销)");
					// A null listener lets the cancel button simply dismiss the dialog and keep
					// the current selection.
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dbHelper.delete(deleteList);
							setResult(RESULT_OK);
							finish();
						}
					});
					builder.create().show();

				}
			}
		});
	}

	/**
	 * The menu field stays null until onCreateOptionsMenu runs, so early calls change nothing. For
	 * example, 3 marked rows give the title "（3）".
	 */
	private void setCount(int i) {
		if (menu != null) {
			menu.getItem(0).setTitle("（" + i + "）");
		}
	}

	protected void addDel(Integer id) {
		deleteList.add(id);
	}

	/**
	 * Removes only the first matching id, and does nothing if the id is not in the list.
	 */
	protected void removeDel(Integer id) {
		for (int i = 0; i < deleteList.size(); i++) {
			if (deleteList.get(i).intValue() == id.intValue()) {
				deleteList.remove(i);
				break;
			}
		}
	}

	private class EquipAdapter extends BaseAdapter {

		private List<Map<String, Object>> mlist;
		private Context mContext;

		public EquipAdapter(Context context, List<Map<String, Object>> list) {
			mlist = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			if (mlist.size() > position) {
				Map<String, Object> equip = mlist.get(position);
				if (equip == null) {
					return null;
				}
				convertView = LayoutInflater.from(mContext).inflate(R.layout.equip_edit_item, null);

				ImageView equipImage = (ImageView) convertView.findViewById(R.id.equip_iv);
				TextView capacity = (TextView) convertView.findViewById(R.id.capacity);
				TextView tvName = (TextView) convertView.findViewById(R.id.name);
				TextView tvPrice = (TextView) convertView.findViewById(R.id.price);
				View chosenImage = convertView.findViewById(R.id.choose_hit);

				((TextView) convertView.findViewById(R.id.db_id)).setText(String.valueOf(equip.get("_id")));
				// The checkmark view is shown or hidden from the selection flag at this position,
				// so notifyDataSetChanged is enough to redraw it after a toggle.
				if (selectedList.get(position)) {
					chosenImage.setVisibility(View.VISIBLE);
				} else {
					chosenImage.setVisibility(View.GONE);
				}
				// A missing key makes toString throw, and the catch swallows it. Every field after
				// the failing one keeps its layout default.
				try {
					tvPrice.setText(equip.get("price").toString());
					if (!equip.get("capacity").toString().equals("")) {
						capacity.setText(equip.get("capacity").toString());
					} else {
						// An empty capacity hides the whole ll_capacity container, not just the
						// text.
						convertView.findViewById(R.id.ll_capacity).setVisibility(View.GONE);
					}
					if (equip.get("is_new").toString().equals("1")) {
						convertView.findViewById(R.id.equip_new).setVisibility(View.VISIBLE);
					}
					tvName.setText(equip.get("name").toString());
					if (equip.get("pic") != null
							&& !equip.get("pic").equals("")) {
						// The picture name is loaded from assets under the "equipment/pic/"
						// folder.
						EquipListAdapter.loadImageFromAsset(equip.get("pic").toString(), equipImage, "equipment/pic/");
					}
				} catch (Exception e) {
					Log.d("数据错误", "有空字符串");
				}
				return convertView;
			}
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the database helper opened in onCreate.
		dbHelper.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(CollectionEdit.this);
			break;
		}
		// The home button triggers ActivityUtils.goBack, and then the superclass still handles the
		// event.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_menu_collection_edit, menu);
		// Kept so that setCount can update the title of the first menu item.
		this.menu = menu;
		return true;
	}
}
