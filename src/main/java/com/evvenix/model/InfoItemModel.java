/*
 * Gson-filled reply beans for a page of articles; each entry keeps the server's strings as sent,
 * including its publish time and its picture and video addresses.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * A page of articles (news, evaluations, search results).
 */
public class InfoItemModel extends DataModel<ArrayList<InfoItemModel.InfoItemMasterModel>> {

	public static class InfoItemMasterModel {
		private String id;
		private String title;
		private String desc;
		private String published;
		private String pic_url;
		/**
		 * Gson leaves this null when the reply has no such key.
		 */
		private String video_url;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getPublished() {
			return published;
		}

		public String getPic_url() {
			return pic_url;
		}

		public String getVideo_url() {
			return video_url;
		}
	}
}
