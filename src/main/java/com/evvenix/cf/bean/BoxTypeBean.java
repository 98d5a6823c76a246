/*
 * Gson fills these fields by name from the box data file's types array; when that array is
 * missing, getTypes returns null.
 */
package com.evvenix.cf.bean;

import java.util.ArrayList;

/**
 * The box types of the box data file (its "types").
 */
public class BoxTypeBean {
    private ArrayList<BoxTypeMasterBean> types;

    public ArrayList<BoxTypeMasterBean> getTypes() {
        return types;
    }

    public static class BoxTypeMasterBean {
        /**
         * The item boxid values are compared with this id when GameParser lists one box's
         * contents.
         */
        private String id;
        private String name;    // 宝箱名
        private String desc;    // 获得方式
        private String pic;     // 图片

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getPic() {
            return pic;
        }
    }
}
