/*
 * Adds a list of site entries, each with a title, an address and a picture address, to the fields
 * that BaseBean supplies.
 */
package com.evvenix.cf.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * The common sites: each one's title, address and picture.
 */
public class URLBean extends BaseBean {

    /**
     * Starts as an empty list and has no setter, so getData has a list to return before anything
     * is filled.
     */
    private ArrayList<URLDataBean> data = new ArrayList<URLDataBean>();

    public ArrayList<URLDataBean> getData() {
        return data;
    }

    public static class URLDataBean {
        private String title;
        private String url;
        private String pic_url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
