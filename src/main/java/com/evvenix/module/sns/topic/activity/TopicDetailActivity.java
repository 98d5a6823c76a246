/*
 * Shows one topic. On creation it posts the topic.detail call with the topic_id extra. When the
 * reply arrives on the main thread, it parses the reply's data object into a TopicBean and fills
 * the title, time, text and picture views. A failed call, whether from the network or from a code
 * other than 200, only shows a toast, so the screen stays blank.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.cf.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * One topic (an article): the one the API returns for the extra "topic_id". The lists start it
 * with "is_editor" and "pos" too.
 */
public class TopicDetailActivity extends BaseActivity {

    public static final String TAG = "TopicDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail);
        setActionBar();
        setTitle("详情");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "topic.detail");
        // A missing extra gives null, which the client sends as an empty value.
        params.put("params[topic_id]", getIntent().getStringExtra("topic_id"));
        // isCache is false, so a failed network call reports an error instead of falling back to a
        // stored reply.
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                // Only the data member is parsed; the client has already checked that the outer
                // code is 200 before onResponse runs.
                showTopic(new Gson().fromJson(JsonParser.parseString(response).getAsJsonObject().get("data"),
                        TopicBean.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(TopicDetailActivity.this, "加载失败，请检查您的网络");
            }
        }, false);
    }

    private void showTopic(TopicBean topic) {
        ((TextView) UiUtils.findViewById(this, R.id.topic_title)).setText(topic.getTitle());
        ((TextView) UiUtils.findViewById(this, R.id.topic_time)).setText(GlobalFunction.friendlyTime(topic.getCreated()));
        ((TextView) UiUtils.findViewById(this, R.id.topic_content)).setText(topic.getContent());
        ImageView pic = UiUtils.findViewById(this, R.id.topic_pic);
        ImageLoader.getInstance().displayImage(topic.getPic_url(), pic, GlobalDefine.topicImageOption);
    }
}
