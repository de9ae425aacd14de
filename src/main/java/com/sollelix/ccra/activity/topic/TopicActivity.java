/*
 * Screen that lists a paper's sections and questions in a RecyclerView whose adapter comes from
 * Topic_IPresnter. The screen reads id and isex from the Intent and shows the name and score text
 * the presenter pushes back through TopicListener.
 */
package com.sollelix.ccra.activity.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

public class TopicActivity extends BaseActivity implements TopicListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // id and isex are only passed on to getAdapter, which decides whether to load a fresh
        // paper or a graded one.
        id = getIntent().getStringExtra("id");
        isex = getIntent().getExtras().getBoolean("isex");
        // findView must run before init, because init uses rv.
        findView();
        init();
    }

    @Override
    protected void findView() {
        name = (TextView) findViewById(R.id.name);
        total = (TextView) findViewById(R.id.total);
        rv = (RecyclerView) findViewById(R.id.topic_rv);
        rootview = (ViewGroup) findViewById(R.id.rootview);
    }

    @Override
    protected void init() {
        presenter = new Topic_IPresnter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter returns at once with zero items and fills in when the presenter's network
        // load completes.
        rv.setAdapter(presenter.getAdapter(id, isex));
    }

    private TextView name;

    private TextView total;
    private RecyclerView rv;
    private String id;
    private Topic_Presenter presenter;
    private ViewGroup rootview;
    private boolean isex;

    public void exam(View view) {
    }

    /**
     * Called by the presenter from runnables posted to the listener's handler.
     */
    @Override
    public void setName(String text) {
        name.setText(text);
    }

    @Override
    public void setTotal(String text) {
        total.setText(text);

    }


}
