/*
 * Loads the logged-in user's exam log over HTTP and feeds it to a list adapter. The constructor
 * starts the request at once, and the response body is parsed with Gson into the bean field. The
 * adapter reads that field for its row count and contents, and view updates are posted to the
 * listener's handler. A failed call, or any exception while reading or parsing, ends in showNoData
 * on that handler. Tapping a row opens SimExam for that entry.
 */
package com.sollelix.ccra.activity.newMain.examlog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.simExam.SimExam;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ExamLog_IPresenter extends BasePresenter implements ExamLog_Presenter {

    private ExamLogListener examLogListener;
    /**
     * Null until a response has been parsed, and the adapter reports zero rows while it is null.
     */
    private ExamLog_Bean bean;
    private MyAdapter adapter;

    public ExamLog_IPresenter(ExamLogListener examLogListener) {
        super(examLogListener);
        this.examLogListener = examLogListener;
        getData();
    }

    /**
     * The URL is built from the logged-in user's login name, and every view update below goes
     * through the listener's handler.
     */
    private void getData() {
        HttpUtils
                .getInit(Value.examlog(
                        examLogListener.getMyApplication().user_bean.getLoginname()
                ))
                .addloading(examLogListener)
                .newCall(new HttpUtils.MyCallBack() {
                    @Override
                    public void CallBackResponse(Response response) {
                        // Reading or parsing the body can throw, and any exception is routed to
                        // failure(null) so the user still gets the no-data view.
                        try {
                            String json = response.body().string();
                            Gson gson = new Gson();
                            bean = gson.fromJson(json, ExamLog_Bean.class);
                            examLogListener.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // refresh posts another runnable, so the adapter notification
                                    // runs on a later handler pass, after the empty check below.
                                    refresh();
                                    // An empty or missing data list shows the no-data view, while
                                    // the list itself stays at zero rows.
                                    if (bean.getData() == null || bean.getData().size()==0) {
                                        examLogListener.showNoData();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            failure(null);
                        }
                    }

                    @Override
                    public void failure(Request request) {
                        examLogListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                examLogListener.showNoData();
                            }
                        });
                    }
                }).start();
    }

    /**
     * Does nothing until getAdapter has created the adapter, because the adapter is created
     * lazily.
     */
    public void refresh() {
        examLogListener.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        return adapter;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_exam_item, null);
            MyHolder holder = new MyHolder(item);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Binding only happens below getItemCount, which is zero until bean holds a data list,
            // so bean and its list are set here.
            holder.name.setText(bean.getData().get(position).getName());
            holder.time.setText("时间:" + bean.getData().get(position).getTime());

            // The listener is replaced on every bind and captures the final position of the row
            // bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends isex as true and the entry id as a string, so an id of 42 becomes
                    // "42".
                    Intent intent = new Intent(examLogListener.getConext(), SimExam.class);
                    intent.putExtra("isex", true);
                    intent.putExtra("id", "" + bean.getData().get(position).getId());
                    examLogListener.getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero both before any response arrives and when the response carries no data list.
            return bean == null || bean.getData() == null ? 0 : bean.getData().size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView time;

            public MyHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                time = (TextView) itemView.findViewById(R.id.time);
            }
        }
    }
}
