package com.evvenix.cf.bean;

import java.util.ArrayList;

/**
 * The contents of every box in the box data file (its "details"), each item under its box's id.
 */
public class BoxDetailBean {
    private ArrayList<BoxDetailMasterBean> details;

    public ArrayList<BoxDetailMasterBean> getDetails() {
        return details;
    }

    public static class BoxDetailMasterBean {
        private String boxid;   // 所在宝箱
        private String name;    // 物品名
        private String pic;     // 图片

        public String getBoxid() {
            return boxid;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
