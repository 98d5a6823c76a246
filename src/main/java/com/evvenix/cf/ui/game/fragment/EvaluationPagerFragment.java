/*
 * Lists review topics in a pull-to-refresh list, fetched through EvaluationDao in two stages. On
 * view creation it requests the tag list for the "subject_assess" alias (request 101). On success
 * it takes the first tag's id as subId and requests topics (request 100) with the current lastId.
 * A topic response starts the list, replaces it when lastId is "0", or appends to it. It then
 * shows a "no more" footer or removes the footer by comparing the returned count with the list
 * size the server reports. Paging sends the id of the last held topic as lastId, and tapping a row
 * opens that topic's detail screen.
 */
package com.evvenix.cf.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.cf.dao.EvaluationDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 新闻测评fragment
 */
public class EvaluationPagerFragment extends AbstractListFragment implements
        IItemClickListener, IRequestStatusListener, IPullToRefreshRetryListener {
    private TopicListBean mTopicListBean = null;
    private EvaluationDao mEvalDao = null;
    private AListViewOneBean tagListBean;
    /**
     * Tag id sent as params[subId]. It stays "0" until a tag list with at least one entry arrives.
     */
    private String subId = "0";
    private static final String TYPE_ALL = "0";

    public static final String TAG = "EvaluationPagerFragment";

    private RecommendListAdapter mRecommendListAdapter = null;

    private GameDao mGameDao;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        buildListAdapter();
        initHeaderTagList("subject_assess",false);
    }

    private void initTopicList(String lastId, String subId, boolean refresh) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[subId]", subId);
        map.put("params[lastId]", lastId);

         // 100 is the request id that the onStart, onSuccess and onError callbacks switch on.
         mEvalDao.getRecommendList(map, 100, false);
    }

    private void initHeaderTagList(String category_alias, boolean refresh){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[alias]", category_alias);
        // Request id 101 marks the tag-list response in the callbacks.
        mEvalDao.getHeaderTagList(map, 101, refresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 适配器
     */
    @Override
    protected void buildListAdapter() {
        mRecommendListAdapter = new RecommendListAdapter(getActivity());
        mPullRefreshListView.setAdapter(mRecommendListAdapter);

    }
    @Override
    protected void initTitle(View parent) {

    }

    @Override
    protected void loadNewMsg() {
        // A lastId of "0" asks for the first page and makes onSuccess drop the held topics before
        // adding the new ones.
        mLastId = "0";
        initTopicList(mLastId,subId, false);
    }

    @Override
    protected void loadOldMsg() {
        // Without held topics there is no last id to page from, so nothing is requested.
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterView();
            // The id of the last topic shown is the cursor for the next page.
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1)
                    .getId();
            initTopicList(mLastId,subId, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position,
                                     long id) {
        gotoDetailPage(position);

    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The DAOs are built and their listener set here, before onViewCreated sends the first
        // request.
        mEvalDao = new EvaluationDao(getActivity());
        mEvalDao.setListener(this);
        mGameDao = new GameDao(getActivity());
        mGameDao.setListener(this);
        getArguments();
    }

    @Override
    public void onSuccess(int requestId, BaseBean obj) {
        // Ignores callbacks that arrive after the fragment is detached or that carry no data.
        if (!isAdded() || obj == null) {
            return;
        }
        switch (requestId) {
            case 100: {
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setEmptyView(EmptyViewUtils
                        .getEmptyView(getActivity(), "列表为空"));
                mPullRefreshListView
                        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The first topic response becomes the held list itself, and later responses are
                // merged into it.
                if (mTopicListBean == null) {
                    mTopicListBean = (TopicListBean) obj;
                    mRecommendListAdapter.setDataList(mTopicListBean.getData());
                    // Footer rule for the first response: 10 items with list_size 10 removes the
                    // footer, 6 items with list_size 10 shows the no-more footer, and an empty
                    // list removes it.
                    if (mTopicListBean.getData().isEmpty()
                            ||
                            (!mTopicListBean.getData().isEmpty() && mTopicListBean
                                    .getData().size() >= mTopicListBean
                                    .getList_size())) {
                        mPullRefreshListView.removeFooter();
                    } else {
                        mPullRefreshListView.showNoMoreFooterView();
                    }
                } else {
                    TopicListBean topicListBeanTemp = (TopicListBean) obj;

                    // A "0" cursor is a refresh, so old topics are dropped before the new page is
                    // added.
                    if ("0".equals(mLastId)) {
                        mTopicListBean.getData().clear();
                    }

                    // An empty page shows the no-more footer when paging, and removes the footer
                    // on a refresh.
                    if (topicListBeanTemp.getData().isEmpty()) {
                        if (!"0".equals(mLastId)) {
                            mPullRefreshListView.showNoMoreFooterView();
                        } else {
                            mPullRefreshListView.removeFooter();
                        }
                    } else {
                        // A short page, for example 4 items with list_size 10, marks the end. Its
                        // items are still appended.
                        if (topicListBeanTemp.getData().size() < topicListBeanTemp
                                .getList_size()) {
                            mPullRefreshListView.showNoMoreFooterView();
                        }
                        mTopicListBean.getData().addAll(
                                topicListBeanTemp.getData());
                    }

                    mRecommendListAdapter.notifyDataSetChanged();

                }

                break;
            }
            case 101:
                if (obj != null) {
                    tagListBean = (AListViewOneBean) obj;
                    if(!tagListBean.getData().isEmpty()){
                        // Only the first tag's id is used. An empty tag list keeps the previous
                        // subId.
                        subId = tagListBean.getData().get(0).getId();
                    }


                    // The topic request follows the tags and uses whatever cursor mLastId holds.
                    initTopicList(mLastId,subId,true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:
                // Loading is shown only for topic requests, with the current cursor passed as
                // text.
                mPullRefreshListView.onStart(mLoadingView, "" + mLastId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            // A failed tag list asked for no topics, so it too offers the retry view.
            case 101:
            case 100:
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onUserAvatarClick(int position) {

    }

    @Override
    public void onTopicDelClick(int position) {

    }

    @Override
    public void onTopicUpClick(View v, int position, boolean status) {

    }

    @Override
    public void onTopicDownClick(int position, boolean status) {

    }
    @Override
    public void onTopicItemClick(int position) {
        gotoDetailPage(position);
    }

    @Override
    public void onTopicCommentClick(int position) {

    }



    /**
     * 关注
     */
    @Override
    public void onAttention(int position, int status, View v) {
    }

    /**
     * Logs a "recommend_item" analytics event, then opens the detail screen with the topic's id,
     * editor flag and list position. position indexes the held list directly, and 201 goes to
     * ActivityUtils.next with the intent.
     */
    private void gotoDetailPage(int position) {
        MobclickAgent.onEvent(getActivity(), "recommend_item");
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic_id", getList().getData().get(position).getId());
        intent.putExtra("is_editor", getList().getData().get(position)
                .getIs_editor());
        intent.putExtra("pos", position);
        ActivityUtils.next(getActivity(), intent,
                201);
    }


    @Override
    public void onRequestRetry() {
        // A retry always restarts from the first page, after the tag list if that failed.
        mLastId = "0";
        mPullRefreshListView.showFooterView();
        // A null tag list means the first stage never succeeded. Otherwise the subId from it is
        // reused.
        if (tagListBean == null) {
            initHeaderTagList("subject_assess",false);
        } else {
            initTopicList(mLastId,subId, false);
        }
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // A failed load-more falls back to the first page when nothing is held. Otherwise it
        // repeats the request from the last held topic's id.
        if (mTopicListBean == null) {
            mLastId = "0";
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
        }
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId,subId, false);
    }


}
