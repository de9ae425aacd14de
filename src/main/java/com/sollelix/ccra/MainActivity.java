/*
 * Home screen: an ExpandableListView fed by the adapter from a Main_IPresenter built with this
 * activity as its listener, plus a click handler that opens ExamActivity for Main_Model's first
 * paper as an exam not yet taken.
 */
package com.sollelix.ccra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sollelix.ccra.activity.exam.ExamActivity;
import com.sollelix.ccra.base.BaseActivity;

public class MainActivity extends BaseActivity implements MainListener{

    private ExpandableListView lv;
    private Main_Presenter presenter;
    private BaseExpandableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findView must run first, because init sets the adapter on lv.
        findView();
        init();
    }

    @Override
    protected void findView() {
        lv = (ExpandableListView) findViewById(R.id.lv);
        // A null indicator removes the default expand arrow from each group row.
        lv.setGroupIndicator(null);
    }

    @Override
    protected void init() {
        presenter = new Main_IPresenter(this);
        adapter = presenter.getAdapter();
        lv.setAdapter(adapter);
    }

    /**
     * The View parameter lets a layout onClick attribute call this method; the exam is the paper
     * of the group the list shows.
     */
    public void exam(View view) {
        Intent intent = new Intent(this,ExamActivity.class);
        intent.putExtra("id", new Main_Model().getMainBean().get(0).getId());
        // false makes ExamActivity load the paper to answer rather than stored results.
        intent.putExtra("isex", false);
        startActivity(intent);
    }
}
