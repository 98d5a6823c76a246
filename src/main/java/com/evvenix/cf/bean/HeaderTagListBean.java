/*
 * Wraps a list of header tags as a ListBean page and makes it Parcelable so it can be passed
 * between Android components. writeToParcel writes the list as one typed list, and CREATOR reads
 * it back the same way with the element type's creator, so the two must stay in step. The merge
 * hooks addNewData and addOldData do nothing, so loading further pages never changes this list.
 */
package com.evvenix.cf.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class HeaderTagListBean extends ListBean<HeaderTagBean, HeaderTagListBean> implements Parcelable{

    private ArrayList<HeaderTagBean> data = new ArrayList<HeaderTagBean>();

    public ArrayList<HeaderTagBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeaderTagBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public HeaderTagBean getItem(int pos) {
        // Returns null only when the list is empty; otherwise pos must be a valid index.
        return data.size()>0 ? data.get(pos) : null;
    }

    @Override
    public List<HeaderTagBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(HeaderTagListBean bean) {

    }

    @Override
    public void addOldData(HeaderTagListBean bean) {

    }


    public final static Parcelable.Creator<HeaderTagListBean> CREATOR = new Parcelable.Creator<HeaderTagListBean>() {
        @Override
        public HeaderTagListBean createFromParcel(Parcel source) {
            HeaderTagListBean bean = new HeaderTagListBean();
            // A fresh list is made before reading, so the parcel's items replace the field's
            // default list rather than being added to it.
            bean.data = new ArrayList<HeaderTagBean>();
            source.readTypedList(bean.data, HeaderTagBean.CREATOR);
            return bean;
        }

        @Override
        public HeaderTagListBean[] newArray(int size) {
            return new HeaderTagListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }
}
