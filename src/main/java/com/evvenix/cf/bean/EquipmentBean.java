/*
 * A plain holder for one equipment row, with a getter and a setter for each column except type1
 * and type2, which have setters only. Every value, numbers included, is held as a String, so
 * callers parse before they compute and compare with equals; a column that is never set stays
 * null.
 */
package com.evvenix.cf.bean;

/**
 * One row of the equipments table in equipment.db, every column kept as its string.
 */
public class EquipmentBean {
    /**
     * The id is kept as text like every other column, so ids compare with equals: "07" and "7" are
     * different ids.
     */
    private String id;    // 编号
    private String name;    // 名称
    private String pic;    // 图片
    private String type1;    // 大类
    private String type2;    // 子类
    /**
     * The magazine capacity is text too: "30" has to be parsed before it can be added or compared
     * as a number.
     */
    private String capacity;    // 弹容量
    /**
     * Compared as strings, prices sort "100" before "20", so parse them before sorting.
     */
    private String price;    // 价格
    private String desc;    // 简介
    /**
     * The seven *_index ratings are text; Integer.parseInt throws on a null or empty value, so
     * check each one before doing arithmetic with it.
     */
    private String power_index;    // 威力
    private String accurate_index;    // 精准
    private String speed_index;    // 射速
    private String recoil_index;    // 后坐力
    private String weight_index;    // 重量
    private String distance_index;    // 射程
    private String range_index;    // 范围
    /**
     * Damage and feature are text shown as they are; nothing here checks their format.
     */
    private String damage;    // 伤害
    private String feature;    // 特点
    private String memo;    // 评测
    private String is_new;    // 新品标记，"1"为新
    private String pinlv;    // 射击频率
    private String rank;    // 军衔

    public String getId() {
        return id;
    }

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

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPower_index() {
        return power_index;
    }

    public void setPower_index(String power_index) {
        this.power_index = power_index;
    }

    public String getAccurate_index() {
        return accurate_index;
    }

    public void setAccurate_index(String accurate_index) {
        this.accurate_index = accurate_index;
    }

    public String getSpeed_index() {
        return speed_index;
    }

    public void setSpeed_index(String speed_index) {
        this.speed_index = speed_index;
    }

    public String getRecoil_index() {
        return recoil_index;
    }

    public void setRecoil_index(String recoil_index) {
        this.recoil_index = recoil_index;
    }

    public String getWeight_index() {
        return weight_index;
    }

    public void setWeight_index(String weight_index) {
        this.weight_index = weight_index;
    }

    public String getDistance_index() {
        return distance_index;
    }

    public void setDistance_index(String distance_index) {
        this.distance_index = distance_index;
    }

    public String getRange_index() {
        return range_index;
    }

    public void setRange_index(String range_index) {
        this.range_index = range_index;
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Writing "1".equals(getIs_new()) treats a null flag as not new, where getIs_new().equals("1")
     * would throw.
     */
    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getPinlv() {
        return pinlv;
    }

    public void setPinlv(String pinlv) {
        this.pinlv = pinlv;
    }

    /**
     * The rank is held as text like the other columns; nothing here limits it to a set of values.
     */
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
