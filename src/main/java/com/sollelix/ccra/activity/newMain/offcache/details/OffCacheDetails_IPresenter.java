/*
 * Presenter and list adapter for a screen that lists cached download items under one parent id.
 * Each item is a "second" row from a SQLite "cache" database, and each may have "third" child
 * rows. getAdapter loads the rows into alData. onBindViewHolder draws each row with its progress,
 * download state and delete checkboxes, and saves the views of the active download into pb, Size
 * and speedText. The listener registered by setDownListener writes progress into those saved views
 * and, on each queue update, stores the queue in ids and sets the all-items button label. The
 * selection lists alDelete, alDelete_vid and alDeletethird_vid are filled by checkbox clicks,
 * checkAll and unCheckAll, and realDelete uses them up.
 */
package com.sollelix.ccra.activity.newMain.offcache.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.lesson.LessonActivity;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.base.MyApplication;
import com.sollelix.ccra.utils.ArrUtils;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.FastBlur;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;

import java.io.File;
import java.util.ArrayList;

public class OffCacheDetails_IPresenter extends BasePresenter implements OffCacheDetails_Presenter {
    /**
     * Positions in alData of the parent rows that are ticked for deletion.
     */
    private ArrayList<Integer> alDelete;
    /**
     * Video ids of the ticked parent rows, kept alongside alDelete by the checkbox handlers.
     */
    private ArrayList<String> alDelete_vid;
    /**
     * Video ids of the ticked child ("third") rows. realDelete removes each one's database rows
     * and its .pcm file.
     */
    private ArrayList<String> alDeletethird_vid;
    private OffCacheDetailsListener offCacheDetailsListener;
    private SQLiteUtils sqLiteUtils;
    private MyAdapter adapter;
    /**
     * Shows the delete checkboxes on the next bind when true and hides them when false.
     */
    private boolean showdelete = false;
    /**
     * Checkbox bitmaps, decoded once in getAdapter and shared by every row and child row.
     */
    private Bitmap unChecked;
    private Bitmap checked;
    /**
     * Parent rows for the current id, in display order. Adapter positions index straight into this
     * list.
     */
    private ArrayList<DBResult> alData;
    String id;
    /**
     * Download queue from the latest getNowRank call, with tablenames as its parallel list.
     * Binding treats ids.get(0) as the item that is downloading now.
     */
    ArrayList<String> ids;
    ArrayList<String> tablenames;
    /**
     * When true, startAll stops every download; when false it queues every unfinished item.
     * getNowRank updates it.
     */
    boolean isSpotAll = true;

    public OffCacheDetails_IPresenter(OffCacheDetailsListener offCacheDetailsListener) {
        super(offCacheDetailsListener);
        this.offCacheDetailsListener = offCacheDetailsListener;
        // Every row and child lookup in this class goes through this one database helper, which
        // closeDB closes.
        sqLiteUtils = new SQLiteUtils(offCacheDetailsListener.getConext(), "cache");
    }

    @Override
    public RecyclerView.Adapter getAdapter(String id) {
        // id is updated on every call, but the adapter, the selection lists, the bitmaps and
        // alData are created only on the first call. A later call with another id keeps the old
        // rows until getNowRank reloads alData.
        this.id = id;
        if (adapter == null) {
            adapter = new MyAdapter();
            alDelete = new ArrayList<>();
            alDelete_vid = new ArrayList<>();
            alDeletethird_vid = new ArrayList<>();
            unChecked = BitmapFactory.decodeResource((offCacheDetailsListener.getConext()).getResources(), R.mipmap.red_unchecked);
            checked = BitmapFactory.decodeResource((offCacheDetailsListener.getConext()).getResources(), R.mipmap.red_checked);
            alData = (ArrayList) sqLiteUtils.findByParentIdCopy(id, "second");
        }
        return adapter;
    }

    /**
     * Converts a byte count to megabytes and cuts it (does not round) to two decimals. A single
     * decimal digit is padded with "0". Example: 1572864 bytes gives 1.5 MB, i_mb 150, f_mb 1.5,
     * then "1.5" splits into ["1","5"], so the result is "1.50 MB".
     */
    public String getsize_(long bytes) {
        float l = bytes;
        // Multiplying by 100 and casting to int cuts the value to two decimals. For example, 1.999
        // becomes 199 and then 1.99.
        int i_mb = (int) ((l / 1024 / 1024) * 100);
        float f_mb = i_mb / 100f;
        String[] temps = (f_mb + "").split("\\.");
        String s;
        if (temps.length == 2) {
            if (temps[1].length() < 2) {
                s = String.valueOf(f_mb + "0 MB");
            } else {
                s = String.valueOf(f_mb + " MB");
            }
        } else {
            s = String.valueOf(f_mb + " MB");
        }
        return s;
    }

    /**
     * Views of the row or child row that is downloading now, saved during binding. The download
     * listener writes progress, size and speed into them.
     */
    ProgressBar pb;
    TextView Size;
    TextView speedText;

    @Override
    public void setDownListener() {
        // Replaces whatever listener the application held before. All view updates below go
        // through post so that they run on the UI thread.
        offCacheDetailsListener.getMyApplication().setMyListener(new MyApplication.MyDownListener() {
            @Override
            public void ondownone(String id, String TABLENAME) {
                // speedText is copied into a final local because the field is set to null inside
                // the Runnable and the Runnable must still clear the view it was given.
                final TextView text = speedText;
                if(text!=null) {
                    text.post(new Runnable() {
                        @Override
                        public void run() {
                            text.setText("");
                            // Clearing the saved views makes later progress and speed callbacks
                            // skip until a rebind saves the views of the next active item.
                            speedText = null;
                            pb = null;
                            Size = null;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void start(String id, String TABLENAME) {

            }

            @Override
            public void downprogress(final String id, final String TABLENAME, final long progress, final long max) {
                if(pb!=null)
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            // A zero progress or max leaves the views as they are, so the bar is
                            // not reset or divided by zero while a download starts.
                            if (progress == 0 || max == 0) {
                                return;
                            }
                            try {
                                pb.setMax((int) max);
                                pb.setProgress((int) progress);
                                // Example: progress 1048576 and max 3145728 show "(1.00 MB / 3.00
                                // MB)".
                                Size.setText("(" + getsize_(progress) + " / " + getsize_(max) + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            }

            @Override
            public void getV(final String v) {
                if(speedText!=null)
                    speedText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                speedText.setText(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }

            @Override
            public void finish() {

            }

            @Override
            public void stop(String id, String TABLENAME) {

            }

            @Override
            public void getNowRank(final ArrayList<String> ids, final ArrayList<String> tablenames) {

                //判断是否全部有开始或者停止
                if (alData != null && alData.size() != 0) {
                    // Each unfinished item sets the label again, so the last unfinished item
                    // checked decides the label and isSpotAll. That is a leaf "second" row with a
                    // non-empty id, or any child of a row. If it is in the queue the label becomes
                    // "pause all"; if not, "start all".
                    for (int i = 0; i < alData.size(); i++) {
                        String vedioid = alData.get(i).getVedioid();
                        String parentid = alData.get(i).getMyid();
                        String isover = alData.get(i).getIsover();
                        ArrayList<DBResult> thirds = (ArrayList) sqLiteUtils.findByParentIdCopy(parentid, "third");

                        // Rows that have children are skipped here because their state is judged
                        // per child in the loop below.
                        if (vedioid != null && !vedioid.equals("null") && !vedioid.isEmpty() && !isover.equals("100") && thirds.size() == 0) {

                            if (ids.contains(vedioid)) {
                                offCacheDetailsListener.setStartAllText("全部暂停");
                                isSpotAll = true;
                            } else {
                                offCacheDetailsListener.setStartAllText("全部开始");
                                isSpotAll = false;
                            }
                        }
                        for (int j = 0; j < thirds.size(); j++) {

                            String vedioid_child = thirds.get(j).getVedioid();
                            String isover_child = thirds.get(j).getIsover();
                            if (vedioid_child != null && !vedioid_child.equals("null") && !vedioid_child.isEmpty() && !isover_child.equals("100")) {
                                if (ids.contains(vedioid_child)) {
                                    offCacheDetailsListener.setStartAllText("全部暂停");
                                    isSpotAll = true;
                                } else {
                                    offCacheDetailsListener.setStartAllText("全部开始");
                                    isSpotAll = false;
                                }
                            }
                        }
                    }
                }

                // The queue is stored before the rebind posted below, because onBindViewHolder
                // reads ids to pick each row's state.
                OffCacheDetails_IPresenter.this.ids = ids;
                OffCacheDetails_IPresenter.this.tablenames = tablenames;

                offCacheDetailsListener.getHandler().post(new Runnable() {
                    // Starts as true for each Runnable and becomes false as soon as an unfinished
                    // leaf row or child is found.
                    private boolean allOver = true;

                    @Override
                    public void run() {

                        if (adapter != null) {
                            // The rebind requested here runs on a later layout pass, so it reads
                            // the alData reloaded on the next line, not the old list.
                            adapter.notifyDataSetChanged();
                            //获取当前页面所有数据
                            alData = (ArrayList) sqLiteUtils.findByParentIdCopy(id, "second");
                            if (alData != null && alData.size() != 0) {
                                for (int i = 0; i < alData.size(); i++) {
                                    String vedioid = alData.get(i).getVedioid();
                                    String parentid = alData.get(i).getMyid();
                                    String isover = alData.get(i).getIsover();
                                    ArrayList<DBResult> thirds = (ArrayList) sqLiteUtils.findByParentIdCopy(parentid, "third");

                                    if (!isover.equals("100") && thirds.size() == 0) {
                                        allOver = false;
                                    }
                                    for (int j = 0; j < thirds.size(); j++) {

                                        String vedioid_child = thirds.get(j).getVedioid();
                                        String isover_child = thirds.get(j).getIsover();
                                        if (!isover_child.equals("100")) {
                                            allOver = false;
                                        }
                                    }
                                }

                            }
                            // Once every leaf row and every child has isover "100", the label
                            // becomes the hide text. This overrides the start/pause text set
                            // above.
                            if (allOver) {
                                offCacheDetailsListener.setStartAllText("隐藏");
                            }
                        }
                    }

                });

            }
        });
    }

    @Override
    public void closeDB() {
        sqLiteUtils.close();
    }

    @Override
    public void startAll() {
        // isSpotAll comes from the latest getNowRank. true means some unfinished item was queued,
        // so the button stops everything.
        if (isSpotAll) {
            offCacheDetailsListener.getMyApplication().stopall();
        } else if (alData != null && alData.size() != 0) {

            // These local lists hide the fields of the same name. They are built as parallel
            // lists, so index k of ids goes with index k of tablenames when passed to
            // addDowningIds.
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> tablenames = new ArrayList<String>();

            for (int i = 0; i < alData.size(); i++) {
                String vedioid = alData.get(i).getVedioid();
                String parentid = alData.get(i).getMyid();
                String isover = alData.get(i).getIsover();
                ArrayList<DBResult> thirds = (ArrayList) sqLiteUtils.findByParentIdCopy(parentid, "third");
                // A parent row is queued by itself only when it has no children. Parents with
                // children are covered by their children, which are queued in the loop below.
                if (vedioid != null && !vedioid.equals("null") && !vedioid.isEmpty() && !isover.equals("100") && thirds.size() == 0) {
                    ids.add(vedioid);
                    tablenames.add("second");
                }
                for (int j = 0; j < thirds.size(); j++) {

                    String vedioid_child = thirds.get(j).getVedioid();
                    String isover_child = thirds.get(j).getIsover();
                    if (vedioid_child != null && !vedioid_child.equals("null") && !vedioid_child.isEmpty() && !isover_child.equals("100")) {
                        ids.add(vedioid_child);
                        tablenames.add("third");
                    }
                }

            }


            offCacheDetailsListener.getMyApplication().addDowningIds(ids, tablenames);
        }
    }

    @Override
    public void showdelete() {
        showdelete = true;
        // Requires getAdapter to have been called first, as do hidedelete, checkAll and
        // unCheckAll, because the adapter and selection lists are created there.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hidedelete() {
        // Leaving delete mode drops every selection, so the next entry into it starts with nothing
        // ticked.
        alDelete.clear();
        alDelete_vid.clear();
        alDeletethird_vid.clear();
        showdelete = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void checkAll() {
        alDelete.clear();
        alDelete_vid.clear();
        alDeletethird_vid.clear();
        // Select-all marks every parent row by position but no child ids. realDelete adds the
        // children of each marked row to alDeletethird_vid itself.
        for (int i = 0; i < alData.size(); i++) {
            alDelete.add(i);
        }
        adapter.notifyDataSetChanged();
        // Reports only the number of parent rows, because child ids are not added here.
        offCacheDetailsListener.changeText(alDelete.size());
    }

    @Override
    public void unCheckAll() {
        alDelete.clear();
        alDelete_vid.clear();
        alDeletethird_vid.clear();
        adapter.notifyDataSetChanged();
        offCacheDetailsListener.changeText(alDelete.size());
    }

    @Override
    public void realDelete() {
        // alDelete is copied into an int array so that ArrUtils.sort can order the positions
        // before rows are removed one at a time. Each alData.remove(position) below shifts every
        // later row down by one.
        int[] arrs = new int[alDelete.size()];
        for (int i = 0; i < alDelete.size(); i++) {
            arrs[i] = alDelete.get(i);
        }
        arrs = ArrUtils.sort(arrs);
        for (int i = 0; i < arrs.length; i++) {
            int position = arrs[i];
            // The parent's database row is deleted first. Its children are still found by parent
            // myid on the next line because they are deleted only inside the loop.
            sqLiteUtils.delete("second", alData.get(position).getMyid());
            ArrayList<DBResult> thirds = (ArrayList) sqLiteUtils.findByParentIdCopy(alData.get(position).getMyid(), "third");
            String vedioid = alData.get(position).getVedioid();
            // A row's own audio file is paused and deleted only when it has no children. Its child
            // rows go with it, and their ids join alDeletethird_vid, whose loop below removes files.
            for (int j = 0; j < thirds.size(); j++) {
                // Child rows of a deleted parent are removed right away. Their ids are collected
                // once each so that the loop after this one pauses each download and deletes each
                // file.
                sqLiteUtils.delete("third", thirds.get(j).getMyid());
                String vedioid_child = thirds.get(j).getVedioid();
                if (vedioid_child != null && !alDeletethird_vid.contains(vedioid_child)) alDeletethird_vid.add(vedioid_child);
            }
            if (vedioid != null && !vedioid.isEmpty() && thirds.size() == 0) {
                offCacheDetailsListener.getMyApplication().onpause(vedioid, "second");
                File file = new File(Value.getPath() + "/" + vedioid + ".pcm");
                file.delete();
            }
            // notifyItemRangeChanged rebinds every row that is left, so each click listener
            // captures its new position. Listeners hold the position they were bound with.
            alData.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(0, alData.size());
        }
        // This also covers children ticked on their own whose parent was not deleted. Their
        // database rows are removed by video id, and each download is paused before its .pcm file
        // is deleted.
        for (int i = 0; i < alDeletethird_vid.size(); i++) {
            sqLiteUtils.deletebyvid("third", alDeletethird_vid.get(i));
            String vedioid = alDeletethird_vid.get(i);
            if (vedioid != null && !vedioid.isEmpty()) {
                offCacheDetailsListener.getMyApplication().onpause(vedioid, "third");
                File file = new File(Value.getPath() + "/" + vedioid + ".pcm");
                file.delete();
            }
        }
        // alDelete_vid is not cleared here. hidedelete, checkAll and unCheckAll clear it.
        alDelete.clear();
        alDeletethird_vid.clear();
        offCacheDetailsListener.changeText(alDelete.size());
    }

    /**
     * Adapter over alData. Each parent row's item view holds the parent layout as its first two
     * children, and one inflated child view per "third" row is appended after them.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        FastBlur fastBlur = new FastBlur(offCacheDetailsListener.getActivity());

        @Override
        public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflating with a null root means the item root's layout parameters from the XML are
            // not applied to the RecyclerView.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_offcachededails_item, null);
            MyHolder holder = new MyHolder(item);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {

            // The divider is hidden only above the first row.
            if (position == 0) {
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // State icon, label and tag are reset first, because every later branch only sets them
            // under its own conditions.
            holder.iv_state.setTag(null);
            holder.iv_state.setImageBitmap(null);
            holder.tv_state.setText("");

            holder.progressBar.setMax(100);
            // isover holds a percentage as text. Empty counts as 0.
            holder.progressBar.setProgress(Integer.valueOf(alData.get(position).getIsover().isEmpty() ? "0" : alData.get(position).getIsover()));

            float allsize = Float.valueOf(alData.get(position).getSize() == null || alData.get(position).getSize().isEmpty() ? "0" : alData.get(position).getSize());
            // The stored size is treated as megabytes, since getsize adds " MB" without
            // converting. Example: size "12.5" and isover "40" give 0.125 × 40 = 5.0, shown as
            // "(5.0 MB / 12.5 MB)".
            float size_ = ((allsize / 100f) * Integer.valueOf(alData.get(position).getIsover().isEmpty() ? "0" : alData.get(position).getIsover()));
            String allsi = getsize(allsize);

            int tempi = (int) (size_ * 100);
            size_ = tempi / 100f;
            String si = size_ + " MB";
            holder.size.setText("(" + si + " / " + allsi + ")");
            ImageUtils.displayImage(alData.get(position).getImageurl(), holder.image, (offCacheDetailsListener.getConext()).getResources().getDrawable(R.mipmap.def));
            holder.name.setText(alData.get(position).getName());
            String parentid = alData.get(position).getMyid();
            // Children are queried again from the database on every bind. The listeners below
            // capture this list.
            final ArrayList<DBResult> thirds = (ArrayList) sqLiteUtils.findByParentIdCopy(parentid, "third");
            // A maxcount of "0" is shown as 1 lesson.
            holder.less.setText((alData.get(position).getMaxcount().equals("0") ? 1 : alData.get(position).getMaxcount()) + "节课");
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows with children ignore taps on the row itself, because their children
                    // handle download and playback.
                    if (thirds.size() != 0) {
                        return;
                    }
                    // A finished row opens LessonActivity with the parent id and the row's myid.
                    // An unfinished row toggles between pause and queue, depending on whether it
                    // is in ids now.
                    if (alData.get(position).getIsover().equals("100")) {
                        if (alData.get(position).getIsover().equals("100")) {
                            Intent intent = new Intent(offCacheDetailsListener.getConext(), LessonActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("myid", alData.get(position).getMyid());
                            (offCacheDetailsListener.getActivity()).startActivity(intent);
                        }
                    } else {
                        if (ids.contains(alData.get(position).getVedioid())) {
                            offCacheDetailsListener.getMyApplication().onpause(alData.get(position).getVedioid(), "second");
                        } else {
                            offCacheDetailsListener.getMyApplication().addDowningId(alData.get(position).getVedioid(), "second");
                        }
                    }
                }
            });
            // For leaf rows, the first queued id is downloading and its views are saved for
            // progress updates. Any other queued id is waiting, and an id that is not queued is
            // paused.
            if (ids.contains(alData.get(position).getVedioid()) && thirds.size() == 0) {
                if (ids.get(0).equals(alData.get(position).getVedioid())) {
                    holder.iv_state.setImageResource(R.mipmap.state_01);
                    holder.tv_state.setText("下载中");
                    pb = holder.progressBar;
                    Size = holder.size;
                    speedText = holder.v;
                } else {
                    holder.iv_state.setImageResource(R.mipmap.state_02);
                    holder.tv_state.setText("等待中");
                }


            } else if (!ids.contains(alData.get(position).getVedioid()) && thirds.size() == 0) {
                holder.iv_state.setImageResource(R.mipmap.state_03);
                holder.tv_state.setText("已暂停");
                holder.v.setText("");
            }

            //完成状态
            if ("100".equals(alData.get(position).getIsover()) && thirds.size() == 0) {
                holder.iv_state.setImageBitmap(null);
                holder.tv_state.setText("");
                holder.v.setText("");

                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(100);

                Float.valueOf(alData.get(position).getSize() == null || alData.get(position).getSize().isEmpty() ? "0" : alData.get(position).getSize());
                File file = new File(Value.getPath(), alData.get(position).getVedioid() + ".pcm");
                // The long division keeps whole megabytes only. For example, 5500000 bytes gives
                // 5, shown as "(5.0 MB)".
                holder.size.setText("(" + getsize(file.length() / 1024 / 1024) + ")");
            }

            //加载子节点
            if (holder.itemView.getTag() == null) {
                // Views from index 2 on are child views added by an earlier bind. Removing them
                // first stops duplicates. When there are fewer than two children, t is negative
                // and nothing is removed.
                int t = ((ViewGroup) holder.itemView).getChildCount() - 2;
                for (int i = 0; i < t; i++) {
                    ((ViewGroup) holder.itemView).removeViewAt(2);
                }
                for (int i = 0; i < thirds.size(); i++) {
                    View itemChild = View.inflate(offCacheDetailsListener.getConext(), R.layout.activity_offcachededails_item_child, null);
                    TextView name = (TextView) itemChild.findViewById(R.id.name);
                    TextView size = (TextView) itemChild.findViewById(R.id.size);
                    TextView v = (TextView) itemChild.findViewById(R.id.v);
                    ProgressBar progressBar = (ProgressBar) itemChild.findViewById(R.id.progressBar);
                    TextView states = (TextView) itemChild.findViewById(R.id.states);

                    progressBar.setMax(100);
                    // Unlike the parent row, a child's isover is parsed without an empty-string
                    // fallback, so it must hold a number.
                    progressBar.setProgress(Integer.valueOf(thirds.get(i).getIsover()));

                    float allsize_ = Float.valueOf(thirds.get(i).getSize() == null || thirds.get(i).getSize().isEmpty() ? "0" : thirds.get(i).getSize());
                    float size__ = ((allsize_ / 100f) * Integer.valueOf(thirds.get(i).getIsover()));

                    int it = (int) (size__ * 100);
                    size__ = it / 100f;

                    size.setText("(" + size__ + " MB / " + getsize(allsize_) + ")");

                    // The parent's state icon sums up its children through the tag. Downloading
                    // ("01") beats waiting ("02"), which beats paused ("03"). For example,
                    // children waiting, downloading, paused leave the parent showing downloading.
                    if (ids.contains(thirds.get(i).getVedioid())) {
                        if (ids.get(0).equals(thirds.get(i).getVedioid())) {
                            states.setText("下载中");
                            pb = progressBar;
                            Size = size;
                            speedText = v;
                            holder.iv_state.setImageResource(R.mipmap.state_01);
                            holder.tv_state.setText("下载中");
                            holder.iv_state.setTag("01");
                        } else {
                            states.setText("等待中");
                            if (!"01".equals(holder.iv_state.getTag())) {
                                holder.iv_state.setImageResource(R.mipmap.state_02);
                                holder.tv_state.setText("等待中");
                                holder.iv_state.setTag("02");
                            }
                        }
                    } else {
                        states.setText("已暂停");
                        v.setText("0kb/秒");
                        if (!"01".equals(holder.iv_state.getTag()) && !"02".equals(holder.iv_state.getTag())) {
                            holder.iv_state.setImageResource(R.mipmap.state_03);
                            holder.tv_state.setText("已暂停");
                            holder.iv_state.setTag("03");
                        }
                    }
                    // A finished child clears the parent's icon and tag, so only children after it
                    // in the list can set the parent state again.
                    if (thirds.get(i).getIsover().equals("100")) {
                        states.setText("已完成");
                        v.setText("");
                        // Max 1 and progress 1 draws a full bar for a finished child.
                        progressBar.setMax(1);
                        progressBar.setProgress(1);
                        holder.iv_state.setImageBitmap(null);
                        holder.tv_state.setText("");
                        holder.iv_state.setTag(null);
                        ImageUtils.displayImage(alData.get(position).getImageurl(), holder.image);
                        Float.valueOf(thirds.get(i).getSize().isEmpty() ? "0" : thirds.get(i).getSize());
                        File file = new File(Value.getPath(), thirds.get(i).getVedioid() + ".pcm");
                        size.setText("(" + getsize(file.length() / 1024 / 1024) + ")");
                    }
                    name.setText(thirds.get(i).getName());
                    ((ViewGroup) holder.itemView).addView(itemChild);
                    final int finalI = i; //子节点
                    ImageView ivdeletechile = (ImageView) itemChild.findViewById(R.id.iv_delete);
                    // The child checkbox shows whether this child's video id is in
                    // alDeletethird_vid, so a rebind keeps ticks made before.
                    if (alDeletethird_vid.contains(thirds.get(finalI).getVedioid())) {
                        ivdeletechile.setImageBitmap(checked);
                    } else {
                        ivdeletechile.setImageBitmap(unChecked);
                    }
                    ivdeletechile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Unticking a child also unticks its parent's position, since the
                            // parent is no longer fully selected.
                            if (alDeletethird_vid.contains(thirds.get(finalI).getVedioid())) {
                                alDeletethird_vid.remove(thirds.get(finalI).getVedioid());
                                alDelete.remove(Integer.valueOf(position));
                                ((ImageView) v).setImageBitmap(unChecked);
                            } else {
                                alDeletethird_vid.add(thirds.get(finalI).getVedioid());
                                ((ImageView) v).setImageBitmap(checked);
                            }

                            int ticked = 0;
                            for (int j = 0; j < thirds.size(); j++) {
                                if (alDeletethird_vid.contains(thirds.get(j).getVedioid())) ticked++;
                            }
                            // When every child is ticked, the parent is marked as well. Example: a
                            // parent with two ticked children reports 2 + 1 = 3 to changeText.
                            if (ticked == thirds.size() && !alDelete.contains(position)) {
                                alDelete.add(position);
                                alDelete_vid.add(alData.get(position).getVedioid());
                                holder.iv_delete.setImageBitmap(checked);
                            }
                            notifyDataSetChanged();
                            offCacheDetailsListener.changeText(alDeletethird_vid.size() + alDelete.size());
                        }
                    });
                    // The parent's own bar and size are hidden once it has at least one child.
                    // Progress is then shown per child.
                    holder.progressBar.setVisibility(View.GONE);
                    holder.size.setVisibility(View.GONE);
                    itemChild.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same as the parent row: a finished child opens LessonActivity with
                            // its own myid, and an unfinished one toggles pause or queue using the
                            // "third" table.
                            if (thirds.get(finalI).getIsover().equals("100")) {
                                if (thirds.get(finalI).getIsover().equals("100")) {
                                    Intent intent = new Intent(offCacheDetailsListener.getConext(), LessonActivity.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("myid", thirds.get(finalI).getMyid());
                                    (offCacheDetailsListener.getActivity()).startActivity(intent);
                                }
                            } else {
                                if (ids.contains(thirds.get(finalI).getVedioid())) {
                                    offCacheDetailsListener.getMyApplication().onpause(thirds.get(finalI).getVedioid(), "third");
                                } else {
                                    offCacheDetailsListener.getMyApplication().addDowningId(thirds.get(finalI).getVedioid(), "third");
                                }
                            }
                        }
                    });
                }

            }


            //选择删除判断,父级
            if (showdelete) {
                // Child checkboxes are the views at index 2 and after. A ticked parent forces all
                // of them checked. An unticked parent only makes them visible and keeps the tick
                // each one got from alDeletethird_vid during binding.
                holder.iv_delete.setVisibility(View.VISIBLE);
                if (alDelete.contains(position)) {
                    holder.iv_delete.setImageBitmap(checked);
                    int i = ((ViewGroup) holder.itemView).getChildCount();
                    for (int x = 2; x < i; x++) {
                        ImageView iv = (ImageView) ((ViewGroup) holder.itemView).getChildAt(x).findViewById(R.id.iv_delete);
                        iv.setVisibility(View.VISIBLE);
                        iv.setImageBitmap(checked);

                    }
                } else {
                    holder.iv_delete.setImageBitmap(unChecked);
                    int i = ((ViewGroup) holder.itemView).getChildCount();
                    for (int x = 2; x < i; x++) {
                        ImageView iv = (ImageView) ((ViewGroup) holder.itemView).getChildAt(x).findViewById(R.id.iv_delete);
                        iv.setVisibility(View.VISIBLE);

                    }
                }

            } else {
                holder.iv_delete.setVisibility(View.GONE);
                int i = ((ViewGroup) holder.itemView).getChildCount();
                for (int x = 2; x < i; x++) {
                    ((ViewGroup) holder.itemView).getChildAt(x).findViewById(R.id.iv_delete).setVisibility(View.GONE);
                }
            }


            //点击勾选
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking or unticking the parent does the same to every child. x - 2 maps a
                    // child view back to its entry in thirds, which holds because the child views
                    // were added in thirds order.
                    if (alDelete.contains(position)) {
                        alDelete.remove(Integer.valueOf(position));
                        alDelete_vid.remove(alData.get(position).getVedioid());
                        holder.iv_delete.setImageBitmap(unChecked);
                        int i = ((ViewGroup) holder.itemView).getChildCount();
                        for (int x = 2; x < i; x++) {
                            ImageView iv = (ImageView) ((ViewGroup) holder.itemView).getChildAt(x).findViewById(R.id.iv_delete);
                            iv.setImageBitmap(unChecked);
                            alDeletethird_vid.remove(thirds.get(x - 2).getVedioid());

                        }

                    } else {
                        alDelete.add(position);
                        alDelete_vid.add(alData.get(position).getVedioid());
                        holder.iv_delete.setImageBitmap(checked);
                        int i = ((ViewGroup) holder.itemView).getChildCount();
                        for (int x = 2; x < i; x++) {
                            ImageView iv = (ImageView) ((ViewGroup) holder.itemView).getChildAt(x).findViewById(R.id.iv_delete);
                            iv.setImageBitmap(checked);
                            if (!alDeletethird_vid.contains(thirds.get(x - 2).getVedioid()))
                                alDeletethird_vid.add(thirds.get(x - 2).getVedioid());

                        }

                    }
                    // The count sent to changeText is the ticked child ids plus the ticked parent
                    // positions.
                    offCacheDetailsListener.changeText(alDeletethird_vid.size() + alDelete.size());
                    notifyDataSetChanged();
                }
            });


        }

        /**
         * Caches the views of the parent part of an item. Child views are looked up when they are
         * inflated during binding.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            public MyHolder(View itemView) {
                super(itemView);
                iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
                iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
                line = (ImageView) itemView.findViewById(R.id.line);
                image = (ImageView) itemView.findViewById(R.id.image);

                v = (TextView) itemView.findViewById(R.id.v);
                tv_state = (TextView) itemView.findViewById(R.id.tv_state);
                name = (TextView) itemView.findViewById(R.id.name);
                size = (TextView) itemView.findViewById(R.id.size);
                less = (TextView) itemView.findViewById(R.id.less);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }

            ImageView iv_delete;
            ImageView iv_state;
            ImageView line;
            ImageView image;
            TextView v;
            TextView tv_state;
            TextView name;
            TextView size;
            TextView less;
            ProgressBar progressBar;

        }

        /**
         * Cuts a value that is already in megabytes to two decimals, with no unit conversion.
         * Example: 3.456 gives 345, then 3.45, then "3.45 MB".
         */
        public String getsize(float l) {
            int i_mb = (int) (l * 100);
            float f_mb = i_mb / 100f;
            return String.valueOf(f_mb + " MB");
        }

        @Override
        public int getItemCount() {
            return alData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position as the view type gives every row its own type. A holder, with
            // the child views appended to it, is then reused only for the same position.
            return position;
        }
    }
}
