/*
 * Holds one boss's descriptive data as plain strings: name, picture address, nickname, damage,
 * health, movement and attack speed, attack range, defence type, special ability, the maps it
 * appears on and its threat level. Every field has a plain getter and setter with no checks. A
 * field stays null until it is set, and even the numeric stats are kept as text rather than
 * parsed.
 */
package com.evvenix.cf.bean;

public class BossBean {
    private String name;    // 名字
    private String pic;     // 图片地址
    private String nickname;    // 昵称
    /**
     * Damage, health, speeds and range are Strings, so any sorting or arithmetic on them must
     * parse first; compared as text, "1200" sorts before "900".
     */
    private String dmg;         // 伤害
    private String health;      // 生命
    private String m_speed;     // 走速
    private String a_speed;     // 攻速
    private String a_range;     // 攻击距离
    private String def_type;    // 防御类型
    private String sp_ab;       // 特殊能力
    private String appear_map;  // 出没地图
    private String threat_lvl;  // 威胁等级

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDmg() {
        return dmg;
    }

    public void setDmg(String dmg) {
        this.dmg = dmg;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getM_speed() {
        return m_speed;
    }

    public void setM_speed(String m_speed) {
        this.m_speed = m_speed;
    }

    public String getA_speed() {
        return a_speed;
    }

    public void setA_speed(String a_speed) {
        this.a_speed = a_speed;
    }

    public String getA_range() {
        return a_range;
    }

    public void setA_range(String a_range) {
        this.a_range = a_range;
    }

    public String getDef_type() {
        return def_type;
    }

    public void setDef_type(String def_type) {
        this.def_type = def_type;
    }

    public String getSp_ab() {
        return sp_ab;
    }

    public void setSp_ab(String sp_ab) {
        this.sp_ab = sp_ab;
    }

    public String getAppear_map() {
        return appear_map;
    }

    public void setAppear_map(String appear_map) {
        this.appear_map = appear_map;
    }

    public String getThreat_lvl() {
        return threat_lvl;
    }

    public void setThreat_lvl(String threat_lvl) {
        this.threat_lvl = threat_lvl;
    }
}
