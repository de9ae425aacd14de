/*
 * Lists a lesson's catalog and lets the user pick a video from it. Each entry of datas becomes one
 * row: an entry with no children is a single selectable row, and an entry with children becomes a
 * header with one inflated row per child. Taps call back into the hosting LessonActivity to start
 * that video. The choice is kept in selectedPosition and the painted view in viewbackground, so
 * any rebind after setData, setMyId or refreshAdapter redraws the highlight. Exercise buttons open
 * TopicActivity.
 */
package com.sollelix.ccra.activity.newMain.lesson;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.topic.TopicActivity;
import com.sollelix.ccra.base.BaseFragment;
import com.sollelix.ccra.utils.ItemDecoration;
import com.sollelix.ccra.view.MyProgressBar;

import java.util.ArrayList;

public class Fragment_Catalog extends BaseFragment implements View.OnClickListener {

    private View view;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * This exercise icon is used when an entry's ispaper is zero or less, and ex_ is used when it
     * is above zero.
     */
    private Drawable ex;
    private Drawable ex_;
    /**
     * Starts empty, so getItemCount is zero until setData supplies a list.
     */
    private ArrayList<Lesson_Bean.data> datas = new ArrayList<>();

    /**
     * Id of the item to highlight. Binding sets it to null once a row or child with that id is
     * found, so a match applies only once.
     */
    private String myid;
    /**
     * Index 0 holds the entry position, and index 1 holds the child index, or -1 for a childless
     * entry. The starting value {0,0} highlights the first child of entry 0 when that entry has
     * children.
     */
    int[] selectedPosition=new int[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_catalog, container, false);
        findView();
        init();
        return view;
    }

    /**
     * Rebinds so the new id is matched during the next onBindViewHolder.
     */
    public void setMyId(String myid) {
        this.myid = myid;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list object itself and rebinds against it.
     */
    public void setData(ArrayList<Lesson_Bean.data> datas) {
        this.datas = datas;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    }

    @Override
    protected void init() {
        // setCompoundDrawables draws with the drawable's own bounds, so both icons are given
        // bounds from their minimum size here; with empty bounds nothing would be drawn.
        ex = getActivity().getResources().getDrawable(R.mipmap.exercises);
        ex.setBounds(0, 0, ex.getMinimumWidth(), ex.getMinimumHeight());
        ex_ = getActivity().getResources().getDrawable(R.mipmap.exercises_);
        ex_.setBounds(0, 0, ex_.getMinimumWidth(), ex_.getMinimumHeight());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onClick(View v) {

    }

    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The view currently painted with the selection colour. It is reset to no background
         * before another view takes the highlight.
         */
        View viewbackground;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Type 0 (no children) uses the single-row layout, and type 1 uses the header layout
            // that child rows are added to.
            if (viewType == 0) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_catalog_item1, null);
                holder = new MyHolder(item);
            } else {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_catalog_item2, null);
                holder = new MyHolder_(item);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == 0) {
                MyHolder myHolder = (MyHolder) holder;
                // Scaled against the maximum of 100 set in the holder.
                myHolder.progressBar.setProgress(datas.get(position).getStudybar() * 1.0f);
                myHolder.name.setText(datas.get(position).getName());
                // Minutes come from toM, so "00:05:30" shows as 6 before the unit suffix.
                myHolder.videoduration.setText(toM(datas.get(position).getVideoduration())+"分钟");
                // Only a childless entry can be picked as a video from this row.
                if (datas.get(position).getSon().size() == 0) {

                    // Default choice: when nothing is selected yet, there is no id to match and
                    // the first entry is childless, entry 0 is marked selected.
                    if (selectedPosition[0]==0&&selectedPosition[1]==0 && position == 0 && myid == null) {
                        selectedPosition[0]=position;
                        selectedPosition[1]=-1;
                    }
                    // A pending id equal to this entry's id moves the selection here and is then
                    // consumed.
                    if (myid != null && myid.equals(datas.get(position).getId() + "")) {
                        selectedPosition[0]=position;
                        selectedPosition[1]=-1;
                        myid = null;
                    }
                    myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This cast requires the fragment to be hosted by LessonActivity. The
                            // name and id are set and the current playback is stopped before the
                            // new video starts with the trimmed video id and the label "second".
                            LessonActivity activity = (LessonActivity) getActivity();
                            activity.setName(datas.get(position).getName());
                            activity.setMyid(datas.get(position).getId() + "");
                            activity.onstop();
                            activity.initPlayer_(datas.get(position).getVideoid().trim(), "second", datas.get(position).getId());
                            // Only one view keeps the highlight, so the previously painted view is
                            // cleared before this one is painted.
                            if (viewbackground != null) {
                                viewbackground.setBackground(null);
                            }
                            selectedPosition[0]=position;
                            selectedPosition[1]=-1;
                            v.setBackgroundColor(getResources().getColor(R.color.my_gray_background));
                            viewbackground = v;
                        }
                    });
                }
                // The background is set on every bind, because a recycled holder would otherwise
                // keep the colour of the row it last showed.
                if (-1==selectedPosition[1]&&position == selectedPosition[0]) {
                    if (viewbackground != null) {
                        viewbackground.setBackground(null);
                    }
                    myHolder.itemView.setBackgroundColor(getResources().getColor(R.color.my_gray_background));
                    viewbackground = myHolder.itemView;
                }else{
                    myHolder.itemView.setBackgroundColor(getResources().getColor(R.color.my_write));
                }

                if (datas.get(position).getIspaper() > 0) {
                    myHolder.topic.setCompoundDrawables(ex_, null, null, null);
                } else {
                    myHolder.topic.setCompoundDrawables(ex, null, null, null);
                }
                // With an eid of 0 the exercise button is hidden, but INVISIBLE still reserves its
                // space in the layout.
                if (datas.get(position).getEid() == 0) {
                    myHolder.topic.setVisibility(View.INVISIBLE);
                } else {
                    myHolder.topic.setVisibility(View.VISIBLE);
                    myHolder.topic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes eid as a string id and isex as whether ispaper is above zero;
                            // eid 7 with ispaper 1 sends "7" and true.
                            Intent intent = new Intent(getActivity(), TopicActivity.class);
                            intent.putExtra("id", datas.get(position).getEid() + "");
                            if (datas.get(position).getIspaper() > 0) {
                                intent.putExtra("isex", true);
                            } else {
                                intent.putExtra("isex", false);
                            }
                            getActivity().startActivity(intent);
                        }
                    });
                }
            } else {
                MyHolder_ myHolder_ = (MyHolder_) holder;

                // The header's exercise button follows the same eid and ispaper rules as a
                // childless row.
                if (datas.get(position).getEid() == 0) {
                    myHolder_.topic.setVisibility(View.INVISIBLE);
                } else {
                    myHolder_.topic.setVisibility(View.VISIBLE);
                    myHolder_.topic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), TopicActivity.class);
                            intent.putExtra("id", datas.get(position).getEid() + "");
                            if (datas.get(position).getIspaper() > 0) {
                                intent.putExtra("isex", true);
                            } else {
                                intent.putExtra("isex", false);
                            }
                            getActivity().startActivity(intent);
                        }
                    });
                }
                if (datas.get(position).getIspaper() > 0) {
                    myHolder_.topic.setCompoundDrawables(ex_, null, null, null);
                } else {
                    myHolder_.topic.setCompoundDrawables(ex, null, null, null);
                }
                myHolder_.name.setText(datas.get(position).getName());
                ViewGroup itemView = (ViewGroup) myHolder_.itemView;
                // Everything after child 0 is removed so that rows from an earlier bind of this
                // holder don't pile up. With 4 children the loop runs for i = 1, 2, 3 and removes
                // the last child each time, leaving 1. The count is read once into temp because it
                // shrinks during the loop.
                int temp = itemView.getChildCount();
                for (int i = 1; i < temp; i++) {
                    itemView.removeViewAt(itemView.getChildCount() - 1);
                }
                // Child rows are inflated fresh on every bind, one per child, in list order.
                for (int x = 0; x < datas.get(position).getSon().size(); x++) {
                    View view = View.inflate(getActivity(), R.layout.fragment_catalog_item2_, null);

                    // A pending id matching this child selects it, with the child index stored in
                    // selectedPosition[1].
                    if (myid != null && myid.equals(datas.get(position).getSon().get(x).getId() + "")) {
                        selectedPosition[0] = position;
                        selectedPosition[1] = x;
                        myid = null;
                    }

                    // A child row needs no reset to the unselected colour, because it was inflated
                    // during this bind.
                    if (x == selectedPosition[1] && position == selectedPosition[0]){
                        if (viewbackground != null) {
                            viewbackground.setBackground(null);
                        }
                        view.setBackgroundColor(getResources().getColor(R.color.my_gray_background));
                        viewbackground = view;
                    }

                    MyProgressBar bar= (MyProgressBar) view.findViewById(R.id.progressBar);
                    bar.setMaxProgress(100);
                    bar.setProgress(datas.get(position).getSon().get(x).getStudybar() * 1.0f);
                    TextView videoduration = (TextView) view.findViewById(R.id.videoduration);
                    TextView name = (TextView) view.findViewById(R.id.name);
                    videoduration.setText(toM(datas.get(position).getSon().get(x).getVideoduration()) + "分钟");
                    // Numbers are padded to two digits: child index 0 shows "01", index 9 shows
                    // "10".
                    name.setText(x + 1 < 10 ? "0" + (x + 1) + " " + datas.get(position).getSon().get(x).getName() : (x + 1) + " " + datas.get(position).getSon().get(x).getName());
                    itemView.addView(view);

                    // The last child row hides its iv_ image.
                    if (x==datas.get(position).getSon().size()-1){
                        ImageView iv_= (ImageView) view.findViewById(R.id.iv_);
                        iv_.setVisibility(View.INVISIBLE);
                    }

                    // Copied to a final local so the click listener can read the child index.
                    final int finalX = x;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LessonActivity activity = (LessonActivity) getActivity();
                            activity.setName(datas.get(position).getSon().get(finalX).getName());
                            activity.setMyid(datas.get(position).getSon().get(finalX).getId() + "");
                            activity.onstop();
                            // Child videos start with the label "third" instead of "second".
                            activity.initPlayer_(datas.get(position).getSon().get(finalX).getVideoid().trim(), "third", datas.get(position).getSon().get(finalX).getId());

                           if (viewbackground != null) {
                                viewbackground.setBackground(null);
                            }
                            selectedPosition[0]=position;
                            selectedPosition[1]=finalX;
                            v.setBackgroundColor(getResources().getColor(R.color.my_gray_background));
                            viewbackground = v;

                        }
                    });
                }
            }
        }


        @Override
        public int getItemViewType(int position) {
            // Picks the layout for each entry: 0 when it has no children and 1 otherwise. Both
            // onCreateViewHolder and onBindViewHolder branch on this value.
            return datas.get(position).getSon().size() == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder_ extends RecyclerView.ViewHolder {
            TextView name;
            TextView topic;

            public MyHolder_(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                topic = (TextView) itemView.findViewById(R.id.topic);
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private MyProgressBar progressBar;
            TextView videoduration;
            TextView name;
            TextView topic;

            public MyHolder(View itemView) {
                super(itemView);
                progressBar = (MyProgressBar) itemView.findViewById(R.id.progressBar);
                videoduration = (TextView) itemView.findViewById(R.id.videoduration);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                topic = (TextView) itemView.findViewById(R.id.topic);
                progressBar.setMaxProgress(100);
            }
        }
    }


    /**
     * Turns an h:m:s string into whole minutes as h*60 + m + 1 and ignores the seconds, so
     * "01:30:20" gives "91". A string with fewer than three colon-separated parts is returned
     * unchanged, and a non-numeric hour or minute makes Integer.valueOf throw
     * NumberFormatException.
     */
    public String toM(String str) {
        String[] ss = str.split(":");
        if (ss == null || ss.length < 3) {
            return str;
        }
        int time = Integer.valueOf(ss[0]) * 60 + Integer.valueOf(ss[1]) + 1;
        return time + "";
    }

}
