/*
 * Gson-filled reply bean for an album's videos: each entry holds a title, the video address, a
 * picture address and an update time, all as the server's strings.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * The videos of an album.
 */
public class VideoAlbumModel extends DataModel<ArrayList<VideoAlbumModel.VideoAlbumMasterModel>> {

	public static class VideoAlbumMasterModel {
		private String title;
		private String url;
		private String pic_url;
		private String updated;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getPic_url() {
			return pic_url;
		}

		public String getUpdated() {
			return updated;
		}
	}
}
