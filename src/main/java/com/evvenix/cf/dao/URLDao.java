/*
 * Fetches a mixed list of common section URLs for URLActivity. It adds its "api" name to the
 * caller's map and posts it to the explicit service address passed as the last argument. The JSON
 * reply is parsed into a URLBean and reported to mIRequestStatusListener with the caller's request
 * code. The listener must be set through BaseDao before the call.
 */
package com.evvenix.cf.dao;

import android.content.Context;

import com.evvenix.cf.bean.URLBean;
import com.evvenix.cf.ui.game.activity.URLActivity;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * 通用版块URL的dao类
 */
public class URLDao extends BaseDao {

    private Context mContext;

    public URLDao(Context context) {
        mContext = context;
    }

    public void getURLList(HashMap<String,String> params, final int requestCode, boolean isCache) {
        params.put("api", "messagegroup.mixed_list");
        // The request is tagged with URLActivity.TAG, tying it to that screen.
        GameApiClient.postReqWithUrl(params, URLActivity.TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                URLBean contentBean = (URLBean)parseJsonObject(response,URLBean.class);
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
        },isCache, "http://service.example/apis/rest/SearchService/commonUrl");
    }
}
