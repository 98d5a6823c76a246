package com.evvenix.module.sns.topic.bean;

/**
 * One topic (an article) of a subject's list.
 */
public class TopicBean {

    private String id;
    private int is_editor;

    public String getId() {
        return id;
    }

    public int getIs_editor() {
        return is_editor;
    }
}
