/*
 * Shows the news list, first from the rows cached in info.db and then from the API, one page at a
 * time. Every article is a map whose keys ID, TITLE, DESC, PICURL, PUBLISHED and VIDEOURL are
 * shared by the cache reader, the network task and ItemAdapter. The same infoData list and readIds
 * set given to the adapter are changed in place, then the adapter is notified. infoDb stays open
 * from onActivityCreated until onDestroy.
 */
package com.evvenix.cf.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.activity.InfoDetailActivity;
import com.evvenix.cf.adapter.InfoDbAdapter;
import com.evvenix.cf.adapter.ItemAdapter;
import com.evvenix.cf.widget.AsyncRunnable;
import com.evvenix.cf.widget.XListView;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hub's news page: the articles of cattype "news", first from the cache in info.db, then from
 * the API; the list's end loads the next page, a pull reloads the first. A row opens the article,
 * which marks it read; coming back, the page reads the marks again.
 */
public class NewsFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Passed to both the cache query and the API calls, so cached rows and fetched rows belong to
	 * the same category.
	 */
	private String catType = "news";
	/**
	 * The last page that brought rows. onLoadMore asks for the page after it, and the value only
	 * changes on a non-empty result, so after pages 1 and 2 the next request is page 3, and if
	 * page 3 comes back empty the one after that is page 3 again.
	 */
	private int pageNumber = 1;
	private XListView listView;
	private ItemAdapter infoAdapter;
	private InfoDbAdapter infoDb;
	/**
	 * The same set object goes to ItemAdapter, so refilling it in onResume changes what the rows
	 * show without making a new adapter.
	 */
	private Set<String> readIds = new HashSet<String>();
	/**
	 * Shared with ItemAdapter and with the click listener, which reads the ID of a row by its
	 * index.
	 */
	private List<Map<String, Object>> infoData = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.news_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) rootView.findViewById(R.id.cattype)).setText("新闻资讯");
		infoDb = new InfoDbAdapter(activity);
		infoDb.open();
		// Cached rows are added before the adapter is built, so the list shows them while the
		// first network load is still running.
		loadInfoFromDb();
		listView = (XListView) rootView.findViewById(R.id.news_list);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		infoAdapter = new ItemAdapter(activity, listView, infoData, readIds);
		listView.setAdapter(infoAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// the list's header comes first, so the first article is at pos 1
				Bundle bundle = new Bundle();
				bundle.putString("info_id", infoData.get(pos - 1).get("ID").toString());
				ActivityUtils.next(activity, InfoDetailActivity.class, bundle);
			}
		});
		// Page 1 is fetched even when the cache filled the list; on success it replaces those
		// cached rows.
		new InfoLoadTask(1).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated runs before the first onResume, so infoDb and infoAdapter are already
		// set by now.
		infoDb.getReadItems(readIds);
		infoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		infoDb.close();
	}

	private void loadInfoFromDb() {
		// A null cursor leaves the list empty until the network load arrives.
		Cursor c = InfoDbAdapter.getInfoFromDb("0", catType);
		if (c != null) {
			while (c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", c.getString(c.getColumnIndex("infoid")));
				map.put("TITLE", c.getString(c.getColumnIndex("title")));
				map.put("DESC", c.getString(c.getColumnIndex("desc")));
				map.put("PICURL", c.getString(c.getColumnIndex("picurl")));
				map.put("PUBLISHED", c.getString(c.getColumnIndex("publishtime")));
				map.put("VIDEOURL", c.getString(c.getColumnIndex("videourl")));
				infoData.add(map);
			}
			c.close();
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes onPostExecute clear the list, so a pull replaces the rows rather than
		// adding to them.
		new InfoLoadTask(1).execute();
	}

	@Override
	public void onLoadMore() {
		// Any page above 1 is added after the rows already shown.
		new InfoLoadTask(pageNumber + 1).execute();
	}

	/**
	 * The fetch goes in doInBackground and every change to the list and its views goes in
	 * onPostExecute. infoResult carries the response between the two.
	 */
	private class InfoLoadTask extends AsyncRunnable<Void, Void, Void> {
		private int page;
		private InfoItemModel infoResult;

		public InfoLoadTask(int page) {
			this.page = page;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first page and later pages use separate API calls; only the paged call takes the
			// page number.
			infoResult = page == 1 ? ApiClient.getInfoList(catType, "0") : ApiClient.getInfoListPage(catType, "0", page);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both indicators stop before the checks below, so a failed or empty load still closes
			// the header and resets the footer text.
			listView.stopRefresh();
			listView.stopLoadMore();
			// On failure the list and pageNumber stay as they were.
			if (infoResult == null || infoResult.getData() == null) {
				ToastUtil.showToast(activity, "数据加载失败，请重试");
				return;
			}
			// An empty page leaves pageNumber unchanged, so the next load more asks for the same
			// page again.
			if (infoResult.getData().size() == 0) {
				ToastUtil.showToast(activity, "已经到最后咯");
				return;
			}
			if (page == 1) {
				// The list is cleared only after a non-empty first page arrives, so a failed
				// refresh keeps the cached rows on screen.
				infoData.clear();
			}
			for (InfoItemModel.InfoItemMasterModel item : infoResult.getData()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ID", item.getId());
				// A null field becomes "", so the adapter always gets a String; the ID is stored
				// as it comes.
				map.put("TITLE", item.getTitle() != null ? item.getTitle() : "");
				map.put("DESC", item.getDesc() != null ? item.getDesc() : "");
				map.put("PICURL", item.getPic_url() != null ? item.getPic_url() : "");
				map.put("PUBLISHED", item.getPublished() != null ? item.getPublished() : "");
				map.put("VIDEOURL", item.getVideo_url() != null ? item.getVideo_url() : "");
				infoData.add(map);
			}
			pageNumber = page;
			// Saves the whole list, so after a load more the earlier pages are written too.
			infoDb.saveInfo(infoData, "0", catType);
			listView.setRefreshTime("刚刚");
			// XListView starts with load more turned off, so the footer only appears after the
			// first successful load.
			listView.setPullLoadEnable(true);
			infoAdapter.notifyDataSetChanged();
		}
	}
}
