/*
 * Carries one subject header between Android components as a Parcelable. writeToParcel flattens
 * the id, the name and the three Exinfo strings into five strings in a fixed order. CREATOR reads
 * them back in that same order into a new instance.
 */
package com.evvenix.cf.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One header of a subject (an album): its id, name and extra info (picture, times).
 */
public class HeaderTagBean implements Parcelable {

    private String id;
    private String name;
    /**
     * Created along with the bean and never reassigned by any code here, so createFromParcel can
     * write its fields straight away and getExinfo has an object to return.
     */
    private Exinfo exinfo = new Exinfo();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Exinfo getExinfo() {
        return exinfo;
    }

    /**
     * A static nested class whose private fields the outer class can still reach, which is how
     * createFromParcel fills them.
     */
    public static class Exinfo {
        private String pic;
        private String update_time;
        private String create_time;

        public String getPic() {
            return pic;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getCreate_time() {
            return create_time;
        }
    }

    /**
     * Android looks up a Parcelable's creator by the public static field name CREATOR, so this
     * name must stay.
     */
    public final static Parcelable.Creator<HeaderTagBean> CREATOR = new Parcelable.Creator<HeaderTagBean>() {
        @Override
        public HeaderTagBean createFromParcel(Parcel source) {
            HeaderTagBean bean = new HeaderTagBean();
            // In the order writeToParcel writes them.
            bean.id = source.readString();
            bean.name = source.readString();
            bean.exinfo.pic = source.readString();
            bean.exinfo.update_time = source.readString();
            bean.exinfo.create_time = source.readString();
            return bean;
        }

        @Override
        public HeaderTagBean[] newArray(int size) {
            return new HeaderTagBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in createFromParcel, or
        // every later string lands in the wrong field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(exinfo.pic);
        dest.writeString(exinfo.update_time);
        dest.writeString(exinfo.create_time);
    }
}
