/*
 * Screen that lists download items in an expandable list whose adapter comes from a
 * DownLoad_IPresenter, with a select-all toggle, an add-to-cache button and a link to
 * OffCacheActivity. Pull-to-refresh asks the presenter to reload, and the presenter answers
 * through the DownLoadListener callbacks. In onCreate, findView must run before init, because init
 * attaches listeners and the adapter to the views it finds.
 */
package com.sollelix.ccra.activity.newMain.lesson.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.offcache.OffCacheActivity;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.view.MyRefreshLayout.BGARefreshLayout;
import com.sollelix.ccra.view.MyRefreshLayout.BGAStickinessRefreshViewHolder;

public class DownLoadActivity extends BaseActivity implements DownLoadListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private DownLoad_Presenter presenter;
    private ExpandableListView elv;
    private RelativeLayout netfail;
    private TextView toCache;
    private TextView all;
    private TextView cache;

    private BGARefreshLayout mRefreshLayout;
    private BGAStickinessRefreshViewHolder refreshViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setWinColor(R.color.my_blue_);
        findView();
        init();
        initRefreshLayout();
    }

    /**
     * Only pull-to-refresh is used: the load-more text is emptied and the load-more callback
     * returns false.
     */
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
        netfail = (RelativeLayout) findViewById(R.id.netfail);
        all = (TextView) findViewById(R.id.all);
        cache = (TextView) findViewById(R.id.cache);
        toCache = (TextView) findViewById(R.id.toCache);
    }

    @Override
    protected void init() {
        presenter = new DownLoad_IPresenter(this);
        all.setOnClickListener(this);
        cache.setOnClickListener(this);
        toCache.setOnClickListener(this);
        // The adapter is set once; the presenter owns its data and notifies it on change.
        elv.setAdapter(presenter.getElvAdapter());
        // A null group indicator removes the default expand arrow from group rows.
        elv.setGroupIndicator(null);
    }

    @Override
    public void onClick(View v) {
        // Each button is matched by its view id; only one id can match a given click.
        if (v.getId() == cache.getId()){
            presenter.realCache();
        }
        if (v.getId() == all.getId()){
            // The label itself holds the toggle state, and it changes only if checkall returns
            // true. For example, "全选" calls checkall(true) and, on true, becomes "取消全选", so the
            // next tap calls checkall(false); on false the label stays and the next tap repeats
            // the same call.
            if (all.getText().toString().equals("全选")){
                boolean b = presenter.checkall(true);
                if (b){
                    all.setText("取消全选");
                }
            }else {
                boolean b = presenter.checkall(false);
                if (b){
                    all.setText("全选");
                }
            }
        }
        if (v.getId() == toCache.getId()){
            Intent intent = new Intent(this, OffCacheActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void addCacheEnd() {
        ToastUtils.makeText(this, "已添加到缓存列表");
    }

    @Override
    public void refreshDataEnd() {
        // Called by the presenter when a refresh finishes; the end logo is shown at once, with no
        // delay.
        refreshViewHolder.showEndLogo(mRefreshLayout);
    }

    @Override
    public void netFail(NetListener.NetFail netFail) {
        // Passes the netfail layout and the presenter's retry callback to BaseActivity's NetFail.
        NetFail(netfail, netFail);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means a load-more gesture never starts loading.
        return false;
    }
}
