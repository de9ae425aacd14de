/*
 * Runs one exam screen. It reads the paper id and isex from the intent, hands both to
 * Exam_IPresnter and shows the RecyclerView adapter it returns, while the presenter fills the
 * header, score and time through ExamListener. For a new exam, start hides the cover panel and
 * runs a countdown on a Timer thread; each tick posts the time left to count, and when it drops
 * below zero the presenter submits on the UI thread. getExtim turns what is left of the countdown
 * into minutes used.
 */
package com.sollelix.ccra.activity.exam;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class ExamActivity extends BaseActivity implements ExamListener {

    private RecyclerView rv;
    private TextView name,grade,time,has,temp,count;
    private String id;
    private Exam_Presenter presenter;
    private Handler handler;
    private RelativeLayout plank;
    /**考试计时器*/
    Timer timer;
    /**
     * Stops repeated taps on start from launching a second countdown.
     */
    private boolean isStart = false;
    /**
     * true means the exam was already taken: the presenter loads stored results, and the start
     * panel and temp view are hidden.
     */
    private boolean isex;
    private View rootview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        setWinColor(R.color.my_blue_);
        id = getIntent().getExtras().getString("id");
        isex = getIntent().getExtras().getBoolean("isex");
        findView();
        init();
    }

    @Override
    protected void findView() {
        name = (TextView) findViewById(R.id.name);
        rootview = findViewById(R.id.rootview);
        grade = (TextView) findViewById(R.id.grade);
        time = (TextView) findViewById(R.id.time);
        has = (TextView) findViewById(R.id.has);
        temp = (TextView) findViewById(R.id.temp);
        plank = (RelativeLayout) findViewById(R.id.plank);
        count = (TextView) findViewById(R.id.count);
        rv  = (RecyclerView) findViewById(R.id.topic_rv);
    }

    @Override
    protected void init() {
        handler = new Handler();
        presenter = new Exam_IPresnter(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.setAdapter(presenter.getAdapter(id,isex));
        if(isex){
            plank.setVisibility(View.GONE);
            temp.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInitData(String name,String grade,String time) {
        this.name.setText(name);
        this.grade.setText(grade);
        this.time.setText(time);
    }

    @Override
    public void sethas(String has) {
        this.has.setVisibility(View.VISIBLE);
        this.has.setText(has);
    }


    /**点击“开始考试，启动定时器”*/
    public void start(View view) {
        if(!isStart){
            plank.setVisibility(View.GONE);
            // getTime returns the exam length in minutes as text, read from the loaded paper, so
            // the paper must have arrived before start is tapped.
            timing(Integer.valueOf(presenter.getTime()));
            isStart = !isStart;
        }
    }

    public void plank(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen, so it never submits for a closed exam.
        if(timer != null) timer.cancel();
    }

    /**
     * i is the milliseconds left, lowered on the Timer thread; max is the exam length in minutes.
     */
    int i= -1;
    int max = 0;
    @Override
    public int getExtim() {
        timer.cancel();
        int x = max*60*1000;
        x = x - i;
        // Elapsed milliseconds round to minutes, up only past 30 seconds: 125,000 ms gives 2,
        // 155,000 ms gives 3; under half a minute gives 0, which is raised to 1 below.
        if((x/1000) % 60 > 30){
            x = (x/1000)/60 + 1;
        }else{
            x = (x/1000)/60;
        }
        if(x == 0){
            x=1;
        }
        temp.setVisibility(View.GONE);
        count.setText("用时:"+x+"分钟");
        return x;
    }

    @Override
    public void setextotaltime(int totalTime) {
        count.setText("用时:"+totalTime+"分钟");
    }

    public void timing(final int min){
        max = min;
        // true makes the Timer thread a daemon.
        timer = new Timer(true);
        i = min*60*1000;// 化成对应的毫秒ms数
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                /**这里是时间的处理逻辑*/
                updateDate(i);
                i= i - 1000;
                // The first tick shows the full time, so i reaches -1000 before the timer stops;
                // with 60 minutes, getExtim then sees 3,601 s elapsed, which rounds to 60.
                if(i<0){
                    timer.cancel();
                    /**交卷会操作界面，需回到主线程*/
                    count.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.submit();
                        }
                    });
                }
            }
        };
        timer.schedule(task,1000,1000);
    }

    /**
     * The parameter holds milliseconds left; it is drawn on the UI thread through the
     * view's queue.
     */
    public void updateDate(final int millis) {
        count.post(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("HH：mm：ss");
                // GMT keeps the value a plain duration with no local offset, so 5,400,000 ms shows
                // as one hour thirty minutes.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                String date = formatter.format(millis);
                //将格式化后的字符串设置给你的文本
                count.setText(date);
            }
        });
    }
}
