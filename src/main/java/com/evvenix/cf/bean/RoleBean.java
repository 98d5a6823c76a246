/*
 * Holds one character's id, name, picture, description, two category fields and price, filled
 * through setters.
 */
package com.evvenix.cf.bean;

/**
 * One row of the heros table.
 */
public class RoleBean {
    private String id;
    private String name;    // 名字
    private String pic;     // 图片
    private String desc;    // 介绍
    private String type1;   // 角色分类
    private String type2;   // 阵营
    /**
     * Price is text; code that adds up or compares prices must parse it first.
     */
    private String price;   // 价格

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

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
