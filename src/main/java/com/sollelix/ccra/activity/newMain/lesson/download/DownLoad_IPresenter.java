/*
 * Shows a three-level course tree (groups, second-level items, sub-items) in an expandable list,
 * so the user can pick videos to cache, and then stores the picks in a local SQLite cache. The
 * tree comes from a download-list request and is kept in one shared list that the adapter and
 * realCache both index by position. Each bean's change flag holds its selection: group and child
 * views read and set these flags, and some selections reach lower levels only when those rows are
 * redrawn. realCache walks the flags and writes chosen items and any missing ancestors into the
 * "first", "second" and "third" tables. It also queues new video ids with the application and then
 * tells the listener it has finished.
 */
package com.sollelix.ccra.activity.newMain.lesson.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class DownLoad_IPresenter extends BasePresenter implements DownLoad_Presenter {


    private DownLoadListener downLoadListener;
    /**
     * Holds the last parsed response. After a parse, datas is the same list as bean.getData(), so
     * the group view can read covers from either.
     */
    private DownLoad_Bean bean;
    /**
     * The tree that every adapter method and realCache index by position. It starts empty, so the
     * list shows no groups until a response has been parsed.
     */
    private ArrayList<DownLoad_Bean.Data> datas;
    private MyElvAdaper adapter;
    /**
     * The cache database named "cache". Every lookup by myid or vedioid and every row write goes
     * through it.
     */
    SQLiteUtils sqLiteUtils;

    /**
     * Starts the first fetch with getdata and then opens the cache database. The listener must
     * already report network state, application and context when the presenter is built.
     */
    public DownLoad_IPresenter(DownLoadListener downLoadListener) {
        super(downLoadListener);
        this.downLoadListener = downLoadListener;

        bean = new DownLoad_Bean();

        datas = new ArrayList<>();


        getdata();

        sqLiteUtils = new SQLiteUtils(downLoadListener.getConext(), "cache");

    }


    /**
     * Creates the adapter lazily and returns the same instance on later calls, so datachange and
     * checkall notify the adapter the list actually shows.
     */
    public BaseExpandableListAdapter getElvAdapter() {


        if (adapter == null) {
            adapter = new MyElvAdaper();
        }


        return adapter;
    }

    public void datachange() {
        // Creates the adapter if it is still absent, so a response that arrives before the list
        // asks for an adapter still leaves one ready to show the new data.
        if (adapter == null) {
            adapter = new MyElvAdaper();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * true 全选 false 全部取消
     */
    @Override
    public boolean checkall(boolean checked) {


        // Returns false and changes nothing when there is no data or no adapter yet. Selecting all
        // sets only the group flags; getChildView then marks children and sub-items as their rows
        // are drawn, skipping items already cached. Clearing has to reset all three levels,
        // because nothing else clears child flags.
        if (datas != null && adapter != null && datas.size() != 0) {

            if (checked) {
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setChange(true);
                }
            } else {

                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setChange(false);
                    for (int x = 0; x < datas.get(i).getSon().size(); x++) {

                        datas.get(i).getSon().get(x).setChange(false);
                        for (int y = 0; y < datas.get(i).getSon().get(x).getSon().size(); y++) {
                            datas.get(i).getSon().get(x).getSon().get(y).setChange(false);
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();

            return true;
        }

        return false;
    }

    /**
     * 真正写入数据库
     */
    @Override
    public void realCache() {

        // Walks every group, second-level item and sub-item once. It writes rows only for checked
        // items that have a non-empty video id, and adds their ancestors when those are missing.
        for (int i = 0; i < datas.size(); i++) {
            for (int x = 0; x < datas.get(i).getSon().size(); x++) {

                if (datas.get(i).getSon().get(x).isChange() && datas.get(i).getSon().get(x).getVideoid() != null && !datas.get(i).getSon().get(x).getVideoid().isEmpty()) {

                    // A checked second-level item is stored as a row of its own only when it has
                    // no sub-items. For example, with group 5 and a leaf child 12 with video id
                    // "abc", "12" is not found in "second", so a row with parent "5" and maxcount
                    // "0" is written, "abc" is queued, and a "first" row for 5 is added if absent.
                    if (datas.get(i).getSon().get(x).getSon().size() == 0) {
                        //第二级
                        boolean queue = sqLiteUtils.findByMyId(datas.get(i).getSon().get(x).getId() + "", "second") == null;

                        /**
                         * 写入第二级数据
                         */
                        writeDB("second", datas.get(i).getId() + "",
                                datas.get(i).getSon().get(x).getId() + "",
                                datas.get(i).getSon().get(x).getVideoid(),
                                datas.get(i).getSon().get(x).getName(),
                                datas.get(i).getSon().get(x).getCover(),
                                datas.get(i).getSon().get(x).getSon().size() + "");
                        if (queue) {
                            // Queues the download only when no second-level row with this id
                            // existed, so an item cached earlier is not queued again; the row is
                            // written first, so a quick download finds it to mark as done.
                            downLoadListener.getMyApplication().addDowningId(datas.get(i).getSon().get(x).getVideoid().trim(),
                                    "second");
                        }
                        //查询是否有父级
                        boolean exists = findByParentID("first", datas.get(i).getId() + "");
                        // 写入父级数据
                        if (!exists) {
                            // First-level rows use parent id "-1", an empty video id and the
                            // group's lesson count as maxcount.
                            writeDB("first", "-1", datas.get(i).getId() + "",
                                    "",
                                    datas.get(i).getName(),
                                    datas.get(i).getCover(),
                                    datas.get(i).getSumlessons() + "");
                        }
                    }
                }


                // Sub-items are tested whether or not their second-level item is checked, so
                // choosing a single sub-item is enough to cache it.
                for (int y = 0; y < datas.get(i).getSon().get(x).getSon().size(); y++) {
                    if (datas.get(i).getSon().get(x).getSon().get(y).isChange() && datas.get(i).getSon().get(x).getSon().get(y).getVideoid() != null && !datas.get(i).getSon().get(x).getSon().get(y).getVideoid().isEmpty()) {
                        //第三级

                        boolean queue = sqLiteUtils.findByMyId(datas.get(i).getSon().get(x).getSon().get(y).getId() + "", "third") == null;

                        // A third-level row takes the second-level id as its parent and an empty
                        // maxcount.
                        writeDB("third", datas.get(i).getSon().get(x).getId() + "",
                                datas.get(i).getSon().get(x).getSon().get(y).getId() + "",
                                datas.get(i).getSon().get(x).getSon().get(y).getVideoid(),
                                datas.get(i).getSon().get(x).getSon().get(y).getName(),
                                datas.get(i).getSon().get(x).getSon().get(y).getCover(),
                                "");
                        if (queue) {
                            // As at the second level, the download is queued only if this
                            // third-level id was not stored yet.
                            downLoadListener.getMyApplication().addDowningId(datas.get(i).getSon().get(x).getSon().get(y).getVideoid().trim(),
                                    "third");
                        }


                        //查询是否有该父级
                        boolean exists = findByParentID("second", datas.get(i).getSon().get(x).getId() + "");
                        // 写入父级数据
                        if (!exists) {
                            // The missing second-level parent is written with its sub-item count
                            // as maxcount, and then the group is written if missing. Every stored
                            // sub-item therefore ends up with its whole ancestor chain in the
                            // cache.
                            writeDB("second", datas.get(i).getId() + "",
                                    datas.get(i).getSon().get(x).getId() + "",
                                    datas.get(i).getSon().get(x).getVideoid(),
                                    datas.get(i).getSon().get(x).getName(),
                                    datas.get(i).getSon().get(x).getCover(),
                                    (datas.get(i).getSon().get(x).getSon() == null ? 0 : datas.get(i).getSon().get(x).getSon().size()) + "");
                        }

                        //查询是否有父级
                        boolean exists2 = findByParentID("first", datas.get(i).getId() + "");
                        // 写入父级数据
                        if (!exists2) {
                            writeDB("first", "-1", datas.get(i).getId() + "",
                                    "",
                                    datas.get(i).getName(),
                                    datas.get(i).getCover(),
                                    datas.get(i).getSumlessons() + "");
                        }


                    }
                }

            }
        }
        // Called once after the walk, even when nothing was written or datas is empty.
        downLoadListener.addCacheEnd();
    }

    /***
     * 刷新数据
     */
    @Override
    public void refreshData() {
        // With no network info, no request is sent; the listener shows a failure whose retry calls
        // refreshData again.
        if (downLoadListener.getBaseActivity().getNetInfo() == null) {
            downLoadListener.netFail(new NetListener.NetFail() {
                @Override
                public void onClickAgain() {
                    refreshData();
                }
            });

            return;
        }
        // Requests the same download list as getdata, built from the application's codeid and the
        // user's login name.
        HttpUtils.getInit(Value.downlist(downLoadListener.getMyApplication().codeid,
                downLoadListener.getMyApplication().user_bean.getLoginname()))
                .newCall(new HttpUtils.MyCallBack() {
                    @Override
                    public void CallBackResponse(Response response) {
                        try {
                            String body = response.body().string();
                            // A body that contains the text "false" anywhere is ignored: datas
                            // stays as it was, and neither datachange nor refreshDataEnd runs.
                            if (!body.contains("false")) {
                                Gson gson = new Gson();
                                bean = gson.fromJson(body, DownLoad_Bean.class);
                                // Replacing datas with newly parsed beans drops every check flag
                                // set before the refresh.
                                datas = (ArrayList<DownLoad_Bean.Data>) bean.getData();

                                // The adapter update and the end-of-refresh notice go through the
                                // listener's handler instead of running inside the HTTP callback.
                                downLoadListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        datachange();
                                        downLoadListener.refreshDataEnd();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unreadable body is shown like a failed request, with retry.
                            failure(null);
                        }
                    }

                    @Override
                    public void failure(Request request) {
                        // Besides offering a retry, failure also posts refreshDataEnd, so the
                        // listener learns the refresh is over even when it failed.
                        downLoadListener.netFail(new NetListener.NetFail() {
                            @Override
                            public void onClickAgain() {
                                refreshData();
                            }
                        });
                        downLoadListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                downLoadListener.refreshDataEnd();
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * 写入数据库
     *
     * @param tablename 表名
     * @param parentid 上一级ID  第一层ID是 fristID 第二层是 second ID
     * @param myid     真实id
     * @param vedioid  第二层 无视频ID 第三层有 ，其他层 写入“”
     * @param name     显示的文本内容
     * @param imageurl http://  图片URL
     * @param maxcount 最大可下载数  传"" 在不上传最大数
     */
    private void writeDB(String tablename, String parentid, String myid, String vedioid, String name, String imageurl, String maxcount) {
        // Never overwrites: if a row with this myid is already in the table, nothing is saved. A
        // new row starts with isover "0" and an empty pro and size.
        if (sqLiteUtils.findByMyId(myid, tablename) == null) {

            DBResult result = new DBResult();
            result.setIsover("0");
            result.setMyid(myid);
            result.setPro("");
            result.setImageurl(imageurl);
            result.setParentid(parentid);
            result.setMaxcount(maxcount);
            result.setName(name);
            result.setVedioid(vedioid);
            result.setSize("");
            if (sqLiteUtils.findByMyId(myid, tablename) == null) {
                sqLiteUtils.save(result,tablename);
            }

        }


    }

    /**
     * 根据父级ID和 表名 查询名字是否为空
     *
     * @param tablename 表名
     * @param parentid  父级ID
     */
    private boolean findByParentID(String tablename, String parentid) {
        // Looks up the row whose own myid equals the given id, so it tells whether the parent
        // itself is stored. A stored row with an empty name counts as absent, yet writeDB will
        // still not replace it.
        DBResult result = sqLiteUtils.findByMyId(parentid, tablename);
        if (result == null || result.getName().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /****
     * 获取课程列表
     */

    public void getdata() {

        // Same no-network handling as refreshData, with a retry that calls getdata again.
        if (downLoadListener.getBaseActivity().getNetInfo() == null) {
            downLoadListener.netFail(new NetListener.NetFail() {
                @Override
                public void onClickAgain() {
                    getdata();
                }
            });

            return;
        }

        // Same request as refreshData, but addloading ties a loading display to it, and a
        // successful parse only redraws the list without calling refreshDataEnd.
        HttpUtils.getInit(Value.downlist(downLoadListener.getMyApplication().codeid,
                downLoadListener.getMyApplication().user_bean.getLoginname()))
                .addloading(downLoadListener)
                .newCall(new HttpUtils.MyCallBack() {
                    @Override
                    public void CallBackResponse(Response response) {
                        try {
                            String body = response.body().string();
                            // As in refreshData, a body containing "false" leaves the current data
                            // untouched.
                            if (!body.contains("false")) {
                                Gson gson = new Gson();
                                bean = gson.fromJson(body, DownLoad_Bean.class);
                                datas = (ArrayList<DownLoad_Bean.Data>) bean.getData();
                                downLoadListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        datachange();
                                    }
                                });

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unreadable body is shown like a failed request, with retry.
                            failure(null);
                        }
                    }

                    @Override
                    public void failure(Request request) {
                        // On failure only the retry prompt is shown; no end notice is sent to the
                        // listener.
                        downLoadListener.netFail(new NetListener.NetFail() {
                            @Override
                            public void onClickAgain() {

                                getdata();
                            }
                        });
                    }
                })
                .start();

    }


    /**
     * Groups come from datas and list children are the second-level items. Third-level sub-items
     * are not list children: they are rows added inside each child view.
     */
    class MyElvAdaper extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return datas.get(groupPosition).getSon().size();
        }

        /**
         * getGroup and getChild return null, so code that needs the data has to read datas by
         * position.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Ids are simply positions. hasStableIds still reports true, so the ids are valid only
         * while datas is not replaced.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Inflates a new view on every call and ignores convertView, so each redraw builds
            // fresh rows and click listeners.
            View view = View.inflate(downLoadListener.getConext(), R.layout.download_item1, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView arrows = (ImageView) view.findViewById(R.id.arrows);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            // Loads the group cover, showing the default drawable in its place.
            ImageUtils.displayImage(bean.getData().get(groupPosition).getCover(), image
                    , downLoadListener.getConext().getResources().getDrawable(R.mipmap.def));
            if (isExpanded) {
                arrows.setImageResource(R.mipmap.arrows_top);
            } else {
                arrows.setImageResource(R.mipmap.arrows_bottom);
            }
            TextView less = (TextView) view.findViewById(R.id.less);
            HashMap<String, String> son_id = new HashMap<>();

            TextView cache = (TextView) view.findViewById(R.id.cache);
            final ImageView change = (ImageView) view.findViewById(R.id.change);
            // Only the checked state sets an image; an unchecked group keeps the layout's own
            // image.
            if (datas.get(groupPosition).isChange()) {
                change.setImageResource(R.mipmap.red_checked);
            }
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking a group sets the flag on every descendant, cached or not;
                    // unchecking clears every one of them. The list is then redrawn so child rows
                    // repaint.
                    if (!datas.get(groupPosition).isChange()) {

                        datas.get(groupPosition).setChange(true);
                        for (int i = 0; i < datas.get(groupPosition).getSon().size(); i++) {
                            datas.get(groupPosition).getSon().get(i).setChange(true);
                            for (int ii = 0; ii < datas.get(groupPosition).getSon().get(i).getSon().size(); ii++) {
                                datas.get(groupPosition).getSon().get(i).getSon().get(ii).setChange(true);
                            }
                        }
                        change.setImageResource(R.mipmap.red_checked);
                    } else {
                        datas.get(groupPosition).setChange(false);
                        change.setImageResource(R.mipmap.unchecked);
                        for (int i = 0; i < datas.get(groupPosition).getSon().size(); i++) {
                            datas.get(groupPosition).getSon().get(i).setChange(false);
                            for (int ii = 0; ii < datas.get(groupPosition).getSon().get(i).getSon().size(); ii++) {
                                datas.get(groupPosition).getSon().get(i).getSon().get(ii).setChange(false);
                            }
                        }

                    }
                    MyElvAdaper.this.notifyDataSetChanged();
                }
            });
            name.setText(datas.get(groupPosition).getName());
            less.setText(datas.get(groupPosition).getSumlessons() + "节课");
            // The cached count always shows 0 against the group's total lessons, for example
            // "已缓存(0/12)".
            cache.setText("已缓存(0/" + datas.get(groupPosition).getSumlessons() + ")");
            // Only the first group's row hides its first child view.
            if (groupPosition == 0) {
                ((ViewGroup) view).getChildAt(0).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            View view = View.inflate(downLoadListener.getConext(), R.layout.download_item2, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            final ImageView change = (ImageView) view.findViewById(R.id.change);
            name.setText(datas.get(groupPosition).getSon().get(childPosition).getName());

            // While the group is checked, each redraw marks this child. A leaf is skipped if its
            // video id is already in "second", while a child with sub-items is always marked. This
            // is how checkall(true) reaches the children.
            if (datas.get(groupPosition).isChange()) {

                if (datas.get(groupPosition).getSon().get(childPosition).getSon() == null || datas.get(groupPosition).getSon().get(childPosition).getSon().size() == 0) {
                    if (sqLiteUtils.findByVedioId(datas.get(groupPosition).getSon().get(childPosition).getVideoid(), "second") == null) {
                        datas.get(groupPosition).getSon().get(childPosition).setChange(true);
                    }
                } else {
                    datas.get(groupPosition).getSon().get(childPosition).setChange(true);
                }
            }

            if (datas.get(groupPosition).getSon().get(childPosition).isChange()) {
                change.setImageResource(R.mipmap.red_checked);
            }


            // A click changes state only if the item has sub-items or its id is not yet in
            // "second"; otherwise a toast says the video already exists. Unchecking also clears
            // its sub-items and the group flag, so the group check in the next redraw cannot set
            // it again.
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //有子课程或尚未缓存时 状态改变
                    if ((datas.get(groupPosition).getSon().get(childPosition).getSon() != null && datas.get(groupPosition).getSon().get(childPosition).getSon().size() != 0)
                            || sqLiteUtils.findByMyId(datas.get(groupPosition).getSon().get(childPosition).getId() + "", "second") == null) {
                        if (!datas.get(groupPosition).getSon().get(childPosition).isChange()) {

                            datas.get(groupPosition).getSon().get(childPosition).setChange(true);
                            change.setImageResource(R.mipmap.red_checked);
                        } else {

                            datas.get(groupPosition).getSon().get(childPosition).setChange(false);
                            for (int ii = 0; ii < datas.get(groupPosition).getSon().get(childPosition).getSon().size(); ii++) {
                                datas.get(groupPosition).getSon().get(childPosition).getSon().get(ii).setChange(false);
                            }
                            datas.get(groupPosition).setChange(false);
                            change.setImageResource(R.mipmap.unchecked);
                        }
                        MyElvAdaper.this.notifyDataSetChanged();

                    } else {
                        ToastUtils.makeText(downLoadListener.getConext(), "该视频已存在");
                    }
                }
            });
            // Adds one row inside this child's view for each sub-item.
            for (int i = 0; i < datas.get(groupPosition).getSon().get(childPosition).getSon().size(); i++) {
                View view1 = View.inflate(downLoadListener.getConext(), R.layout.download_item2_child, null);
                TextView name_ = (TextView) view1.findViewById(R.id.name);
                final ImageView change_ = (ImageView) view1.findViewById(R.id.change);
                // While the second-level item is checked, each sub-item whose trimmed video id is
                // not in "third" is marked during this draw.
                if (datas.get(groupPosition).getSon().get(childPosition).isChange()) {
                    String vid = datas.get(groupPosition).getSon().get(childPosition).getSon().get(i).getVideoid().trim();

                    if (sqLiteUtils.findByVedioId(vid, "third") == null){
                        datas.get(groupPosition).getSon().get(childPosition).getSon().get(i).setChange(true);
                    }
                }
                final int finalI = i;
                if (datas.get(groupPosition).getSon().get(childPosition).getSon().get(i).isChange()) {
                    change_.setImageResource(R.mipmap.red_checked);
                }
                change_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // A sub-item can be toggled only while its id is not stored in "third";
                        // otherwise the same already-exists toast is shown.
                        int mid = datas.get(groupPosition).getSon().get(childPosition).getSon().get(finalI).getId();
                        if (sqLiteUtils.findByMyId(mid + "", "third") == null) {
                            if (!datas.get(groupPosition).getSon().get(childPosition).getSon().get(finalI).isChange()) {
                                datas.get(groupPosition).getSon().get(childPosition).getSon().get(finalI).setChange(true);
                                // Checking a sub-item does not set the flag on its second-level
                                // item or group; the redraw that follows repaints every checkbox
                                // from the flags.
                                change.setImageResource(R.mipmap.red_checked);
                            } else {

                                // Unchecking a sub-item also clears its second-level item and its
                                // group. Otherwise the checks in getChildView would mark it again
                                // on the redraw.
                                datas.get(groupPosition).getSon().get(childPosition).getSon().get(finalI).setChange(false);
                                datas.get(groupPosition).getSon().get(childPosition).setChange(false);
                                datas.get(groupPosition).setChange(false);
                                change.setImageResource(R.mipmap.unchecked);
                            }
                            MyElvAdaper.this.notifyDataSetChanged();


                        } else {
                            ToastUtils.makeText(downLoadListener.getConext(), "该视频已存在");
                        }


                    }
                });
                TextView videoduration = (TextView) view1.findViewById(R.id.videoduration);
                // Numbers the sub-item rows from one and pads them to two digits: i=0 gives "01",
                // i=9 gives "10" and i=99 gives "100".
                String temp = i + 1 + "";
                if (Integer.valueOf(temp) < 10) {
                    temp = "0" + temp;
                }
                name_.setText(temp + "  " + datas.get(groupPosition).getSon().get(childPosition).getSon().get(i).getName());
                videoduration.setText(datas.get(groupPosition).getSon().get(childPosition).getSon().get(i).getVideoduration());
                ((ViewGroup) view).addView(view1);
            }
            return view;

        }


        /**
         * Every child row can be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
