/*
 * Shows the offline-cache list in a RecyclerView whose adapter comes from the presenter, and turns
 * button clicks into presenter calls for start-all, delete mode, select-all and delete. The
 * presenter reports back through the OffCacheListener methods, which change the start-all button
 * and the delete label. onCreate must run findView before init, because init attaches listeners to
 * the views that findView looks up. onResume registers the presenter's download listener before
 * refreshing.
 */
package com.sollelix.ccra.activity.newMain.offcache;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

public class OffCacheActivity extends BaseActivity implements OffCacheListener , View.OnClickListener {

    private RecyclerView recyclerView;
    private View delete;
    private View un_delete;
    private View tv_parent;
    private TextView startAll;
    private View startAll_;
    private OffCache_Presenter presenter;
    private TextView tv_checkAll;
    private TextView tv_real_delete;
    private Drawable start;
    private Drawable stop;

    @Override
    public void setStartAllText(final String test) {
        // View.post queues the update on the UI thread, so the presenter may call this setter from
        // any thread.
        startAll.post(new Runnable() {
            @Override
            public void run() {
                // "隐藏" hides the start-all button instead of showing it as text
                if(test.equals("隐藏")){
                    startAll.setVisibility(View.GONE);
                    startAll_.setVisibility(View.GONE);
                }else {
                    startAll.setVisibility(View.VISIBLE);
                    startAll_.setVisibility(View.VISIBLE);
                    // The "暂停" check comes first, so text containing both words gets the stop
                    // icon.
                    if(test.contains("暂停")){
                        // setCompoundDrawables draws using each drawable's own bounds, which init
                        // sets; without bounds the icon would not appear.
                        startAll.setCompoundDrawables(stop,null,null,null);
                    }else if(test.contains("开始")){
                        startAll.setCompoundDrawables(start,null,null,null);
                    }
                    startAll.setText(test);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offcache);
        setWinColor(R.color.my_blue_);

        findView();
        init();

    }

    @Override
    protected void findView() {
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        delete=findViewById(R.id.delete);
        un_delete=findViewById(R.id.un_delete);
        tv_parent=findViewById(R.id.tv_parent);
        startAll=(TextView)findViewById(R.id.startAll);
        startAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // presenter is only assigned in init, which onCreate runs right after findView, so
                // it exists before any click arrives.
                presenter.startAll();
            }
        });
        startAll_=findViewById(R.id.startAll_);
        tv_checkAll=(TextView)findViewById(R.id.tv_checkAll);
        tv_real_delete=(TextView)findViewById(R.id.tv_real_delete);
    }

    @Override
    protected void init() {
        stop=getResources().getDrawable(R.mipmap.stop_all);
        stop.setBounds(0,0,stop.getMinimumWidth(),stop.getMinimumHeight());
        start=getResources().getDrawable(R.mipmap.start_all);
        start.setBounds(0,0,start.getMinimumWidth(),start.getMinimumHeight());
        // The activity passes itself, so the presenter can call changeText and setStartAllText on
        // it.
        presenter=new OffCache_IPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        delete.setOnClickListener(this);
        un_delete.setOnClickListener(this);
        tv_real_delete.setOnClickListener(this);
        tv_checkAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves four views, so the branch is chosen by comparing view ids.
        if (view.getId() == delete.getId()){
            delete.setVisibility(View.GONE);
            un_delete.setVisibility(View.VISIBLE);
            tv_parent.setVisibility(View.VISIBLE);
            // Entering delete mode resets the label to a plain gray "删除" with no count.
            presenter.showdelete();
            tv_real_delete.setText("删除");
            tv_real_delete.setTextColor(getResources().getColor(R.color.my_gray));
        }else if(view.getId()==un_delete.getId()){
            delete.setVisibility(View.VISIBLE);
            un_delete.setVisibility(View.GONE);
            tv_parent.setVisibility(View.GONE);
            presenter.hidedelete();
        }else if(view.getId() ==tv_checkAll.getId()){
            // The button's own text holds the select-all state; appending "" turns the
            // CharSequence into a String so equals can match.
            if("全选".equals(tv_checkAll.getText()+"")){
                presenter.checkAll();
                tv_checkAll.setText("取消全选");
            }else{
                presenter.unCheckAll();
                tv_checkAll.setText("全选");
            }
        }else if (view.getId()==tv_real_delete.getId()){
            presenter.realDelete();
        }
    }

    @Override
    public void changeText(int size) {
        // For example, size 0 gives gray "删除", and size 3 gives red "删除(3)".
        if(size==0){
            tv_real_delete.setText("删除");
            tv_real_delete.setTextColor(getResources().getColor(R.color.my_gray));
        }else{
            tv_real_delete.setText("删除"+"("+size+")");
            tv_real_delete.setTextColor(getResources().getColor(R.color.my_red));
        }
    }


    @Override
    protected void onResume() {
        // The download listener is set before onresume, so the refresh runs with the callback
        // already registered.
        presenter.setDownListener();
        presenter.onresume();
        super.onResume();
    }
}
