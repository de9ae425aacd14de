/*
 * Shows a list of 40 identical text rows inside a pull-to-refresh layout that uses a
 * stickiness-style header. onCreate sets up the list and then calls initRefreshLayout, which
 * registers this activity as the refresh delegate and installs the header. The stop button makes
 * the header show its end logo. The delegate callbacks do no work, and the load-more callback
 * returns false.
 */
package com.sollelix.ccra.activity.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.view.MyRefreshLayout.BGARefreshLayout;
import com.sollelix.ccra.view.MyRefreshLayout.BGAStickinessRefreshViewHolder;

public class temp_ extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    RecyclerView recyclerView;
    private Context context;
    private BGARefreshLayout mRefreshLayout;

    BGAStickinessRefreshViewHolder refreshViewHolder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_);
        // Kept so that the adapter can create row views with this activity as their context.
        context = this;
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder gets a new TextView with the same text, and onBindViewHolder binds
                // nothing, so all rows look alike.
                TextView tv = new TextView(context);
                tv.setText("呵呵呵呵");
                MyHolder myHolder = new MyHolder(tv);
                return myHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                // The row count is fixed at 40, with no backing data.
                return 40;
            }

            class MyHolder extends RecyclerView.ViewHolder{

                public MyHolder(View itemView) {
                    super(itemView);
                }
            }
        });

        initRefreshLayout();
    }



    /**
     * The header is configured before the layout receives it; its loading-more text is then set to
     * empty.
     */
    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.bga);
        mRefreshLayout.setDelegate(this);
        refreshViewHolder = new BGAStickinessRefreshViewHolder(this, true);
        refreshViewHolder.setRotateImage(R.mipmap.refresh);
        // Passes a color resource id rather than a resolved color value.
        refreshViewHolder.setStickinessColor(R.color.my_gray);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("");
    }

    public void stop(View view){
        // Asks the header to show its end logo inside mRefreshLayout.
        refreshViewHolder.showEndLogo(mRefreshLayout);
    }


    /**
     * Counter that next increments by one on each press.
     */
    int style = 0;

    public void next(View view){

        style++;

    }




    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false for every load-more request.
        return false;
    }
}
