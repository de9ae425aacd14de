/*
 * Loads an exam paper or a graded exam detail over HTTP, parses it with Gson into a shared
 * Topic_Bean, and shows it through MyAdapter. In that adapter each section is one row with its
 * questions and answers built inline, and a submit footer comes last. Tapping answers edits the
 * check flags in bean. Submit gathers the flags into a Submit_Bean and posts it. A successful
 * reply is merged back by question id and the score is shown. The isEnd flag is shared by the
 * footer, the answer clicks and the correct-answer labels, and it switches the list between
 * answering and review.
 */
package com.sollelix.ccra.activity.topic;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.exam.ExamDetail;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class Topic_IPresnter extends BasePresenter implements Topic_Presenter {
    private TopicListener topicListener;
    /**
     * True after a submit is sent or a graded detail is shown. It blocks answer clicks, hides the
     * submit footer and shows the correct answers.
     */
    private boolean isEnd =false;
    public Topic_IPresnter(TopicListener topicListener) {
        super(topicListener);
        this.topicListener = topicListener;
        ans = new HashMap<>();
    }

    private HashMap<String, String> ans;

    @Override
    public void submit() {
    }

    /**
     * Posts the submission JSON to Value.topic(). A reply with bl true updates the questions and
     * the score on the main thread. A reply with bl false, or any parse error, goes to failure().
     */
    private void getResult(String json){
        HttpUtils.httpPost(Value.topic(), json, new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    // The body is read once here and parsed from the resulting string.
                    String body = response.body().string();
                    Gson gson = new Gson();
                    final Result_Bean result_bean =  gson.fromJson(body, Result_Bean.class);
                    // Turns a server-reported failure into the same catch path as a parse error,
                    // so both end in failure().
                    if (!result_bean.getBl()) throw new IllegalStateException(result_bean.getMsg());
                    topicListener.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshData(result_bean);
                            topicListener.setTotal("得分:"+result_bean.getExgrade()+"分");
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                    // failure() posts its own work to the handler, so calling it from here is fine
                    // wherever this callback runs.
                    failure(response.request());
                }
            }

            @Override
            public void failure(Request request) {
                // A failed submit unlocks the list and shows the submit button again, so it can be
                // sent again.
                topicListener.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isEnd = false;
                        // The footer sits at position content size, so only that row is rebound to
                        // show the button again.
                        adapter.notifyItemChanged(bean.getContent().size());
                        ToastUtils.makeText(topicListener.getConext(), "提交失败");
                    }
                });
            }
        });
    }
    /**
     * For each displayed question, it scans the result list for the same id, stores the correct
     * key and marks the question wrong when that entry's bl is false. For example, a question with
     * id 7 matched to {id 7, bl false, correctkey "B"} gets isrealkey "B" and iswrong true. A
     * question with no match is left unchanged. A question already marked wrong stays marked. The
     * cost is sections × questions × results comparisons.
     */
    private void refreshData(Result_Bean result_bean){
        if (adapter!=null){
            for (int x = 0;x<bean.getContent().size();x++){
                for (int y =0;y<bean.getContent().get(x).getQblst().size();y++){
                    for (int i = 0;i<result_bean.getData().size();i++){
                        if (bean.getContent().get(x).getQblst().get(y).getId()==result_bean.getData().get(i).getId()){
                            bean.getContent().get(x).getQblst().get(y).setIsrealkey(result_bean.getData().get(i).getCorrectkey());
                            //有错误
                            if (!result_bean.getData().get(i).getBl()){
                                bean.getContent().get(x).getQblst().get(y).setIswrong(true);
                            }

                        }
                    }

                }

            }
            // A full refresh redraws every section with isEnd set, so the correct-answer labels
            // appear.
            adapter.notifyDataSetChanged();
        }


    }
    String id;
    @Override
    public RecyclerView.Adapter getAdapter(String id, boolean isex) {
        this.id = id;
        adapter = new MyAdapter();
        if (!isex){
            HttpUtils.getInit(Value.topic(id)).newCall(new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(Response response) {
                    try {
                        String body = response.body().string();
                        Gson gson = new Gson();
                        final Topic_Bean topic_bean =  gson.fromJson(body, Topic_Bean.class);
                        topicListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // bean is assigned only inside the posted runnable, so the adapter
                                // reads it on the UI thread. Until then getItemCount returns 0.
                                bean = topic_bean;
                                adapter.notifyDataSetChanged();
                                topicListener.setName(bean.getName());
                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();
                        failure(response.request());
                    }
                }

                @Override
                public void failure(Request request) {
                    ToastUtils.makeText(topicListener.getConext(), "加载失败");
                }
            }).start();
        }else {
            isex(id);
        }

        return adapter;
    }
    /**
     * The same body is parsed twice. As ExamDetail it supplies grading and the user's own keys. As
     * Topic_Bean it supplies the displayed structure.
     */
    private void isex(String id){
        HttpUtils.getInit(Value.examdetail(topicListener.getMyApplication().user_bean.getLoginname(),id)).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    String body = response.body().string();
                    Gson gson = new Gson();

                    final ExamDetail examDetail =  gson.fromJson(body, ExamDetail.class);
                    final Topic_Bean topic_bean =  gson.fromJson(body, Topic_Bean.class);
                    topicListener.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            bean = topic_bean;
                            disposeData(examDetail );
                        }
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                    failure(response.request());
                }
            }

            @Override
            public void failure(Request request) {
                ToastUtils.makeText(topicListener.getConext(), "加载失败");
            }
        }).start();

    }
    /**
     * It copies grading onto bean by position. It requires examDetail's sections and question
     * lists to match bean's in order and size, and every mycorrectkey to be non-null.
     */
    private void disposeData(ExamDetail examDetail){
        for (int position = 0;position<bean.getContent().size();position++){
            for (int j=0;j<bean.getContent().get(position).getQblst().size();j++){
                bean.getContent().get(position).getQblst().get(j).setIswrong(!examDetail.getContent().get(position).getQblst().get(j).getBl());
                bean.getContent().get(position).getQblst().get(j).setIsrealkey(examDetail.getContent().get(position).getQblst().get(j).getCorrectkey());
                //向对应题目的答案上添加ischeck
                String mykey = examDetail.getContent().get(position).getQblst().get(j).getMycorrectkey();
                for (int k = 0;k<bean.getContent().get(position).getQblst().get(j).getAnswer().size();k++){
                    String key = bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getCode();
                    //我的答案中包含该选项就标记为已选
                    if (mykey.contains(key) ){
                        bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).setIscheck(true);
                    }

                }

            }
        }
        // Set before the refresh below, so the bind shows correct answers, hides the footer and
        // ignores clicks.
        isEnd = true;
        topicListener.setName(bean.getName());
        topicListener.setTotal("得分:"+examDetail.getExcard()+"分");
        adapter.notifyDataSetChanged();
    }
    private MyAdapter adapter;





    /**
     * Positions 0 to content size minus 1 are section rows and the last position is the submit
     * footer. With three sections, positions 0 to 2 are sections and 3 is the footer.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        private final int TYPE_0 = 0;
        private final int TYPE_1 = 1;

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyHolder holder;
            if (viewType == TYPE_1) {
                View v = LayoutInflater.from(topicListener.getConext()).inflate(R.layout.item_topic_submit, parent, false);
                // setTag autoboxes through Integer.valueOf, which caches small values. That lets
                // MyHolder's reference comparison with the boxed TYPE_1 recognise the footer.
                v.setTag(TYPE_1);
                // isEnd is read when the footer is created and when it is bound; after submit the
                // button is hidden directly.
                if (isEnd){
                    v.setVisibility(View.GONE);
                }
                v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        final Submit_Bean submit_bean = new Submit_Bean();
                        submit_bean.setExtime(0);
                        submit_bean.setUname(topicListener.getMyApplication().user_bean.getLoginname());
                        // The id must be numeric, or Integer.valueOf throws NumberFormatException.
                        submit_bean.setPid(Integer.valueOf(id));
                        ArrayList<Submit_Exam> al = new ArrayList<>();
                        for (int x = 0;x<bean.getContent().size();x++){
                            for (int y = 0;y<bean.getContent().get(x).getQblst().size();y++){
                                int qbid;
                                qbid = bean.getContent().get(x).getQblst().get(y).getId();
                                // It concatenates the codes of checked answers in answer order, so
                                // A and C checked gives "AC" and nothing checked gives "".
                                StringBuffer correctkey = new StringBuffer();
                                Submit_Exam exam = new Submit_Exam();
                                for (int z=0; z<bean.getContent().get(x).getQblst().get(y).getAnswer().size();z++){
                                    if (bean.getContent().get(x).getQblst().get(y).getAnswer().get(z).ischeck()) {
                                        correctkey.append(bean.getContent().get(x).getQblst().get(y).getAnswer().get(z).getCode());
                                    }

                                }
                                exam.setCorrectkey(correctkey.toString());
                                exam.setQbid(qbid);
                                al.add(exam);
                            }
                        }
                        submit_bean.setExam(al);
                        String json =  gson.toJson(submit_bean);
                        getResult(json);
                        // getResult is asynchronous. Locking and hiding the button right away
                        // stops a second press while waiting, and failure() undoes both.
                        isEnd =true;
                        view.setVisibility(View.GONE);
                    }
                });
                holder = new MyAdapter.MyHolder(v);
            } else {
                holder = new MyAdapter.MyHolder(LayoutInflater.from(topicListener.getConext()).inflate(R.layout.item_topic, parent, false));

            }
            return holder;
        }


        @Override
        public int getItemViewType(int position) {
            int i = bean.getContent().size();
            if (position == i) {
                return TYPE_1;

            } else {
                return TYPE_0;
            }
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyHolder holder, final int position) {
            int i = bean.getContent().size();
            if (position != i) {
                String s;
                // Position 0 is labelled "一、", position 1 "二、", and every later position "三、".
                switch (position) {
                    case 0:
                        s = "一、";
                        break;
                    case 1:
                        s = "二、";
                        break;
                    default:
                        s = "三、";
                }
                holder.type.setText(s + bean.getContent().get(position).getName());
                holder.type.setVisibility(View.VISIBLE);

                // Recycled rows keep the questions appended by an earlier bind, so every child
                // after the first (the section title) is removed. A row with 1 title and 4
                // questions has 5 children, and the loop removes 4.
                int childCount = ((ViewGroup) holder.itemView).getChildCount();
                for (int c = childCount; c > 1; c--) {
                    ((ViewGroup) holder.itemView).removeViewAt(((ViewGroup) holder.itemView).getChildCount() - 1);
                }


                for (int j = 0; j < bean.getContent().get(position).getQblst().size(); j++) {
                    // Each question gets a freshly inflated view with no parent, appended to the
                    // row.
                    View view = View.inflate(topicListener.getConext(), R.layout.item_topic_child, null);
                    TextView textView = (TextView) view.findViewById(R.id.ques);
                    ViewGroup group = (ViewGroup) view.findViewById(R.id.group);
                    textView.setText(j + 1 + ". " + bean.getContent().get(position).getQblst().get(j).getName());
                    final TextView realans = (TextView) view.findViewById(R.id.real);
                    ((ViewGroup) holder.itemView).addView(view);
                    int groupCount = group.getChildCount();
                    for (int p = groupCount; p > 0; p--) {
                        group.removeViewAt(0);
                    }


                    // Type 2 lets answers toggle independently. Type 3 shows answers without a
                    // code prefix. Every other type allows a single choice.
                    final int type = bean.getContent().get(position).getType();
                    for (int k = 0; k < bean.getContent().get(position).getQblst().get(j).getAnswer().size(); k++) {
                        View v = View.inflate(topicListener.getConext(), R.layout.item_topic_child_, null);
                        final TextView textView1 = (TextView) v.findViewById(R.id.ansname);
                        final ImageView ischeck = (ImageView) v.findViewById(R.id.ischeck);
                        // A wrong question shows its checked answers in red with the red_checked
                        // icon. Its unchecked answers keep the layout's default icon.
                        if (bean.getContent().get(position).getQblst().get(j).iswrong()) {
                            //选择错误改变颜色
                            if (bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).ischeck()) {
                                textView1.setTextColor(Color.parseColor("#ff0000"));
                                ischeck.setImageResource(R.mipmap.red_checked);
                            }
                        } else {
                            if (bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).ischeck()) {
                                ischeck.setImageResource(R.mipmap.checked);
                            } else {
                                ischeck.setImageResource(R.mipmap.red_unchecked);
                            }
                        }
                        // Set while looping over answers, so a question with no answers never
                        // shows its correct-answer label.
                        if (isEnd) {
                            realans.setVisibility(View.VISIBLE);
                            realans.setText("正确答案: " + bean.getContent().get(position).getQblst().get(j).getIsrealkey());
                        }
                        // Non-type-3 answers read "code、name", for example the code A followed by
                        // "、" and the name.
                        if (type != 3)
                            textView1.setText(bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getCode() + "、" + bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getName());
                        else
                            textView1.setText(bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getName());
                        group.addView(v);
                        // The click listener needs these indices as final copies of the loop
                        // variables.
                        final int finalJ = j;
                        final int finalK = k;
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Once isEnd is set, taps do nothing.
                                if (!isEnd) {
                                    switch (type) {
                                        case 2:
                                            bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(finalK).setIscheck(!bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(finalK).ischeck());
                                            // A full refresh rebuilds every row's child views from
                                            // bean, so the icons follow the updated flags.
                                            MyAdapter.this.notifyDataSetChanged();
                                            break;
                                        default:
                                            // Every answer is cleared before the tapped one is
                                            // checked, so at most one stays checked.
                                            for (int k_ = 0; k_ < bean.getContent().get(position).getQblst().get(finalJ).getAnswer().size(); k_++) {
                                                bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(k_).setIscheck(false);
                                            }
                                            bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(finalK).setIscheck(true);
                                            MyAdapter.this.notifyDataSetChanged();
                                            break;
                                    }

                                }
                            }
                        });
                    }
                }


            } else {
                // The submit button follows isEnd, so it shows again after a failed submit.
                holder.itemView.findViewById(R.id.submit).setVisibility(isEnd ? View.GONE : View.VISIBLE);
            }


        }


        @Override
        public int getItemCount() {
            // It returns 0 until bean and its content exist, so getItemViewType and
            // onBindViewHolder never read a missing bean.
            if (bean != null && bean.getContent() != null)
                return bean.getContent().size() + 1;
            else {
                return 0;
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            /**
             * Null for the footer holder, which has no type view.
             */
            private TextView type;

            public MyHolder(View itemView) {
                super(itemView);
                if (itemView.getTag() != (Integer) TYPE_1) {
                    type = (TextView) itemView.findViewById(R.id.type);
                }

            }
        }
    }

    /**
     * Shared by the load callbacks, the adapter and the submit listener. It is written only inside
     * runnables posted to the listener's handler.
     */
    private Topic_Bean bean;
}
