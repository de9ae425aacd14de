/*
 * Shows the user's course list on the home screen and lets pull-to-refresh reload it. initData
 * fetches the list over HTTP, or shows a retry view when there is no network or the request fails.
 * A good response is parsed into Find_Bean and swapped into datas on the main thread before the
 * adapter is notified. Each row counts finished downloads in the local cache database to show how
 * much of the course is stored offline. Only courses flagged islooker can be opened.
 */
package com.sollelix.ccra.activity.newMain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.lesson.LessonActivity;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.base.BaseFragment;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;
import com.sollelix.ccra.view.MyProgressBar;
import com.sollelix.ccra.view.MyRefreshLayout.BGARefreshLayout;
import com.sollelix.ccra.view.MyRefreshLayout.BGAStickinessRefreshViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

public class Fragment_Find extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView recyclerView;
    private Find_Bean bean;
    private Context context;
    private View view, temp;
    private MyAdapter adapter;
    private BGAStickinessRefreshViewHolder refreshViewHolder;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Opened on the cache store; onBindViewHolder queries it for second- and third-level records
     * every time a row binds.
     */
    SQLiteUtils sqLiteUtils;
    /**
     * Guards the update dialog, so init, which runs on every onCreateView, creates it only once
     * per fragment instance.
     */
    private boolean boo = true;
    /**
     * Read by the adapter on the main thread and replaced only inside a posted Runnable, so the
     * swap and the notify stay in order.
     */
    private ArrayList<Find_Bean.data> datas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find, container, false);
        findView();
        init();
        return view;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        temp = view.findViewById(R.id.temp);
    }

    @Override
    protected void init() {
        sqLiteUtils = new SQLiteUtils(getActivity(), "cache");
        context = getActivity();
        bean = new Find_Bean();
        datas = new ArrayList<>();
        adapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        initRefreshLayout();
        if (boo) {
            new UpdateDialog(getActivity());
            boo = false;
        }
        // The first load shows the loading indicator, unlike a pull-to-refresh load.
        initData(false);
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga);
        mRefreshLayout.setDelegate(this);
        refreshViewHolder = new BGAStickinessRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setRotateImage(R.mipmap.refresh);   //设置下拉图片
        refreshViewHolder.setStickinessColor(R.color.my_gray);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("");
    }

    /**
     * Both the notify and the refresh-end call are posted to the RecyclerView, so they run on the
     * UI thread after any data swap already queued there. On a refresh the header is closed 500 ms
     * later.
     */
    private void invalidates(final boolean isrefresh) {
        if (adapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            if (isrefresh) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshViewHolder.showEndLogo(mRefreshLayout);// 隐藏刷新控件

                    }
                }, 500);

            }
        }
    }

    private void initData(final boolean isrefresh) {//获取网络数据
        // Null network info means no connection. The retry button closes the refresh header and
        // loads again with the loading indicator.
        if (((BaseActivity) getActivity()).getNetInfo() == null) {//无网络
            ((BaseActivity) getActivity()).NetFail((RelativeLayout) temp, new NetListener.NetFail() {
                @Override
                public void onClickAgain() {
                    refreshViewHolder.showEndLogo(mRefreshLayout);
                    initData(false);
                }
            });
        } else {
            // The URL is built from the application's codeid and the logged-in user's login name.
            String url = Value.find_fragment(((BaseActivity) getActivity()).getMyApplication().codeid, ((BaseActivity) getActivity()).getMyApplication().user_bean.getLoginname());
            HttpUtils.HttpGet httpGet = HttpUtils.getInit(url);
            if (!isrefresh) {
                httpGet.addloading((BaseActivity) getActivity());
            }
            httpGet.newCall(new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(Response response) {
                    try {
                        String result = response.body().string();
                        // Only a body containing true is parsed. Any other body leaves the list
                        // unchanged and calls neither invalidates nor failure.
                        if (result.contains("true")) {
                            Gson gson = new Gson();
                            final Find_Bean data = gson.fromJson(result, Find_Bean.class);
                            // Posted before invalidates posts its notify, so the main thread sees
                            // the new list before the adapter is told.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {// 在主线程换数据，与notify同步
                                    bean = data;
                                    datas = (ArrayList<Find_Bean.data>) bean.getData();
                                }
                            });
                            invalidates(isrefresh);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Read or parse errors are handled like a network failure and show the
                        // retry view.
                        failure(null);
                    }


                }

                @Override
                public void failure(Request request) {
                    ((BaseActivity) context).NetFail((RelativeLayout) temp, new NetListener.NetFail() {
                        @Override
                        public void onClickAgain() {
                            refreshViewHolder.showEndLogo(mRefreshLayout);
                            initData(false);
                        }
                    });
                    // The list is redrawn with its old data and, on a refresh, the header is
                    // closed.
                    invalidates(isrefresh);
                }
            }).start();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initData(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns down load-more, so only pull-to-refresh reloads.
        return false;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyHolder holder = new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_new_main, parent, false));
            return holder;
        }

        /**
         * Binds one course. The position captured here is used again on click, so the click reads
         * datas at that index.
         */
        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            // Study progress is turned into a float and read against the holder's maximum of 100.
            holder.myProgressBar.setProgress(1.0f * datas.get(position).getStudybar());
            holder.hour.setText(datas.get(position).getHour() + "节课");
            // k counts downloaded lessons. A second-level record counts once when its isover is
            // 100 and it has no third-level children, and each third-level child with isover 100
            // counts once. For example, with hour 3, one finished leaf plus children at 100 and 50
            // gives k of 2, and the label shows (2/3).
            int k = 0;
            ArrayList<DBResult> allData = (ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(datas.get(position).getId() + "", "second");
            for (int i = 0; i < allData.size(); i++) {
                String parentid = allData.get(i).getMyid();
                String isOver = allData.get(i).getIsover();
                ArrayList<DBResult> thirds = (ArrayList<DBResult>) sqLiteUtils.findByParentIdCopy(parentid, "third");
                if (isOver.equals("100") && thirds.size() == 0) {
                    k++;
                }
                for (int j = 0; j < thirds.size(); j++) {
                    if (thirds.get(j).getIsover().equals("100")) {
                        k++;
                    }
                }
            }
            // Only an exact match with the course's hour count shows the fully cached text.
            if (k == datas.get(position).getHour()) {
                holder.buffer.setText("已缓冲");
            } else {
                holder.buffer.setText("已缓冲(" + k + "/" + datas.get(position).getHour() + ")");
            }
            holder.tv_name.setText(datas.get(position).getName());
            ImageUtils.displayImage(datas.get(position).getImg(), holder.image, getActivity().getResources().getDrawable(R.mipmap.def));
            // islook is visible only for courses that cannot be opened, and the click below
            // ignores those rows.
            if (datas.get(position).islooker()) {
                holder.islook.setVisibility(View.GONE);
            } else {
                holder.islook.setVisibility(View.VISIBLE);
            }
            holder.setOnItemClickListener(new MyOnItemClickListener() {
                @Override
                public void onItemClickListener(View v) {
                    if (datas.get(position).islooker()) {
                        Intent intent = new Intent(context, LessonActivity.class);
                        // The course id is passed as a string extra named id.
                        intent.putExtra("id", (datas.get(position).getId() + ""));
                        ((Activity) context).startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current datas, which is why the list is swapped on the main thread with
            // the notify following.
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            MyProgressBar myProgressBar;
            TextView hour;
            TextView tv_name;
            TextView buffer;
            ImageView image;
            TextView islook;

            public MyHolder(View itemView) {
                super(itemView);
                myProgressBar = (MyProgressBar) itemView.findViewById(R.id.my_progress);
                // Sets the scale that setProgress values are read against.
                myProgressBar.setMaxProgress(100);
                hour = (TextView) itemView.findViewById(R.id.tv_hour);
                buffer = (TextView) itemView.findViewById(R.id.tv_buffer);
                image = (ImageView) itemView.findViewById(R.id.image);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                islook = (TextView) itemView.findViewById(R.id.islook);


            }

            private MyOnItemClickListener myOnItemClickListener;

            /**
             * Called on every bind, so the stored listener and the item's click listener are
             * replaced with the current position's ones.
             */
            public void setOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
                this.myOnItemClickListener = myOnItemClickListener;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClickListener(itemView);
                        }
                    }
                });
            }
        }
    }

    interface MyOnItemClickListener {
        void onItemClickListener(View v);
    }

}
