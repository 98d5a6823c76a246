/*
 * Gson-filled reply beans for the video catalogue: the data is a list of categories, and each
 * category holds its albums, each with an id, name, description and picture address.
 */
package com.evvenix.model;

import java.util.ArrayList;

/**
 * The video catalogue: categories, each with its albums.
 */
public class CataAndFilterModel extends DataModel<ArrayList<CataAndFilterModel.CataAndFilterMasterModel>> {

	public static class CataAndFilterMasterModel {
		private String id;
		private String name;
		/**
		 * Holds the category's album entries, filled from the JSON key of this name.
		 */
		private ArrayList<CataAndFilterSlaveModel> catword_id;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public ArrayList<CataAndFilterSlaveModel> getCatword_id() {
			return catword_id;
		}
	}

	public static class CataAndFilterSlaveModel {
		private String id;
		private String name;
		private String desc;
		private String pic_url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}

		public String getPic_url() {
			return pic_url;
		}
	}
}
