package com.evvenix.cf.bean;

/**
 * One row of the mapmodes table. maps is the comma list of the mode's map names.
 */
public class MapModelBean {
    private String id;
    private String name;    // 模式名
    private String cat;     // 模式分类
    private String desc;    // 介绍
    private String maps;    // 地图名，逗号分隔
    private String pic;     // 图片

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
