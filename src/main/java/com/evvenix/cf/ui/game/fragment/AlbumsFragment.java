/*
 * Shows a grid of albums for an alias passed in the fragment arguments. onActivityCreated finds
 * the grid, reads the alias, then starts request ID 1 through AlbumsDao with this fragment as the
 * listener. On success for that ID, the grid gets an adapter over the returned list, and tapping a
 * cell opens AlbumContentActivity with that album's id as "subId". The start and error callbacks
 * do nothing, so a failed request leaves the grid empty.
 */
package com.evvenix.cf.ui.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.cf.bean.HeaderTagBean;
import com.evvenix.cf.bean.HeaderTagListBean;
import com.evvenix.cf.dao.AlbumsDao;
import com.evvenix.cf.ui.game.activity.AlbumContentActivity;
import com.evvenix.corelib.adapter.ViewHolder;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AlbumsFragment extends Fragment implements IRequestStatusListener {

	private View mView;
	private GridView gridView;
	private String alias;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from a container are not applied.
		mView = inflater.inflate(R.layout.gamealbums_page, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the request: it finds the grid and reads alias. Without arguments, alias
		// stays null and is sent that way in the params.
		init();
		AlbumsDao albumDao = new AlbumsDao(getActivity(), this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[alias]", alias);
		albumDao.getAlbumsInfo(params, 1, false);
	}

	private void init() {
		initView();
		Bundle args = getArguments();
		if (args != null) {
			alias = args.getString("alias");
		}
	}

	private void initView() {
		gridView = UiUtils.findViewById(mView,R.id.gird);
		// The pager section of the shared layout is hidden; only the grid is used here.
		mView.findViewById(R.id.albums_pager_page).setVisibility(View.GONE);
	}

	private class AlbumsAdapter extends BaseAdapter {

		/**
		 * The same list the click listener indexes, so a grid position maps straight to its album.
		 */
		private List<HeaderTagBean> datas;

		public AlbumsAdapter(List<HeaderTagBean> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public HeaderTagBean getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells and inflates only when none is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.albums_cell, null);
			}
			ImageView cover = ViewHolder.get(convertView, R.id.albums_img);
			TextView time = ViewHolder.get(convertView, R.id.albums_lasttime);
			TextView name = ViewHolder.get(convertView, R.id.albums_name);
			String sec = getItem(position).getExinfo().getUpdate_time();
			// Falls back to the creation time when the update time is "0" or empty.
			if ("0".equals(sec) || TextUtils.isEmpty(sec)) {
				sec = getItem(position).getExinfo().getCreate_time();
			}

			time.setText(GlobalFunction.friendlyDayTime(sec));
			name.setText(getItem(position).getName());
			ImageLoader.getInstance().displayImage(getItem(position).getExinfo().getPic(),
					cover, GlobalDefine.recommendImageOption, new AnimateFirstDisplayListener());
			return convertView;
		}

	}

	@Override
	public void onStart(int requestID) {
	}

	@Override
	public void onSuccess(int requestID, BaseBean response) {
		// A null response is ignored and the grid stays unchanged.
		if (response == null) {
			return;
		}
		switch (requestID) {

		case 1:
			// Request ID 1 is expected to return a HeaderTagListBean; the cast relies on that.
			final HeaderTagListBean listBean = (HeaderTagListBean) response;
			gridView.setAdapter(new AlbumsAdapter(listBean.getData()));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle extras = new Bundle();
					// Reads the id from the same list the adapter shows, at the tapped position.
					extras.putString("subId", listBean.getData().get(position).getId());
					ActivityUtils.next(getActivity(), AlbumContentActivity.class, extras);
				}
			});
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestID) {
	}
}
