/*
 * Searches info items by keyword and pages the results into an XListView. A valid search resets
 * the list and page counter and starts a SearchTask. Pull-to-load-more starts another task for the
 * next page of the same keyword. Each task fetches one page off the UI thread, then on the UI
 * thread turns it into row maps, appends them to resultList, saves them through infoDb and
 * refreshes the adapter. Tapping a row opens its detail screen and marks it read in the row, the
 * database and readIds. infoDb is opened in onCreate and closed in both finish and onDestroy.
 */
package com.evvenix.cf.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evvenix.UMengAgent;
import com.evvenix.cf.R;
import com.evvenix.cf.adapter.InfoDbAdapter;
import com.evvenix.cf.adapter.ItemAdapter;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoSearchActivity extends BaseActivity {
	/**
	 * One-based page to request next; reset to 1 by a new keyword and incremented after every
	 * non-null response, even an empty page.
	 */
	private int pageIndex = 1;
	private String category = "news";
	/**
	 * Shared with resultAdapter, which draws from it; each row map holds ID, TITLE, DESC,
	 * PUBLISHED, PICURL and VIDEOURL, plus ISREAD once the row is tapped.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	private ItemAdapter resultAdapter;
	/**
	 * Also shared with the adapter; markRead adds each opened item's ID here.
	 */
	private Set<String> readIds = new HashSet<String>();
	private LoadingProgressUtil loadingDialog;
	/**
	 * Only one task is tracked; it is cancelled before being replaced.
	 */
	private SearchTask searchTask;
	private EditText keywordInput;
	/**
	 * Last submitted keyword, also reused by load-more; it starts empty, so the first valid search
	 * always differs from it.
	 */
	private String keyword = "";
	private XListView searchList;
	private InfoDbAdapter infoDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		setContentView(R.layout.info_search);
		infoDb = new InfoDbAdapter(this);
		infoDb.open();
		initViews();
		// Runs after initViews because keywordInput is only assigned there.
		keywordInput.requestFocus();
	}

	private void initViews() {
		((TextView) findViewById(R.id.cattype)).setText("搜索");
		findViewById(R.id.banner_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		searchList = (XListView) findViewById(R.id.game_search_list);
		// Both pull actions start disabled; the first non-empty page turns load-more on.
		searchList.setPullRefreshEnable(false);
		searchList.setPullLoadEnable(false);
		resultAdapter = new ItemAdapter(this, searchList, resultList,
				readIds);
		searchList.setAdapter(resultAdapter);
		searchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Position 0 is not backed by resultList, so position 1 maps to
					// resultList.get(0); a bad position or a missing ID throws and lands in the
					// catch below.
					Map<String, Object> result = resultList.get(position - 1);
					String infoId = result.get("ID").toString();
					Bundle bundle = new Bundle();
					bundle.putString("info_id", infoId);
					bundle.putString("SNS_INTENT_TITLE",
							(String) result.get("TITLE"));
					bundle.putString("SNS_INTENT_DESC",
							(String) result.get("DESC"));
					bundle.putString("SNS_INTENT_PICURL",
							(String) result.get("PICURL"));
					bundle.putString("SNS_INTENT_VIDEOURL",
							(String) result.get("VIDEOURL"));
					ActivityUtils.next(InfoSearchActivity.this,
							InfoDetailActivity.class, bundle);
					markRead(result, infoId);
					// Hides the row's new badge at once instead of waiting for an adapter refresh.
					View markView = view.findViewById(R.id.item_new);
					if (markView != null){
						markView.setVisibility(View.INVISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("XListView", "item id error!");
				}
			}
		});
		searchList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Load-more reuses the current keyword and pageIndex, so it fetches the page after
				// the last one that succeeded.
				if (searchTask != null) {
					searchTask.cancel();
				}
				searchTask = new SearchTask();
				searchTask.execute(new Void[0]);
			}
		});
		keywordInput = (EditText) findViewById(R.id.keyword);
		keywordInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action, whatever its actionId, triggers a search and is consumed by
				// returning true.
				search();
				return true;
			}
		});
		findViewById(R.id.keyword_search)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						search();
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}

	@Override
	public void finish() {
		if (infoDb != null && infoDb.isOpen()){
			infoDb.close();
		}
		// Hides the soft keyboard before the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		infoDb.close();
	}

	/**
	 * Keeps three records in step: the row map (skipped when null), the database row through
	 * updateItem, and the readIds set the adapter reads.
	 */
	private void markRead(Map<String, Object> info, String infoId) {
		if (info != null){
			info.put("ISREAD", "1");
		}
		infoDb.updateItem(infoId);
		readIds.add(infoId);
	}

	private void updateListState() {
		searchList.stopRefresh();
		searchList.stopLoadMore();
		searchList.setRefreshTime("刚刚");
	}

	private void search(){
		String text = keywordInput.getText().toString().trim();
		// Rejects text that is empty after trimming, or whose untrimmed length is under 2, with a
		// toast.
		if (text.equals("") || keywordInput.getText().length() < 2){
			ToastUtil.showToast(this, "字数小于2");
			return ;
		}
		// Submitting the same keyword again does nothing, so results are not reloaded or
		// duplicated.
		if (!keyword.equals(text)){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
			keyword = text;
			// Old rows are dropped before the new task runs and disappear at the next adapter
			// refresh.
			resultList.clear();
			pageIndex = 1;
			if (searchTask != null){
				searchTask.cancel();
			}
			searchTask = new SearchTask();
			searchTask.execute(new Void[0]);
		}
	}

	/**
	 * onPreExecute shows one shared loading dialog, doInBackground fetches page pageIndex for
	 * keyword, and onPostExecute appends and saves on the UI thread.
	 */
	private class SearchTask extends AsyncRunnable<Void, Void, Void> {
		private InfoItemModel result;

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new LoadingProgressUtil(InfoSearchActivity.this);
			}
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Kept in a field so onPostExecute can read it.
			result = ApiClient.searchInfo(keyword, pageIndex);
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
			// On a null result or null data, nothing is appended and pageIndex stays the same;
			// only the list state and the dialog are reset.
			if (result != null && result.getData() != null) {
				pageIndex++;
				// A page with rows enables load-more; an empty page disables it and shows a toast.
				if (result.getData().size() > 0 ) {
					searchList.setPullLoadEnable(true);
				} else {
					searchList.setPullLoadEnable(false);
					ToastUtil.showToast(InfoSearchActivity.this, "数据为空");
				}
				ArrayList<InfoItemModel.InfoItemMasterModel> list = result.getData();
				for (int index = 0; index < list.size(); ++index) {
					InfoItemModel.InfoItemMasterModel item = list.get(index);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", item.getId());
					// Null fields become empty strings, so the adapter and the detail bundle
					// always receive strings.
					if (item.getTitle() != null) {
						map.put("TITLE", item.getTitle());
					} else {
						map.put("TITLE", "");
					}
					if (item.getDesc() != null) {
						map.put("DESC", item.getDesc());
					} else {
						map.put("DESC", "");
					}
					if (item.getPublished() != null) {
						map.put("PUBLISHED", item.getPublished());
					} else {
						map.put("PUBLISHED", "");
					}
					if (item.getPic_url() != null) {
						map.put("PICURL", item.getPic_url());
					} else {
						map.put("PICURL", "");
					}
					if (item.getVideo_url() != null) {
						map.put("VIDEOURL", item.getVideo_url());
					} else {
						map.put("VIDEOURL", "");
					}
					resultList.add(map);
				}
				// Saves the whole accumulated list, not just this page, tagged "0" and with
				// category "news".
				infoDb.saveInfo(resultList, "0", category);
				resultAdapter.notifyDataSetChanged();
			}
			// Runs whatever the outcome, so the list's loading indicators always stop.
			updateListState();
			if (loadingDialog != null){
				loadingDialog.hide();
			}
		}
	}
}
