package com.evvenix.cf.bean;

/**
 * One row of a topic menu: its icon and its name.
 */
public class GameAroundModel {
    private int icon;
    private String name;

    public GameAroundModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
