package com.evvenix.viewtemplet;

import android.content.Context;

import com.evvenix.bean.ViewTempletListBean;

/**
 * The view templets the screens open.
 */
public class ViewTempletUtils {

    /**
     * The templet of this id. The app keeps no templets of its own, so it is a new one, whose api
     * the caller sets.
     */
    public static ViewTempletListBean.ViewTemplet getViewTemplet(Context context, String id) {
        return new ViewTempletListBean.ViewTemplet();
    }
}
