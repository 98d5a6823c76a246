package com.evvenix.module.sns.topic.listener;

import android.view.View;

/**
 * What a topic list's screen does when a topic row, or a part of it, is tapped.
 */
public interface IItemClickListener {

    void onUserAvatarClick(int position);

    void onTopicDelClick(int position);

    void onTopicUpClick(View v, int position, boolean isUp);

    void onTopicDownClick(int position, boolean isDown);

    void onTopicCommentClick(int position);

    void onTopicItemClick(int position);

    void onAttention(int id, int val, View v);
}
