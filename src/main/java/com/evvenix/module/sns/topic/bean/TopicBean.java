package com.evvenix.module.sns.topic.bean;

/**
 * One topic (an article) of a subject's list: its title, summary, picture, text and time.
 */
public class TopicBean {

    private String id;
    private int is_editor;
    private String title;
    private String summary;
    private String pic_url;
    private String content;
    private String created;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public int getIs_editor() {
        return is_editor;
    }
}
