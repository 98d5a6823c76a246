/*
 * Gson-filled reply bean that pairs each album id with its last update time, as strings straight
 * from the server.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * When each video album was last updated.
 */
public class VideoUpdateModel extends DataModel<ArrayList<VideoUpdateModel.VideoUpdateMasterModel>> {

	public static class VideoUpdateMasterModel {
		private String id;
		private String updated;

		public String getId() {
			return id;
		}

		public String getUpdated() {
			return updated;
		}
	}
}
