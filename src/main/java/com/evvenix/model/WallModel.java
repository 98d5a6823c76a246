package com.evvenix.model;

import java.util.ArrayList;

/**
 * The wallpapers: each one's picture and its thumbnail.
 */
public class WallModel extends DataModel<ArrayList<WallModel.WallMasterModel>> {

	public static class WallMasterModel {
		private String pic_url;
		private String pic_thumb_url;

		public String getPic_url() {
			return pic_url;
		}

		public String getPic_thumb_url() {
			return pic_thumb_url;
		}
	}
}
