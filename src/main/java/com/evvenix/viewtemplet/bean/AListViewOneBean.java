package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The items of a one-list templet (a subject's headers): each one's id.
 */
public class AListViewOneBean extends BaseBean {

    private ArrayList<Item> data = new ArrayList<Item>();

    public ArrayList<Item> getData() {
        return data;
    }

    public static class Item {
        private String id;

        public String getId() {
            return id;
        }
    }
}
