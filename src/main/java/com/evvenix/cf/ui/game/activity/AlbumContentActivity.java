/*
 * Shows one album's topics in a pull-to-refresh list and pages through them by last id. onCreate
 * reads subId from the intent, builds the list and adapter, creates an AlbumsDao with this
 * activity as listener and starts the first load. Every load goes through initTopicList with
 * request code 100, and the onStart, onSuccess and onError callbacks update the footer, loading
 * and retry views for that code. An mLastId of "0" means a fresh first page; any other value means
 * the page after that topic id, and onSuccess uses it to choose between replacing and appending.
 */
package com.evvenix.cf.ui.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.cf.R;
import com.evvenix.cf.dao.AlbumsDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AlbumContentActivity extends BaseActivity implements IItemClickListener, IRequestStatusListener, IPullToRefreshRetryListener {
    private PullToRefreshListView mPullRefreshListView;
    private RecommendListAdapter mRecommendListAdapter;
    private TopicListBean mTopicListBean;
    private AlbumsDao albumsDao;
    /**
     * Set before each request and read again in the callbacks, so it must not change between
     * sending and reply.
     */
    private String mLastId = "0";
    private AlbumContentHelper mListHelper;
    /**
     * Album id from the "subId" intent extra, sent with every page request.
     */
    private String subId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("详情");
        this.setContentView(R.layout.listview_layout);
        subId = getIntent().getStringExtra("subId");
        initList();
        buildListAdapter();
        albumsDao = new AlbumsDao(this,this);
        // onRequestRetry doubles as the first load: it resets the last id to "0" and shows the
        // footer.
        onRequestRetry();
    }

    private void initList() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListHelper = new AlbumContentHelper(this, mPullRefreshListView);
    }

    protected void buildListAdapter() {
        mRecommendListAdapter = new RecommendListAdapter(this);
        mPullRefreshListView.setAdapter(mRecommendListAdapter);
    }

    @Override
    public void onUserAvatarClick(int position) {

    }

    @Override
    public void onTopicDelClick(int position) {

    }

    @Override
    public void onTopicUpClick(View v, int position, boolean isUp) {

    }

    @Override
    public void onTopicDownClick(int position, boolean isDown) {

    }

    @Override
    public void onTopicCommentClick(int position) {

    }

    @Override
    public void onTopicItemClick(int position) {
        gotoDetailPage(position);
    }

    @Override
    public void onAttention(int id, int val, View v) {

    }

    @Override
    public void onRequestRetry() {
        mLastId = "0";
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId,subId,false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (mTopicListBean == null){
            mLastId = "0";
        } else {
            // Resumes after the id of the last loaded topic, so a failed next-page load retries
            // from the same point.
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
        }
        mPullRefreshListView.showFooterView();
        initTopicList(mLastId, subId,false);
    }

    private void initTopicList(String lastId,String subId,boolean isCache) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("params[subId]",subId);
        params.put("params[lastId]",lastId);
        // Always sends request code 100, the only code matched in onSuccess, onStart and onError.
        albumsDao.getAlbumsContent(params,100,false);
    }

    /**
     * Bridges the list widget's gestures to this activity's paging: pulling from the top reloads
     * from "0", reaching the bottom fetches the next page, and a tap opens the topic.
     */
    private class AlbumContentHelper extends PullToRefreshListHelper {

        public AlbumContentHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getList() {
            return mTopicListBean;
        }

        @Override
        public void onLoadTop() {
            mLastId = "0";
            initTopicList(mLastId, subId,false);
        }

        @Override
        public void onLoadBottom() {
            // There is nothing to page after until a first page has arrived, so bottom scrolls are
            // ignored before then.
            if (mTopicListBean == null || mTopicListBean.getSize() <= 0){
                return;
            }
            mPullRefreshListView.showFooterView();
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
            initTopicList(mLastId,subId,false);
        }

        @Override
        public void listViewItemClick(AdapterView parent, View view, int itemPosition, long id) {
            gotoDetailPage(itemPosition);
        }
    }

    private void gotoDetailPage(int itemPosition) {
        MobclickAgent.onEvent(this, "recommend_item");
        Intent intent = new Intent(this, TopicDetailActivity.class);
        // itemPosition must index mTopicListBean's data directly; that topic's id and editor flag
        // go to the detail screen, which is opened with request code 201.
        intent.putExtra("topic_id", mTopicListBean.getData().get(itemPosition).getId());
        intent.putExtra("is_editor", mTopicListBean.getData().get(itemPosition).getIs_editor());
        intent.putExtra("pos", itemPosition);
        ActivityUtils.next(this, intent, 201);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean responseObj) {
        if (responseObj == null){
            return;
        }
        switch (requestCode){
            case 100:
                mPullRefreshListView.onRefreshComplete();
                TopicListBean tempBean;
                mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this, "列表为空"));
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                // The first reply becomes the held bean and the adapter is given its data list, so
                // later pages are merged into that same list in place and only need
                // notifyDataSetChanged.
                if (mTopicListBean == null){    // 首次请求
                    mTopicListBean = (TopicListBean) responseObj;
                    mRecommendListAdapter.setDataList(mTopicListBean.getData());
                    // A page shorter than list_size is the last: 7 items with list_size 10 shows
                    // the no-more footer, while 10 items removes it so bottom loads can continue.
                    if (mTopicListBean.getData().size() < mTopicListBean.getList_size()) {
                        mPullRefreshListView.showNoMoreFooterView();
                    } else {
                        mPullRefreshListView.removeFooter();
                    }
                } else {
                    tempBean = (TopicListBean) responseObj;
                    // A reply to a "0" request is a refresh, so old items are dropped before the
                    // new page is added.
                    if ("0".equals(mLastId)){  // 下拉刷新
                        mTopicListBean.getData().clear();
                    }
                    if (tempBean.getData().isEmpty()){
                        // An empty page after a later id means the end was reached; an empty
                        // refresh only removes the footer and leaves the empty view.
                        if (!"0".equals(mLastId)){
                            mPullRefreshListView.showNoMoreFooterView();
                        } else {
                            mPullRefreshListView.removeFooter();
                        }
                    } else {
                        if (tempBean.getData().size() < tempBean.getList_size()) {
                            mPullRefreshListView.showNoMoreFooterView();
                        } else {
                            mPullRefreshListView.removeFooter();
                        }
                        mTopicListBean.getData().addAll(tempBean.getData());
                    }
                    mRecommendListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch(requestCode){
            case 100:
                mPullRefreshListView.onStart(mListHelper.getLoadingView(), "" + mLastId);
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch(requestCode){
            case 100:
                // Passes this activity as the retry listener along with mLastId, so a retry
                // re-enters onRequestRetry or onRequestLoadMoreRetry.
                mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, mLastId);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                ActivityUtils.goBack(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
