/*
 * Holds one map's id, name, picture, description and flat plan, all as strings set one by one
 * through setters.
 */
package com.evvenix.cf.bean;

/**
 * One row of the maps table.
 */
public class MapDetailBean {
    /**
     * Every column, the id included, is kept as a String exactly as it is read, so callers parse
     * any number themselves.
     */
    private String id;
    private String name;        // 地图名
    private String pic;         // 图片
    private String desc;        // 介绍
    private String pic_flat;    // 平面图

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic_flat() {
        return pic_flat;
    }

    public void setPic_flat(String pic_flat) {
        this.pic_flat = pic_flat;
    }
}
