/*
 * Shows the user's lessons in an expandable list backed by a MyLesson_IPresenter adapter, with
 * pull-to-refresh and no load-more. The presenter reports through MyLessonListener: showNoData
 * reveals the empty-state text, refreshDataEnd closes the refresh header, and netFail shows the
 * failure layout with a retry. In onCreate, findView runs before init, because init sets the
 * adapter on the list it finds.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.view.MyRefreshLayout.BGARefreshLayout;
import com.sollelix.ccra.view.MyRefreshLayout.BGAStickinessRefreshViewHolder;

public class MyLessonActivity extends BaseActivity implements MyLessonListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ExpandableListView elv;
    private TextView nodata;
    private RelativeLayout netfail;

    private MyLesson_Presenter presenter;

    private BGARefreshLayout mRefreshLayout;
    private BGAStickinessRefreshViewHolder refreshViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylesson);
        setWinColor(R.color.my_blue_);
        findView();
        init();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga);
        mRefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        refreshViewHolder = new BGAStickinessRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setRotateImage(R.mipmap.refresh);
        refreshViewHolder.setStickinessColor(R.color.my_gray);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("");
    }

    @Override
    protected void findView() {
        elv = (ExpandableListView) findViewById(R.id.elv);
        nodata = (TextView) findViewById(R.id.nodata);
        netfail = (RelativeLayout) findViewById(R.id.netfail);
    }

    @Override
    protected void init() {
        // The presenter receives this activity as its listener for all three callbacks.
        presenter = new MyLesson_IPresenter(this);
        elv.setAdapter(presenter.getElvAdapter());
        // A null group indicator drops the default expand arrow from group rows.
        elv.setGroupIndicator(null);
    }

    @Override
    public void showNoData() {
        // A pull-to-refresh hides the empty view again before it reloads.
        nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshDataEnd() {
        // Closing the header is delayed by 500 ms after the presenter reports the end, so the
        // refresh animation stays visible briefly even on a fast reload.
        elv.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshViewHolder.showEndLogo(mRefreshLayout);
            }
        }, 500);
    }

    @Override
    public void netFail(NetListener.NetFail netFail) {
        // Hands the netfail layout and the presenter's retry callback to BaseActivity's NetFail.
        NetFail(netfail, netFail);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        nodata.setVisibility(View.GONE);
        presenter.refreshData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps load-more from starting; only pull-to-refresh reloads.
        return false;
    }
}
