/*
 * Holds one rank's id, category, level name, picture and experience, each stored as a String.
 */
package com.evvenix.cf.bean;

/**
 * One row of the ranks table.
 */
public class RankBean {
    private String id;
    private String type;    // 军衔分类
    private String level;   // 军衔
    private String pic;     // 图片
    /**
     * Experience is text, so sorting or comparing ranks by it needs a numeric parse first.
     */
    private String xp;      // 经验

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getXp() {
        return xp;
    }

    public void setXp(String xp) {
        this.xp = xp;
    }
}
