/*
 * Binds a list of equipment beans to simpler rows showing a picture, name, feature, damage, memo
 * and a new marker. getView reuses rows through a ViewHolder kept in the view tag, sets the texts,
 * then loads the picture from the equipment/pic/ assets folder. Binding runs in one try block, so
 * a failing getter stops the rest of that row's updates and only prints the stack trace.
 */
package com.evvenix.cf.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.cf.R;
import com.evvenix.cf.bean.EquipmentBean;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.corelib.GameApplication;

import java.io.InputStream;
import java.util.ArrayList;

public class EquipListwhlAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<EquipmentBean> equipmentModels;
	private Context mContext;
	private String mEquipPath = "equipment/pic/";

	public EquipListwhlAdapter(ArrayList<EquipmentBean> equipmentModels,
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
		// Views are looked up once when a row is first inflated; recycled rows take them back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.equip_eval_item, null);
			holder.equip_iv = UiUtils.findViewById(convertView,
					R.id.equip_iv);
			holder.name = UiUtils.findViewById(convertView,
					R.id.name);
			holder.equip_new = UiUtils.findViewById(convertView,
					R.id.equip_new);
			holder.feature = UiUtils.findViewById(convertView,
					R.id.feature);
			holder.damage = UiUtils.findViewById(convertView,
					R.id.damage);
			holder.memo = UiUtils.findViewById(convertView,
					R.id.memo);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		try {
			holder.name.setText(model.getName());
			holder.feature.setText(model.getFeature());
			holder.memo.setText(model.getMemo());
			holder.damage.setText(model.getDamage());

			// Only the exact string "1" shows the new marker; a null flag throws and skips the
			// picture load below.
			if (model.getIs_new().equals("1")) {
				holder.equip_new.setVisibility(View.VISIBLE);
			} else {
				holder.equip_new.setVisibility(View.GONE);
			}

			loadImageFromAsset(model.getPic(), holder.equip_iv, mEquipPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {

		ImageView equip_iv, equip_new;
		TextView name, feature, damage, memo;
	}

	/**
	 * Same logic as EquipListAdapter.loadImageFromAsset: it opens path plus the text after the
	 * last slash of imgUrl from the app assets, and quietly leaves the view unchanged on any
	 * error.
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
}
