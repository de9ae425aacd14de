/*
 * Supplies the exam screen's data. getAdapter stores the paper id and returns an adapter that is
 * empty until a background request fills bean: either the paper to answer or, for a taken exam,
 * one body parsed as both Topic_Bean and ExamDetail. Every result is applied on the UI thread
 * through the listener's Handler. bean, adapter and isEnd are shared by all methods; isEnd locks
 * answer taps and shows correct answers. submit collects the checked option codes per question,
 * posts them, then marks wrong answers and shows the score, and a failed post clears isEnd so the
 * user can send again.
 */
package com.sollelix.ccra.activity.exam;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.topic.Result_Bean;
import com.sollelix.ccra.activity.topic.Result_Data;
import com.sollelix.ccra.activity.topic.Submit_Bean;
import com.sollelix.ccra.activity.topic.Submit_Exam;
import com.sollelix.ccra.activity.topic.Topic_Bean;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class Exam_IPresnter extends BasePresenter implements Exam_Presenter {
    private ExamListener examListener;
    /**
     * Null until a load finishes; getItemCount returns 0 meanwhile.
     */
    private Topic_Bean bean;
    private MyAdapter adapter;
    /**
     * Set by submit and for past exams; cleared when a submit fails.
     */
    private boolean isEnd = false;
    /**
     * Set in getAdapter; submit parses it as the integer pid, so it must be numeric.
     */
    String id;
    private HashMap<String,String> ans;
    public Exam_IPresnter(ExamListener examListener) {
        super(examListener);
        this.examListener = examListener;
        ans = new HashMap<>();
    }

    /**这里获取考试结果，把整个bean转化为json字符串,拿相应参数通过post方法提交给服务器*/
    @Override
    public void submit() {
        Gson gson = new Gson();
        Submit_Bean submit_bean = new Submit_Bean();
        // getExtim also cancels the countdown and shows the minutes used, so a tap on submit stops
        // the timer too.
        submit_bean.setExtime(examListener.getExtim());
        /**把用户名传过去*/
        submit_bean.setUname(examListener.getMyApplication().user_bean.getLoginname());
        /**把考试id传过去,服务器要*/
        submit_bean.setPid(Integer.valueOf(id));
        ArrayList<Submit_Exam> al = new ArrayList<>();
        // For every question in every section, correctkey joins the codes of its checked options
        // in option order: with options A to D and B and D checked it becomes "BD", and with none
        // checked it stays empty.
        for (int x = 0;x<bean.getContent().size();x++){
            for (int y = 0;y<bean.getContent().get(x).getQblst().size(); y++){
                /**当前题的id*/
                int qbid = bean.getContent().get(x).getQblst().get(y).getId();
                /**当前题选择的选项*/
                StringBuffer correctkey = new StringBuffer();
                Submit_Exam exam = new Submit_Exam();
                for (int z = 0; z<bean.getContent().get(x).getQblst().get(y).getAnswer().size(); z++){
                    if(bean.getContent().get(x).getQblst().get(y).getAnswer().get(z).ischeck()){
                        correctkey.append(bean.getContent().get(x).getQblst().get(y).getAnswer().get(z).getCode());
                    }
                }
                exam.setCorrectkey(correctkey.toString());
                exam.setQbid(qbid);
                al.add(exam);
            }
        }
        submit_bean.setExam(al);
        String json = gson.toJson(submit_bean);
        getResult(json);
        // Set before the reply arrives, so answers are locked while the request is pending.
        isEnd = true;
        // Rebinds the submit row so it hides also when time runs out.
        adapter.notifyItemChanged(bean.getContent().size());
    }

    @Override
    public String getTime() {
        // Exam length in minutes, as text; bean must already be loaded.
        return bean.getExtime()+"";
    }

    private void getResult(String json){
        // The reply is handled inside the callback, and every change to the screen is posted to
        // the listener's Handler.
        HttpUtils.httpPost(Value.topic(), json, new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    String body = response.body().string();
                    Gson gson = new Gson();
                    final Result_Bean result_bean = gson.fromJson(body,Result_Bean.class);
                    // A reply with bl false is thrown into the catch below, so a server rejection
                    // and a bad body both end in failure() and re-enable submitting.
                    if(!result_bean.getBl()) throw new IllegalStateException(result_bean.getMsg());
                    examListener.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Correct keys and wrong marks are stored first, then the score is
                            // shown.
                            refreshData(result_bean);
                            examListener.sethas("得分:"+result_bean.getExgrade()+"分");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    failure(response.request());
                }
            }

            @Override
            public void failure(Request request) {
                // A failed submit unlocks the answers and shows the submit row again, so it can be
                // sent again.
                examListener.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isEnd = false;
                        adapter.notifyItemChanged(bean.getContent().size());
                        ToastUtils.makeText(examListener.getConext(), "提交失败");
                    }
                });
            }
        });
    }

    /**
     * Matches each question to result entries by id, comparing every question with every entry;
     * entries that match no question change nothing. For an entry with id 5, bl false and
     * correctkey "AC", question 5 gets "AC" as its correct answer and is marked wrong. Nothing
     * happens while adapter is null.
     */
    private void refreshData(Result_Bean result_bean) {
        if(adapter!=null){
            for (int x = 0;x<bean.getContent().size();x++){
                for (int y = 0;y<bean.getContent().get(x).getQblst().size(); y++){
                    for (int i = 0 ;i<result_bean.getData().size();i++){
                        if(bean.getContent().get(x).getQblst().get(y).getId() == result_bean.getData().get(i).getId()){
                            /**设置 正确的答案 */
                            bean.getContent().get(x).getQblst().get(y).setIsrealkey(result_bean.getData().get(i).getCorrectkey());
                            if(!result_bean.getData().get(i).getBl()){
                                /**标记错题*/
                                bean.getContent().get(x).getQblst().get(y).setIswrong(true);
                            }
                        }
                    }
                }
            }
            // A single full rebind redraws every section with the new marks.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new adapter and replaces the field, so the callbacks below update the
     * returned instance.
     */
    @Override
    public RecyclerView.Adapter getAdapter(String id,boolean isex) {
        this.id = id;
        adapter = new MyAdapter();
        if(!isex){/**没考试过*/
            HttpUtils.getInit(Value.topic(id)).newCall(new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(Response response) {
                    try {
                        String body = response.body().string();
                        Gson gson = new Gson();
                        // bean is only replaced on the UI thread, right before the list is told.
                        final Topic_Bean topic_bean = gson.fromJson(body, Topic_Bean.class);
                        examListener.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // bean is replaced only here on the UI thread, right before the
                                // list is told, so the adapter never reads a half-set paper.
                                bean = topic_bean;
                                adapter.notifyDataSetChanged();
                                examListener.setInitData(bean.getName(),"总分:"+bean.getSumgrade()+"分","时间:"+bean.getExtime()+"分钟");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        failure(response.request());
                    }
                }

                @Override
                public void failure(Request request) {
                    ToastUtils.makeText(examListener.getConext(), "加载失败");
                }
            }).start();
        }else{/**考试过*/
            isex(id);
        }
        return adapter;
    }

    private void isex(String id){
        // Loads the stored attempt for the logged-in user's login name and this paper id.
        HttpUtils.getInit(Value.examdetail(examListener.getMyApplication().user_bean.getLoginname(),id)).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    String body = response.body().string();
                    Gson gson = new Gson();
                    final ExamDetail examDetail = gson.fromJson(body,ExamDetail.class);
                    // The same body is parsed twice: Topic_Bean feeds the list, ExamDetail
                    // supplies the marks and the chosen answers.
                    final Topic_Bean topic_bean = gson.fromJson(body,Topic_Bean.class);
                    examListener.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            bean = topic_bean;
                            disposeData(examDetail);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    failure(response.request());
                }
            }

            @Override
            public void failure(Request request) {
                ToastUtils.makeText(examListener.getConext(), "加载失败");
            }
        }).start();
    }

    /**
     * Pairs questions by position, not id, so examDetail must list the same sections and questions
     * in the same order and counts as bean.
     */
    private void disposeData(ExamDetail examDetail) {
        for (int position = 0;position<bean.getContent().size();position++){
            for (int j = 0;j<bean.getContent().get(position).getQblst().size();j++){
                /**判断答案*/
                bean.getContent().get(position).getQblst().get(j).setIswrong(!examDetail.getContent().get(position).getQblst().get(j).getBl());
                /**正确答案*/
                bean.getContent().get(position).getQblst().get(j).setIsrealkey(examDetail.getContent().get(position).getQblst().get(j).getCorrectkey());
                /**该题选择的答案*/
                String mykey = examDetail.getContent().get(position).getQblst().get(j).getMycorrectkey();
                for (int k = 0;k<bean.getContent().get(position).getQblst().get(j).getAnswer().size();k++){
                    String key = bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getCode();
                    // A substring test: a stored answer "AC" checks the options whose codes are A
                    // and C.
                    if(mykey.contains(key)){
                        bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).setIscheck(true);
                    }
                }
            }
        }
        // Locks taps and makes every row show the correct answer, as after a submit.
        isEnd = true;
        examListener.setInitData(bean.getName(),"总分:"+bean.getSumgrade()+"分","时间:"+bean.getExtime()+"分钟");
        examListener.sethas("得分:"+examDetail.getExcard()+"分");
        examListener.setextotaltime(examDetail.getExtotaltime());
        adapter.notifyDataSetChanged();
    }


    /**
     * One row per section, plus a trailing submit row: with 3 sections there are 4 items,
     * positions 0 to 2 for sections and 3 for submit.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{

        private final int TYPE_0 = 0;
        private final int TYPE_1 = 1;

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyHolder holder;
            if(viewType == TYPE_1){
                View v = LayoutInflater.from(examListener.getConext()).inflate(R.layout.item_topic_submit,parent,false);
                // The tag tells MyHolder this view has no type header to look up.
                v.setTag(TYPE_1);
                // A past exam, or one already submitted, creates the submit row hidden.
                if(isEnd) v.setVisibility(View.GONE);
                v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**这里是隐藏 提交按钮*/
                        v.setVisibility(View.GONE);
                        submit();
                    }
                });
                holder = new MyHolder(v);
            }else {
                View v = LayoutInflater.from(examListener.getConext()).inflate(R.layout.item_topic,parent,false);
                holder = new MyHolder(v);
            }
            return holder;
        }

        /**如果是最后一项，则返回 type_1*/
        @Override
        public int getItemViewType(int position) {
            int i = bean.getContent().size();
            // The position equal to the section count is the one past the last section, the submit
            // row.
            return position == i ? TYPE_1 : TYPE_0;
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {

            int i = bean.getContent().size();
            if(position != i){
                /**初始化第一个textview*/
                String s;
                // The first two sections get their own numeral; every section from the third on
                // gets the third label.
                switch(position){
                    case 0:
                        s = "一、";
                        break;
                    case 1:
                        s = "二、";
                        break;
                    default:
                        s = "三、";
                        break;
                }
                holder.type.setText(s + bean.getContent().get(position).getName());
                holder.type.setVisibility(View.VISIBLE);

                // Child 0, the type header, stays; every later child is a question view left from
                // the previous bind of this recycled row and is removed before rebuilding.
                int childCount = ((ViewGroup) holder.itemView).getChildCount();
                for(;childCount>1;){
                    ((ViewGroup) holder.itemView).removeViewAt(((ViewGroup) holder.itemView).getChildCount()-1);
                    childCount--;
                }

                for (int j = 0;j<bean.getContent().get(position).getQblst().size();j++){
                    /**题干*/
                    View view = View.inflate(examListener.getConext(),R.layout.item_topic_child,null);
                    TextView textView = (TextView) view.findViewById(R.id.ques);
                    ViewGroup group = (ViewGroup) view.findViewById(R.id.group);
                    textView.setText((j+1)+". "+bean.getContent().get(position).getQblst().get(j).getName());
                    TextView realans = (TextView) view.findViewById(R.id.real);

                    ((ViewGroup) holder.itemView).addView(view);
                    int b= group.getChildCount();
                    for (;b>0;)
                        group.removeViewAt(0);


                    // Type 2 is multiple choice and other types are single choice; type 3 also
                    // shows option names without their codes.
                    final int type = bean.getContent().get(position).getType();
                    for (int k = 0;k<bean.getContent().get(position).getQblst().get(j).getAnswer().size();k++){
                        /**子答案*/
                        View view1 = View.inflate(examListener.getConext(),R.layout.item_topic_child_,null);
                        TextView textView1 = (TextView) view1.findViewById(R.id.ansname);
                        ImageView ischeck = (ImageView) view1.findViewById(R.id.ischeck);
                        // In a question not marked wrong, an option shows a checked or unchecked
                        // icon; in a wrong question, only checked options change, turning red with
                        // the red icon.
                        if(!bean.getContent().get(position).getQblst().get(j).iswrong()){
                            if(bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).ischeck())
                                ischeck.setImageResource(R.mipmap.checked);
                            else
                                ischeck.setImageResource(R.mipmap.red_unchecked);
                        }else{/**错题选择情况*/
                            if(bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).ischeck()){
                                textView1.setTextColor(Color.parseColor("#ff0000"));
                                ischeck.setImageResource(R.mipmap.red_checked);
                            }
                        }
                        // Every option sets the same correct-answer text on its question.
                        if(isEnd){/**交卷后显示真实答案*/
                            realans.setVisibility(View.VISIBLE);
                            realans.setText("正确答案: "+bean.getContent().get(position).getQblst().get(j).getIsrealkey());
                        }

                        if(type != 3) textView1.setText(bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getCode()+"、"+bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getName());
                        else textView1.setText(bean.getContent().get(position).getQblst().get(j).getAnswer().get(k).getName());

                        group.addView(view1);

                        // Final copies let the click listener reach this question and option.
                        final int finalJ = j;
                        final int finalK = k;
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Once isEnd is set, taps change nothing.
                                if(!isEnd){
                                    switch(type){
                                        case 2:/**多选题*/
                                            // Multiple choice toggles only the tapped option, and
                                            // the rebind redraws it.
                                            bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(finalK).setIscheck(!bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(finalK).ischeck());
                                            notifyDataSetChanged();
                                            break;
                                        // Single choice clears every option of the question and
                                        // then checks the tapped one, so exactly one stays
                                        // checked.
                                        default:
                                            for(int k_=0;k_<bean.getContent().get(position).getQblst().get(finalJ).getAnswer().size();k_++){
                                                /**单选题*/
                                                bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(k_).setIscheck(false);
                                            }
                                            bean.getContent().get(position).getQblst().get(finalJ).getAnswer().get(finalK).setIscheck(true);
                                            notifyDataSetChanged();
                                            break;
                                    }

                                }
                            }
                        });
                    }
                }
            }else{
                // The submit row follows isEnd: hidden once submitted, shown again after a failed
                // submit.
                holder.itemView.setVisibility(isEnd ? View.GONE : View.VISIBLE);
                // The button itself was hidden by its own click, so it is shown again whenever the
                // row is visible.
                holder.itemView.findViewById(R.id.submit).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the submit row once the paper is loaded.
            return bean == null? 0 : bean.getContent().size()+1;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView type;
            public MyHolder(View itemView) {
                super(itemView);
                // The reference test holds because autoboxing 1 goes through Integer.valueOf's
                // cache, giving the same object setTag stored; in the submit row, type stays null.
                if(itemView.getTag() != Integer.valueOf(TYPE_1))
                type = (TextView) itemView.findViewById(R.id.type);

            }
        }
    }
}
