/*
 * Shows the current user's exam log as a vertical list. The activity builds its views, creates the
 * presenter and attaches the presenter's adapter to the list, and the presenter calls showNoData
 * back when there is nothing to show.
 */
package com.sollelix.ccra.activity.newMain.examlog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

public class ExamLogActivity extends BaseActivity implements ExamLogListener {

    private RecyclerView recyclerView;
    private ExamLog_Presenter presenter;
    private TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examlog);
        setWinColor(R.color.my_blue_);
        findView();
        init();
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        nodata = (TextView) findViewById(R.id.nodata);
    }

    @Override
    protected void init() {
        // The presenter starts its request in its constructor, so the request is already running
        // when the adapter is attached.
        presenter = new ExamLog_IPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());
    }

    @Override
    public void showNoData() {
        // Nothing in this class hides the label again, so once shown it stays visible.
        nodata.setVisibility(View.VISIBLE);
    }
}
