/*
 * Fetches the signed-in user's lesson list from the server, parses the JSON with Gson into a
 * MyLess_Bean and shows it in a two-level expandable list. The constructor starts the first fetch
 * with a loading indicator, and refreshData repeats the same request without one. Both paths
 * assign the shared bean field only inside a runnable posted to the listener's handler, then
 * notify the adapter through refresh. The adapter turns each course's items and their sons into
 * one flat run of child rows, and a child row's click opens LessonActivity.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.lesson.LessonActivity;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.value.Value;
import com.sollelix.ccra.view.MyProgressBar;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

public class MyLesson_IPresenter extends BasePresenter implements MyLesson_Presenter {

    /**
     * Host of this presenter: supplies context, activity, handler and application data, and
     * receives UI callbacks (netFail, showNoData, refreshDataEnd).
     */
    private MyLessonListener downLoadListener;
    /**
     * Latest parsed response, read by every adapter method; null until the first successful parse.
     */
    private MyLess_Bean bean;
    /**
     * Created lazily by getElvAdapter, so refresh does nothing until the view has asked for the
     * adapter.
     */
    private MyElvAdaper adapter;
    /**
     * Helper over the "cache" database, queried in getChildView to mark son rows that are stored
     * locally.
     */
    private SQLiteUtils sqLiteUtils;

    public MyLesson_IPresenter(MyLessonListener downLoadListener) {
        super(downLoadListener);
        this.downLoadListener = downLoadListener;
        // Created before getData runs because the adapter's child views query it.
        sqLiteUtils=new SQLiteUtils(downLoadListener.getConext(), "cache");
       // The first request starts as soon as the presenter is built.
       getData();
    }

    private void getData(){
        // A null getNetInfo is treated as no network: netFail shows a retry whose click runs
        // getData again. Otherwise the URL is built from the application's codeid and the user's
        // login name, and addloading shows a loading indicator.
        if (downLoadListener.getBaseActivity().getNetInfo() == null) {//判断网络
            downLoadListener.netFail(new NetListener.NetFail() {
                @Override
                public void onClickAgain() {
                    getData();
                }
            });
        } else
            HttpUtils.getInit(Value.mylesson(downLoadListener.getMyApplication().codeid,downLoadListener.getMyApplication().user_bean.getLoginname()))
                    .addloading(downLoadListener).newCall(new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(Response response) {
                    try {
                        // A body read or parse error offers the same retry as a failed request.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        final MyLess_Bean data=gson.fromJson(json, MyLess_Bean.class);//json解析
                        // bean is replaced on the handler, in the same step that notifies the
                        // adapter, so views never read data the adapter was not told of.
                        downLoadListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bean=data;
                                refresh();
                                // The adapter is refreshed even for an empty result, so rows from
                                // an earlier response are cleared before the no-data view is
                                // shown.
                                if (bean.getData() == null || bean.getData().size() == 0) {
                                    downLoadListener.showNoData();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The request argument is not used by failure, so null is passed.
                        failure(null);
                    }
                }

                @Override
                public void failure(final Request request) {
                    downLoadListener.netFail(new NetListener.NetFail() {
                        @Override
                        public void onClickAgain() {
                            getData();
                        }
                    });
                }
            }).start();
    }
    /**
     * Rebuilds the visible rows from the current bean; safe to call before the adapter exists.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public BaseExpandableListAdapter getElvAdapter() {
        // The same instance is returned on every call, so refresh always notifies the adapter the
        // list is showing.
        if (adapter == null) {
            adapter = new MyElvAdaper();
        }
        return adapter;
    }

    /**
     * Same request as getData but without the loading indicator, and it calls refreshDataEnd after
     * a successful parse or a failure so the caller can end its refresh state.
     */
    @Override
    public void refreshData() {
        // Same network check and retry as getData, but the retry re-runs refreshData.
        if (downLoadListener.getBaseActivity().getNetInfo() == null) {//判断网络
            downLoadListener.netFail(new NetListener.NetFail() {
                @Override
                public void onClickAgain() {
                    refreshData();
                }
            });
        } else
            HttpUtils.getInit(Value.mylesson(downLoadListener.getMyApplication().codeid,downLoadListener.getMyApplication().user_bean.getLoginname()))
                   .newCall(new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(Response response) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        final MyLess_Bean data=gson.fromJson(json, MyLess_Bean.class);//json解析
                        downLoadListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bean=data;
                                refresh();
                                if (bean.getData() == null || bean.getData().size() == 0) {
                                    downLoadListener.showNoData();
                                }
                                downLoadListener.refreshDataEnd();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        failure(null);
                    }
                }

                @Override
                public void failure(final Request request) {
                    // The refresh state is ended before the retry prompt appears.
                    downLoadListener.refreshDataEnd();
                    downLoadListener.netFail(new NetListener.NetFail() {
                        @Override
                        public void onClickAgain() {
                            refreshData();
                        }
                    });
                }
            }).start();
    }

    /**
     * list的适配器
     */
    class MyElvAdaper extends BaseExpandableListAdapter {
        //父条目数量
        @Override
        public int getGroupCount() {
            // Reports zero groups until a response with data has arrived, so the list stays empty
            // before then.
            if(bean!=null&&bean.getData()!=null) {
                return bean.getData().size();
            }else {
                return 0;
            }
        }

        //子条目数量
        @Override
        public int getChildrenCount(int groupPosition) {
            // Each item counts as one child row, plus one row per son. Example: item A with 2 sons
            // and item B with none gives 1+2+1 = 4 rows: 0 is A, 1 and 2 are A's sons, 3 is B.
            int count=0;
            ArrayList<Data> data= bean.getData().get(groupPosition).getData();
            for (int i=0;i<data.size();i++) {
                count++;
                ArrayList<Data.Son> son=data.get(i).getSon();
                for (int j=0;j<son.size();j++){
                    count++;
                }
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Both getGroup and getChild return null; the view methods read bean directly by
            // position instead.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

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
            // Ids are plain positions, and hasStableIds reports them as stable.
            return true;
        }

        //获取groupPosition组的视图
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View view = View.inflate(downLoadListener.getConext(), R.layout.mylesson_item1, null);
            ImageView arrows = (ImageView) view.findViewById(R.id.arrows);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageUtils.displayImage(bean.getData().get(groupPosition).getCover(),image,downLoadListener.getActivity().getResources().getDrawable(R.mipmap.def));

            if (isExpanded) {  //判断是否是打开
                arrows.setImageResource(R.mipmap.arrows_top);
            } else {
                arrows.setImageResource(R.mipmap.arrows_bottom);
            }
            MyProgressBar myProgressBar= (MyProgressBar) view. findViewById(R.id.my_progress);
            TextView name= (TextView) view.findViewById(R.id.name);
            TextView tv_islook = (TextView) view.findViewById(R.id.islook);
            TextView already= (TextView) view.findViewById(R.id.already);
            TextView less= (TextView) view.findViewById(R.id.less);
            // The progress bar uses a 0 to 100 scale, and getStudybar is set directly on it.
            myProgressBar.setMaxProgress(100);
            boolean islook=bean.getData().get(groupPosition).islooker();
            // When islooker is false, the islook label is shown in place of the progress bar.
            if (!islook){
                tv_islook. setVisibility(View.VISIBLE);
                myProgressBar. setVisibility(View.GONE);
            }else {
                myProgressBar. setVisibility(View.VISIBLE);
                tv_islook. setVisibility(View.GONE);
            }

            myProgressBar.setProgress(bean.getData().get(groupPosition).getStudybar());
            name.setText( bean.getData().get(groupPosition).getName());
            int maxless=bean.getData().get(groupPosition).getSumLess();
            less.setText(maxless+"节课");

            // Example: stuless 3 and a getSumLess of 10 give "已学习(3/10)".
            already.setText("已学习("+bean.getData().get(groupPosition).getStuless()+"/"+maxless+")");
            // In the first group's view, the first child of the inflated layout is hidden.
            if (groupPosition==0){
                ((ViewGroup) view).getChildAt(0).setVisibility(View.GONE);
            }
            return view;
        }

        //获取childPosition组转换的视图
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = View.inflate(downLoadListener.getConext(), R.layout.mylesson_item2, null);
            ImageView line= (ImageView) view. findViewById(R.id.line);
            LinearLayout. LayoutParams lp= (LinearLayout.LayoutParams) line. getLayoutParams();
            final TextView name= (TextView) view.findViewById(R.id.name);
            MyProgressBar myProgressBar= (MyProgressBar) view. findViewById(R.id.my_progress);
            TextView tv_islook = (TextView) view.findViewById(R.id.islook);
            myProgressBar.setMaxProgress(100);
            final boolean islook=bean.getData().get(groupPosition).islooker();
            if (!islook){
                tv_islook. setVisibility(View.VISIBLE);
                myProgressBar. setVisibility(View.GONE);
            }else {
                myProgressBar. setVisibility(View.VISIBLE);
                tv_islook. setVisibility(View.GONE);
            }
            // Walks the same order as getChildrenCount, with count as the flat row index. The row
            // at childPosition is therefore either an item row (count at the item) or one of its
            // son rows.
            int count=0;
            final ArrayList<Data> data= bean.getData().get(groupPosition).getData();
            for (int i= 0; i<data.size();i++){
                if (childPosition==count) {
                    // Copies the params with the left margin halved, leaving the inflated params
                    // untouched, so item rows are indented differently from son rows.
                    LinearLayout.LayoutParams lpcopy=new LinearLayout.LayoutParams( lp.width, lp.height);
                    lpcopy.setMargins(lp.leftMargin/2,lp.topMargin,lp.rightMargin,lp.bottomMargin);
                    line.setLayoutParams(lpcopy);
                    View v= view.findViewById(R.id.temp);
                    v. setVisibility(View.GONE);
                    myProgressBar.setProgress(data.get(i).getStudybar());
                    name.setText(data.get(i).getName());
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String vid= data.get(finalI).getVideoid();
                            // The click does nothing when the video id is null, the literal string
                            // "null" or empty, when the item has sons, or when the course is not
                            // viewable.
                            if(vid==null||vid.equals( "null")||vid.isEmpty()||data.get(finalI).getSon().size()!=0||!islook){
                                return;
                            }
                            Intent intent = new Intent(downLoadListener.getConext(), LessonActivity.class);
                            // Both ids are passed as strings: the course id and the id of the
                            // clicked item.
                            intent.putExtra("id", bean.getData().get(groupPosition).getId() + "");//课程id
                            intent.putExtra("myid", data.get(finalI).getId() + "");//组件课程id
                            downLoadListener.getActivity().startActivity(intent);
                        }
                    });
                }
                count++;
                final ArrayList<Data.Son> son= data.get(i).getSon();
                for (int k= 0;k<son.size();k++){
                    if (childPosition==count){
                        View v= view.findViewById(R.id.exercises);
                        TextView time= (TextView) view.findViewById(R.id.time);
                        TextView cache= (TextView) view.findViewById(R.id.cache);

                        v. setVisibility(View.VISIBLE);
                        // Sons are numbered from 1 within their item, zero-padded below 10: k=0
                        // gives "01 ", k=11 gives "12 ".
                        name.setText((k+1< 10?"0"+ (k+1) +" ": k+1 +" ")+son.get(k).getName());
                        // The exercises view is made visible first, then hidden again when the son
                        // has an eid of 0.
                        if (son.get(k).getEid()==0){
                            v. setVisibility(View.GONE);
                        }
                        myProgressBar.setProgress(son.get(k).getStudybar());
                        time.setText(toM(son.get(k).getVideoduration())+"分钟");
                        // A son with a stored record under "third" gets a blue name and the "已缓存"
                        // label; otherwise the cache label is cleared.
                        if (sqLiteUtils.findByMyId(son.get(k).getId()+"", "third") == null) {
                            cache.setText("");
                        } else {
                            name. setTextColor(downLoadListener.getConext().getResources().getColor(R.color. my_blue_));
                            cache. setTextColor(downLoadListener.getConext().getResources().getColor(R.color. my_blue_));
                            cache.setText("已缓存");
                        }
                        final int finalK = k;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String vid= son.get(finalK).getVideoid();
                                // Unlike item rows, son rows are not blocked by having sons; only
                                // a missing video id or a non-viewable course stops the click.
                                if(vid==null||vid.equals("null")||vid.isEmpty()||!islook){
                                    return;
                                }

                                Intent intent=new Intent(downLoadListener.getConext(),LessonActivity. class);
                                intent.putExtra("id",bean.getData().get(groupPosition).getId()+"");
                                intent.putExtra("myid", son.get(finalK).getId()+"");
                                downLoadListener.getActivity().startActivity(intent);
                            }
                        });
                    }
                    count++;
                }
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Splits on ':' and returns first*60 + second + 1 as a string, for example "1:30" gives 91.
     * Parts after the second are ignored; fewer than two parts, or non-numeric ones, throw.
     */
    public String toM(String  s){
        String[] parts=s.split(":");
        int s1=Integer.valueOf(parts[0])*60+Integer.valueOf(parts[1])+1;
        return s1+"";
    }
}
