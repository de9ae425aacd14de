/*
 * Shows the items under one parent, read from the Intent extras "parentid" and "parentname", in a
 * RecyclerView whose adapter comes from the presenter. Clicks on the toolbar views switch delete
 * mode on or off, select or clear all, delete, or start all, and each click is passed to the
 * presenter. The presenter reports back through changeText with a count for the delete button and
 * through setStartAllText with the label for the start-all button. The presenter closes its
 * database in onDestroy.
 */
package com.sollelix.ccra.activity.newMain.offcache.details;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

public class OffCacheDetailsActivity extends BaseActivity implements OffCacheDetailsListener,View.OnClickListener{

	private OffCacheDetails_Presenter presenter;

	private String parentid;
	private String parentname;

	private RecyclerView recyclerView;

	private View delete;
	private View un_delete;
	private View tv_parent;
	private TextView tv_checkAll;
	private TextView tv_real_delete;
	private TextView startAll;
	private View startAll_;

	private TextView name;
	private Drawable stop;
	private Drawable start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offcachedetails);
		setWinColor(R.color.my_blue_);
		// getExtras() returns null when the Intent carries no extras, so this screen must be
		// started with an Intent that has extras.
		parentid = getIntent().getExtras().getString("parentid");
		parentname  = getIntent().getExtras().getString("parentname");
		// findView must run before init, because init uses the view fields it fills.
		findView();
		init();
	}

	@Override
	protected void findView() {
		recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
		delete = findViewById(R.id.delete);
		un_delete = findViewById(R.id.un_delete);
		tv_parent = findViewById(R.id.tv_parent);
		tv_checkAll = (TextView)findViewById(R.id.tv_checkAll);
		startAll = (TextView)findViewById(R.id.startAll);
		startAll_ = findViewById(R.id.startAll_);
		name = (TextView)findViewById(R.id.name);
		tv_real_delete = (TextView)findViewById(R.id.tv_real_delete);
	}

	@Override
	protected void init() {

		// setCompoundDrawables draws a drawable within its own bounds, so both icons get bounds
		// here at their minimum size, or they would not show.
		stop = getResources().getDrawable(R.mipmap.stop_all);
		stop.setBounds(0, 0, stop.getMinimumWidth(),stop.getMinimumHeight());
		start = getResources().getDrawable(R.mipmap.start_all);
		start.setBounds(0, 0, start.getMinimumWidth(),start.getMinimumHeight());

		name.setText(parentname);
		presenter = new OffCacheDetails_IPresenter(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is built by the presenter for this parentid; it is set after the layout
		// manager.
		recyclerView.setAdapter(presenter.getAdapter(parentid));
		presenter.setDownListener();
	    recyclerView.setItemAnimator(new DefaultItemAnimator());

		delete.setOnClickListener(this);
	    un_delete.setOnClickListener(this);
		tv_real_delete.setOnClickListener(this);
		tv_checkAll.setOnClickListener(this);
		startAll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id, so each clickable view needs its own distinct id.
		if(v.getId() == delete.getId()){
			// Entering delete mode swaps the two toggle views, shows tv_parent, and resets the
			// delete button to grey "删除" with no count.
			delete.setVisibility(View.GONE);
			un_delete.setVisibility(View.VISIBLE);
			tv_parent.setVisibility(View.VISIBLE);
			presenter.showdelete();
			tv_real_delete.setText("删除");
			tv_real_delete.setTextColor(getResources().getColor(R.color.my_gray));
		}else if(v.getId() == un_delete.getId()){
			delete.setVisibility(View.VISIBLE);
			un_delete.setVisibility(View.GONE);
			tv_parent.setVisibility(View.GONE);
			presenter.hidedelete();
		}else if(v.getId() == tv_checkAll.getId()){
			// The label holds the select-all state. "全选" means the next click selects all and
			// changes the label to "取消全选"; any other text clears all and sets "全选" again.
			if("全选".equals(tv_checkAll.getText()+"")){
				presenter.checkAll();
				tv_checkAll.setText("取消全选");
			}else{
				presenter.unCheckAll();
				tv_checkAll.setText("全选");
			}
		}else if(v.getId() == tv_real_delete.getId()){
			presenter.realDelete();
		}else if(v.getId() == startAll.getId()){
			presenter.startAll();
		}
	}

	@Override
	public void changeText(int size) {
		// With size 3 the button reads "删除(3)" in red. With 0 it goes back to grey "删除".
		if(size==0){
			tv_real_delete.setText("删除");
			tv_real_delete.setTextColor(getResources().getColor(R.color.my_gray));
		}else{
			tv_real_delete.setText("删除(" +size +")");
			tv_real_delete.setTextColor(getResources().getColor(R.color.my_red));
		}
	}

	@Override
	public void setStartAllText(final String text) {

		// The update is posted to the view's UI thread, so the presenter may call this from
		// another thread.
		startAll.post(new Runnable() {
			@Override
			public void run() {
				// "隐藏" hides both start-all views. Other text shows them and picks an icon: text
				// containing "暂停" gets the stop icon, text containing "开始" gets the start icon,
				// and any other text keeps the current icon.
				if(text.equals("隐藏")){
					startAll.setVisibility(View.GONE);
					startAll_.setVisibility(View.GONE);
				}else{
					startAll.setVisibility(View.VISIBLE);
					startAll_.setVisibility(View.VISIBLE);
					if(text.contains("暂停")){
						startAll.setCompoundDrawables(stop, null, null, null);
					}else if(text.contains("开始")){
						startAll.setCompoundDrawables(start, null, null, null);
					}
					startAll.setText(text);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The database is closed before the base class tears the activity down.
		presenter.closeDB();
		super.onDestroy();
	}
}
