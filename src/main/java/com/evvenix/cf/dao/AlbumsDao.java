/*
 * Requests album data from the game API and hands the parsed results back through the listener set
 * in the constructor. Each method adds its "api" name to the caller's map, posts it, parses the
 * JSON reply into a bean and reports onStart, onSuccess or onError. Every callback carries the
 * caller's request code, so one listener can tell several requests apart.
 */
package com.evvenix.cf.dao;

import android.content.Context;

import com.evvenix.cf.bean.HeaderTagListBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * 专辑相关数据交互dao
 */
public class AlbumsDao extends BaseDao {

    /**
     * Request tag for header lookups; content lookups post under a different tag string.
     */
    public static final String ALBUMS_DAO_TAG = "albums_tag";
    private Context mContext;

    public AlbumsDao(Context context,IRequestStatusListener listener){
        mContext = context;
        setListener(listener);
    }

    public void getAlbumsInfo(HashMap<String,String> headerParams,final int requestCode,boolean isCache) {
        // Writes into the caller's map, so a map reused for a later call still carries this api
        // value.
        headerParams.put("api", "supersubject.getheaderbyalias");
        GameApiClient.post(headerParams, ALBUMS_DAO_TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // No check is made on the parsed result before it reaches onSuccess.
                HeaderTagListBean headerTagListBean = (HeaderTagListBean)parseJsonObject(response,HeaderTagListBean.class);
                mIRequestStatusListener.onSuccess(requestCode,headerTagListBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        },isCache);
    }

    /**
     * Uses the same list api as EvaluationDao's recommend list, and the reply is parsed into a
     * TopicListBean.
     */
    public void getAlbumsContent(HashMap<String,String> params,final int requestCode,boolean isCache) {
        params.put("api", "supersubject.list");
        GameApiClient.post(params, "EvaluationPagerFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TopicListBean contentBean = (TopicListBean)parseJsonObject(response,TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, contentBean);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        },isCache);
    }
}
