package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a subject's topics; list_size is the size of a full page, so a shorter one is the
 * last.
 */
public class TopicListBean extends ListBean<TopicBean, TopicListBean> {

    private ArrayList<TopicBean> data = new ArrayList<TopicBean>();
    private int list_size;

    public ArrayList<TopicBean> getData() {
        return data;
    }

    public int getList_size() {
        return list_size;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public TopicBean getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public List<TopicBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(TopicListBean bean) {
        data.addAll(0, bean.data);
    }

    @Override
    public void addOldData(TopicListBean bean) {
        data.addAll(bean.data);
    }
}
