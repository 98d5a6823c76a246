/*
 * Both methods read the whole box data file from the assets and parse it with Gson on every call;
 * one returns the box types, the other keeps only the items of one box.
 */
package com.evvenix.cf;

import com.evvenix.cf.bean.BoxDetailBean;
import com.evvenix.cf.bean.BoxTypeBean;
import com.evvenix.corelib.GameApplication;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Reads the challenge reward boxes and their contents from the box data file in the assets.
 */
public class GameParser {

	private static final String BOX_DATA = "box/box.json";

	public static ArrayList<BoxTypeBean.BoxTypeMasterBean> getTypelist() {
		String json = GlobalFunction.getTextFromAssets(GameApplication.mContext, BOX_DATA);
		return new Gson().fromJson(json, BoxTypeBean.class).getTypes();
	}

	public static ArrayList<BoxDetailBean.BoxDetailMasterBean> getBoxDetailBeans(String boxid) {
		String json = GlobalFunction.getTextFromAssets(GameApplication.mContext, BOX_DATA);
		ArrayList<BoxDetailBean.BoxDetailMasterBean> list = new ArrayList<BoxDetailBean.BoxDetailMasterBean>();
		for (BoxDetailBean.BoxDetailMasterBean item : new Gson().fromJson(json, BoxDetailBean.class).getDetails()) {
			// This is exact string equality, so an unknown boxid gives an empty list, not null.
			if (item.getBoxid().equals(boxid)) {
				list.add(item);
			}
		}
		return list;
	}
}
