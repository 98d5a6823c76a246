/*
 * Binds a list of equipment beans to rows that show a picture, name, price, description, capacity,
 * a new marker, a rank badge and up to seven stat bars. getView reuses rows through a ViewHolder
 * kept in the view tag. It fills the text first, then loads the picture and rank badge from app
 * assets through loadImageFromAsset, then sets each stat bar from its string index. Every binding
 * step runs inside one try block, so the first failing getter or number parse stops the rest of
 * that row's updates and only prints the stack trace.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.cf.ui.game.dbhelper.HeroDbHelper;
import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.UiUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class EquipListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<EquipmentBean> equipmentModels;
	private Context mContext;
	/**
	 * Asset folder prefix for both the equipment picture and the rank badge; loadImageFromAsset
	 * appends the file name to it.
	 */
	private String equipPath = "equipment/pic/";

	public EquipListAdapter(ArrayList<EquipmentBean> equipmentModels,
			Context context) {

		this.equipmentModels = equipmentModels;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return equipmentModels.size();

	}

	public Object getItem(int position) {
		return equipmentModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EquipmentBean model = equipmentModels.get(position);

		ViewHolder holder;
		// A new row is inflated and all its child views are looked up once; recycled rows get the
		// same lookups back from the tag set at the end of this branch.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.equip_pager_fragment_list_item, null);

			holder.equip_iv = UiUtils.findViewById(convertView,
					R.id.equip_iv);

			holder.capacity = UiUtils.findViewById(convertView,
					R.id.capacity);
			holder.name = UiUtils.findViewById(convertView,
					R.id.name);
			holder.price = UiUtils.findViewById(convertView,
					R.id.price);
			holder.power_index = UiUtils.findViewById(
					convertView, R.id.power_index);
			holder.accurate_index = UiUtils.findViewById(
					convertView, R.id.accurate_index);
			holder.speed_index = UiUtils.findViewById(
					convertView, R.id.speed_index);
			holder.recoil_index = UiUtils.findViewById(
					convertView, R.id.recoil_index);
			holder.weight_index = UiUtils.findViewById(
					convertView, R.id.weight_index);
			holder.distance_index = UiUtils.findViewById(
					convertView, R.id.distance_index);
			holder.range_index = UiUtils.findViewById(
					convertView, R.id.range_index);
			holder.desc = UiUtils.findViewById(convertView,
					R.id.desc);
			holder.pinlv = UiUtils.findViewById(convertView,
					R.id.pinlv);
			holder.powerline = UiUtils.findViewById(
					convertView, R.id.powerline);
			holder.accurateline = UiUtils.findViewById(
					convertView, R.id.accurateline);
			holder.speedline = UiUtils.findViewById(
					convertView, R.id.speedline);
			holder.recoilline = UiUtils.findViewById(
					convertView, R.id.recoilline);
			holder.weightline = UiUtils.findViewById(
					convertView, R.id.weightline);
			holder.distanceline = UiUtils.findViewById(
					convertView, R.id.distanceline);
			holder.rangeline = UiUtils.findViewById(
					convertView, R.id.rangeline);
			holder.colorhis = UiUtils.findViewById(
					convertView, R.id.colorhis);

			holder.ll_capacity = UiUtils.findViewById(
					convertView, R.id.ll_capacity);
			holder.equip_new = UiUtils.findViewById(convertView,
					R.id.equip_new);
			holder.rank_iv = UiUtils.findViewById(convertView,
					R.id.rank_iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		try {
			holder.capacity.setText(model.getCapacity());
			holder.name.setText(model.getName());
			holder.price.setText(model.getPrice());
			holder.desc.setText(model.getDesc());
			holder.pinlv.setText(model.getPinlv());
			// An empty capacity hides the whole capacity block; any other value shows it.
			if (!model.getCapacity().equals("")) {
				holder.capacity.setText(model.getCapacity());
				holder.ll_capacity.setVisibility(View.VISIBLE);
			} else {
				holder.ll_capacity.setVisibility(View.GONE);
			}

			// Only the exact string "1" shows the new marker.
			if (model.getIs_new().equals("1")) {
				holder.equip_new.setVisibility(View.VISIBLE);
			} else {
				holder.equip_new.setVisibility(View.GONE);
			}

			loadImageFromAsset(model.getPic(), holder.equip_iv, equipPath);
			if (!TextUtils.isEmpty(model.getRank())) {
				holder.rank_iv.setVisibility(View.VISIBLE);
				// The rank string is mapped to a picture name through HeroDbHelper's rank map. A
				// rank missing from that map gives null, and loadImageFromAsset then fails quietly
				// without setting an image.
				String rankPicName = HeroDbHelper.getmRankPicMap().get(
						model.getRank());
				loadImageFromAsset(rankPicName, holder.rank_iv, equipPath);
			} else {
				holder.rank_iv.setVisibility(View.GONE);
			}

			// An empty power index hides the whole stats block; otherwise each stat line is
			// handled on its own.
			if (model.getPower_index().length() != 0) {
				holder.colorhis.setVisibility(View.VISIBLE);
				// Each stat follows the same rule: empty or "0" hides its line, and any other
				// value is parsed as an integer and used as the bar's progress, so "75" gives
				// progress 75.
				if (model.getPower_index().length() == 0
						|| model.getPower_index().equals("0")) {
					holder.powerline.setVisibility(View.GONE);
				} else {
					// A value that is not a whole number, such as "7.5", throws here, and the
					// outer catch skips every later stat.
					int p_index = Integer.parseInt(model.getPower_index());
					holder.power_index.setProgress(p_index);
					holder.powerline.setVisibility(View.VISIBLE);
				}

				if (model.getAccurate_index().length() == 0
						|| model.getAccurate_index().equals("0")) {
					holder.accurateline.setVisibility(View.GONE);
				} else {
					int p_index = Integer.parseInt(model.getAccurate_index());
					holder.accurate_index.setProgress(p_index);
					holder.accurateline.setVisibility(View.VISIBLE);
				}

				if (model.getSpeed_index().length() == 0
						|| model.getSpeed_index().equals("0")) {
					holder.speedline.setVisibility(View.GONE);
				} else {
					int p_index = Integer.parseInt(model.getSpeed_index());
					holder.speed_index.setProgress(p_index);
					holder.speedline.setVisibility(View.VISIBLE);
				}

				if (model.getRecoil_index().length() == 0
						|| model.getRecoil_index().equals("0")) {

					holder.recoilline.setVisibility(View.GONE);
				} else {
					int p_index = Integer.parseInt(model.getRecoil_index());
					holder.recoil_index.setProgress(p_index);
					holder.recoilline.setVisibility(View.VISIBLE);
				}

				if (model.getWeight_index().length() == 0
						|| model.getWeight_index().equals("0")) {
					holder.weightline.setVisibility(View.GONE);
				} else {
					int p_index = Integer.parseInt(model.getWeight_index());
					holder.weight_index.setProgress(p_index);
					holder.weightline.setVisibility(View.VISIBLE);
				}

				if (model.getDistance_index().length() == 0
						|| model.getDistance_index().equals("0")) {
					holder.distanceline.setVisibility(View.GONE);
				} else {
					int p_index = Integer.parseInt(model.getDistance_index());
					holder.distance_index.setProgress(p_index);
					holder.distanceline.setVisibility(View.VISIBLE);
				}

				if (model.getRange_index().length() == 0
						|| model.getRange_index().equals("0")) {
					holder.rangeline.setVisibility(View.GONE);
				} else {
					int p_index = Integer.parseInt(model.getRange_index());
					holder.range_index.setProgress(p_index);
					holder.rangeline.setVisibility(View.VISIBLE);
				}
			} else {
				holder.colorhis.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Shows an asset image by file name and is used for both pictures and rank badges. It keeps
	 * the text after the last slash, so "img/ak47.png" with path "equipment/pic/" opens
	 * "equipment/pic/ak47.png". A name with no slash is used whole, since lastIndexOf returns -1
	 * and the cut starts at 0. Assets come from GameApplication.mContext, not the adapter's
	 * context. Any exception or OutOfMemoryError, including a null name or a missing file, is
	 * swallowed and the view is left as it was.
	 */
	public static void loadImageFromAsset(String imgUrl, ImageView Iv,
			String path) {

		try {
			String filename = imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
					imgUrl.length());

			InputStream istr = GameApplication.mContext.getAssets().open(
					path + filename);
			Drawable drawable = Drawable.createFromStream(istr, null);
			istr.close();
			Iv.setImageDrawable(drawable);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}
	}

	/**
	 * Cached child views of one row, stored in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {

		ImageView equip_iv, equip_new, rank_iv;
		TextView name, desc, price, capacity, pinlv;
		ProgressBar power_index, accurate_index, speed_index, recoil_index,
				weight_index, distance_index, range_index;
		LinearLayout ll_capacity, powerline, accurateline, speedline,
				recoilline, weightline, distanceline, rangeline, colorhis;
	}

}
