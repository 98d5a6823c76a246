/*
 * Fetches recommended topic lists and header tag data for an evaluation page from the game API.
 * Both methods set their "api" name in the caller's map, post it under the same tag, parse the
 * JSON reply and report to mIRequestStatusListener with the caller's request code. Unlike
 * AlbumsDao, the constructor sets no listener, so the caller must register one through BaseDao
 * before calling, because every callback goes through that field.
 */
package com.evvenix.cf.dao;

import android.content.Context;

import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.viewtemplet.bean.AListViewOneBean;

import java.util.HashMap;

public class EvaluationDao extends BaseDao {

    private Context mContext;

    public EvaluationDao(Context context) {
        mContext = context;
    }

    public void getRecommendList(HashMap<String,String> params, final int requestCode, boolean isCache) {
        // Overwrites any "api" entry already in the caller's map, so one map can be reused between
        // the two methods.
        params.put("api", "supersubject.list");
        GameApiClient.post(params, "EvaluationPagerFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TopicListBean topicListBean = (TopicListBean)parseJsonObject(response,TopicListBean.class);
                mIRequestStatusListener.onSuccess(requestCode, topicListBean);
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

    public void getHeaderTagList(HashMap<String,String> params,final int requestCode,boolean isCache) {
        // Same api as AlbumsDao.getAlbumsInfo, but here the reply is parsed into an
        // AListViewOneBean rather than a HeaderTagListBean, so callers of the two methods receive
        // different bean types for one endpoint.
        params.put("api", "supersubject.getheaderbyalias");
        GameApiClient.post(params, "EvaluationPagerFragment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AListViewOneBean bean = (AListViewOneBean)parseJsonObject(response,AListViewOneBean.class);
                mIRequestStatusListener.onSuccess(requestCode, bean);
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
