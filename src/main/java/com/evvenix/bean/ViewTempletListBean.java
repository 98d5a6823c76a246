/*
 * A bean of view templets whose only state is the api string; it implements Parcelable, so it can
 * be put in a Bundle or an Intent.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The view templets: each names the api its screen loads.
 */
public class ViewTempletListBean extends BaseBean {

	public static class ViewTemplet implements Parcelable {

		private String api;

		public String getApi() {
			return api;
		}

		public void setApi(String api) {
			this.api = api;
		}

		/**
		 * Reads back the one string that writeToParcel wrote; a field added later must be written
		 * and read in the same order in both places.
		 */
		public static final Parcelable.Creator<ViewTemplet> CREATOR = new Parcelable.Creator<ViewTemplet>() {
			@Override
			public ViewTemplet createFromParcel(Parcel source) {
				ViewTemplet templet = new ViewTemplet();
				templet.api = source.readString();
				return templet;
			}

			@Override
			public ViewTemplet[] newArray(int size) {
				return new ViewTemplet[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(api);
		}
	}
}
