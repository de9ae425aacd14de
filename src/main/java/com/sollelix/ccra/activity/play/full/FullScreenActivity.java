package com.sollelix.ccra.activity.play.full;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.lesson.LessonActivity;
import com.sollelix.ccra.activity.newMain.lesson.Lesson_Bean;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    /**
     * Replaced together with drmServer in initPlayer_, and stopped and released in onDestroy.
     */
    private DWMediaPlayer mediaPlayer;
    private DRMServer drmServer;
    /**
     * Id of the video now playing, kept trimmed; MyListAdapter compares it with lesson ids to
     * colour the playing row, and TimeCTimerTask sends it.
     */
    String vedioId;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Root-view taps do nothing until this is true; onstop clears it again when a new video is
     * being loaded.
     */
    boolean isPrepared = false;
    private ProgressBar child_progressBar;
    private TextView tv_pro;
    private TextView name;
    private TextView tv_max;
    /**
     * A single Timer created in init carries both tasks and is cancelled in onDestroy. The tasks
     * are rebuilt on each onstart because a cancelled TimerTask cannot be scheduled again.
     */
    Timer mTimer;
    TimerTask mTimerTask;
    TimeCTimerTask timeCTimerTask;
    View controlView;
    View downloadxml;
    ImageView exit_downloadxml;
    View listxml;
    View exit_listxml;
    RecyclerView download_rv;
    RecyclerView list_rv;
    SQLiteUtils sqLiteUtils;
    /**
     * Cache level of the current video: read from the intent, then overwritten by initPlayer_ with
     * the level a list click passes.
     */
    String tablename;
    ImageView download_control;
    ImageView list_control;
    ImageView backControl;
    private ImageView playOrPause;
    RelativeLayout rootview;
    TextView videoName;
    private String vidname;
    DownLoadAdapter downloadAdapter;
    MyListAdapter listAdapter;
    /**
     * Stays null when the "data" extra is missing or empty; both adapters then report zero rows.
     */
    Lesson_Bean bean ;
    /**
     * Two-step latch: whichever of surfaceCreated and onPrepared runs first sets temp, and the
     * second one sets isPrepared.
     */
    boolean temp = false;
    ImageView tempPlay;
    /**
     * Start position in milliseconds as a decimal string; the first onstart consumes it and sets
     * it to null.
     */
    private String pro;
    private String isnet;
    private String data;
    /**
     * Created on the main thread in onCreate; the timer tasks run on the Timer's own thread and
     * post their view and player work here.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras, or getExtras() returns null and the reads below
        // throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        handler= new Handler();
        tablename = getIntent().getExtras().getString("tablename");
        vedioId = getIntent().getExtras().getString("vedioid");
        pro = getIntent().getExtras().getString("progress");
        vidname = getIntent().getExtras().getString("name");
        isnet = getIntent().getExtras().getString("isnet");
        data = getIntent().getExtras().getString("data");
        // Opens the "cache" database; writeDB and findByParentID run their queries through it.
        sqLiteUtils = new SQLiteUtils(this,"cache");
        // Order matters: initData needs data from the extras, and init uses the views that
        // findView has looked up.
        initData();
        findView();
        init();
    }
    private void initData() {
        // Gson maps the JSON onto Lesson_Bean; bean is left null for a null or empty string.
        if(data!=null&&!data.equals("")){
            Gson gson = new Gson();
           bean = gson.fromJson(data,Lesson_Bean.class);
        }
    }
    @Override
    protected void findView() {
        surfaceView = (SurfaceView)findViewById(R.id.surfaecview);
        rootview = (RelativeLayout)findViewById(R.id.rootview);
        videoName = (TextView)findViewById(R.id.videoName);

        // Inflated without a parent; init attaches it to rootview later.
        controlView = View.inflate(this,R.layout.play_full_screen_control,null);
        child_progressBar = (ProgressBar)controlView.findViewById(R.id.child_progressBar_full);
        // Each touch event, down and every move, seeks in proportion to the finger's x position.
        // For example, a width of 500, x of 125 and a duration of 200000 ms give 0.25 × 200000 =
        // 50000 ms. Returning true consumes the event.
        child_progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int w  = child_progressBar.getWidth();
                // getX() is a float, so the division is fractional before the product is cast to
                // int.
                int i = (int)((event.getX()/w)*mediaPlayer.getDuration());
                try {
                    mediaPlayer.seekTo(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        });
        tv_pro = (TextView)controlView.findViewById(R.id.tv_pro_full);
        name = (TextView)controlView.findViewById(R.id.name_full);
        tv_max = (TextView)controlView.findViewById(R.id.tv_max_full);

        downloadxml = View.inflate(this,R.layout.play_full_screen_control_download,null);
        download_rv =  (RecyclerView)downloadxml.findViewById(R.id.download_control_recycleview);
        exit_downloadxml = (ImageView)downloadxml.findViewById(R.id.exit_downloadxml);

        listxml = View.inflate(this,R.layout.play_full_screen_control_list,null);
        list_rv =  (RecyclerView)listxml.findViewById(R.id.list_control_recycleview);
        exit_listxml =  listxml.findViewById(R.id.exit_listxml);

        backControl=(ImageView)controlView.findViewById(R.id.back);
        download_control =  (ImageView)controlView.findViewById(R.id.download_control_full);
        list_control = (ImageView)controlView.findViewById(R.id.list_control_full);
        playOrPause =  (ImageView)controlView.findViewById(R.id.playOrPause_full);
        tempPlay =  (ImageView)findViewById(R.id.temp);
    }

    @Override
    protected void init() {
        // The Timer has to exist before the first onstart, which schedules on it.
        mTimer = new Timer();
        name.setText(vidname);

        surfaceHolder = surfaceView.getHolder();
        // Registering this class makes surfaceCreated take part in the temp/isPrepared latch.
        surfaceHolder.addCallback(this);

        // Views added later draw above earlier ones, so the list panel sits over the download
        // panel, which sits over the controls; all three start hidden.
        rootview.addView(controlView);
        rootview.addView(downloadxml);
        rootview.addView(listxml);

        controlView.setVisibility(View.GONE);
        downloadxml.setVisibility(View.GONE);
        listxml.setVisibility(View.GONE);

        // Both adapters read bean when binding rows, so they show nothing when bean is null.
        download_rv.setLayoutManager(new LinearLayoutManager(this));
        downloadAdapter = new DownLoadAdapter();
        download_rv.setAdapter(downloadAdapter);

        list_rv.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new MyListAdapter();
        list_rv.setAdapter(listAdapter);

        // The root is made clickable so a tap anywhere outside the overlays reaches onClick and
        // toggles the controls.
        rootview.setClickable(true);
        rootview.setOnClickListener(this);
        download_control.setOnClickListener(this);
        list_control.setOnClickListener(this);
        exit_downloadxml.setOnClickListener(this);
        exit_listxml.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        backControl.setOnClickListener(this);

        // Only the exact string "false" picks the local-file player; any other value, including
        // null, goes online through initPlayer_.
        if ("false".equals(isnet)) {
            initPlayer(vedioId);
        } else {
            initPlayer_(vedioId,tablename);
        }
    }
    /**
     * When called from init, isnet is "false", so the player gets the DRM path
     * <Value.getPath()>/<id>.pcm. An IOException from setup returns before prepare, and prepare
     * failures are only printed. Setting this activity as the prepared listener feeds the temp
     * latch instead of starting playback.
     */
    private void initPlayer(String vedioID){
        vedioId =vedioID.trim();
        //创建实例
        try{
            mediaPlayer = new DWMediaPlayer();
            if(isnet.equals("false")){
                File file = new File(Value.getPath(),vedioID+".pcm");
                mediaPlayer.setDRMVideoPath(file.getAbsolutePath(),this);
            }else{
                mediaPlayer.setVideoPlayInfo(vedioID, Value.USERID, Value.API_KEY, this);
            }
            // The local variable is stored in the field only after start, so onDestroy can stop
            // this server.
            DRMServer drmServer = new DRMServer();
            drmServer.start();
            this.drmServer = drmServer;
            mediaPlayer.setDRMServerPort(drmServer.getPort());
        }catch (IOException e){
            e.printStackTrace();
            return;
        }
        try{
            mediaPlayer.prepare();
        }catch (Exception e){
            e.printStackTrace();
        }
        vedioId = vedioID.trim();
        mediaPlayer.setOnPreparedListener(this);
    }
    public void initPlayer_(String vedioID,String tablename){
        vedioId = vedioID.trim();
        this.tablename = tablename;
        // A new player and DRM server are built on every call. The previous player, stopped by
        // the caller, is released and its DRM server stopped first.
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        if(drmServer!=null){
            drmServer.stop();
        }
        mediaPlayer = new DWMediaPlayer();
        DRMServer server = new DRMServer();
        server.start();
        drmServer = server;
        // The player must know the DRM server's port, so the port is set right after the server
        // starts.
        mediaPlayer.setDRMServerPort(server.getPort());
        // The holder is fetched again so the prepared callback below attaches the display to the
        // current surface.
        surfaceHolder = surfaceView.getHolder();
        mediaPlayer.setVideoPlayInfo(vedioId.trim(), Value.USERID, Value.API_KEY, this);

        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Posted to rootview so the player and view calls run on the main thread whichever
                // thread delivers the callback.
                rootview.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.setDisplay(surfaceHolder);
                        isPrepared = true;
                        videoName.setVisibility(View.VISIBLE);
                        // Because videoName is made visible just above, the visible branch runs:
                        // playback starts and the title overlay is hidden, so a newly picked video
                        // plays without a tap.
                        if(isPrepared){
                            if(videoName.getVisibility()==View.VISIBLE){
                                onstart();
                                hideOrShowPlayBt(true);
                            }else{
                                if(controlView.getVisibility()==View.GONE){
                                    hideOrShowControl(true);
                                }else{
                                    hideOrShowControl(false);
                                }
                            }
                        }
                    }
                });

            }
        });
    }
    /**
     * Needs onstart to have run first, since both task fields are cancelled without a null check.
     * A tag of "" (not null) marks the paused state that onClick reads, and the title overlay is
     * shown again.
     */
    public void onpause(){
         mediaPlayer.pause();
         playOrPause.setTag("");
         playOrPause.setImageResource(R.mipmap.play_control);
         hideOrShowControl(false);
         hideOrShowPlayBt(false);
         mTimerTask.cancel();
         timeCTimerTask.cancel();
    }
    /**
     * Clearing isPrepared makes root taps wait until the next player reports ready. The title
     * overlay is hidden, and the null check covers a stop before any onstart; the two tasks are
     * always created together.
     */
    public void onstop(){
    mediaPlayer.stop();
        isPrepared = false;
    playOrPause.setTag("");
    playOrPause.setImageResource(R.mipmap.play_control);
    hideOrShowControl(false);
    hideOrShowPlayBt(true);
        if(mTimerTask!=null){
            mTimerTask.cancel();
            timeCTimerTask.cancel();
        }
}
    @Override
    protected void onResume() {
        // Landscape is requested on every resume; the check skips the request when the orientation
        // is already set.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==playOrPause.getId()){
          // A null tag means playing (set by onstart) and "" means paused (set by onpause and
          // onstop), so the same button toggles.
          if( playOrPause.getTag()==null){
              onpause();
          }else{
              onstart();
          }
        }
        // When the title overlay is showing, a root tap starts playback and hides it; otherwise
        // the tap toggles the control overlay.
        if(v.getId() == rootview.getId()){
            if(isPrepared){
                if(videoName.getVisibility()==View.VISIBLE){
                    onstart();
                    hideOrShowPlayBt(true);
                }else{
                    if(controlView.getVisibility()==View.GONE){
                        hideOrShowControl(true);
                    }else{
                        hideOrShowControl(false);
                    }
                }
            }
        }else
        if(v.getId() == backControl.getId()){
            finish();
        }else {
            // These ids are checked one at a time; distinct view ids mean at most one branch runs
            // per click.
            if (v.getId() == download_control.getId()) {
                downloadxml.setVisibility(View.VISIBLE);
            }
            if (v.getId() == exit_downloadxml.getId()) {
                downloadxml.setVisibility(View.GONE);
            }
            if (v.getId() == list_control.getId()) {
                // The panel is made INVISIBLE rather than VISIBLE so it is laid out and list_rv
                // has a width before it slides. Over 800 ms its offset goes from the full list
                // width to 0, and it appears once the value drops below 0.9. For example, with a
                // width of 400 it starts 400 px to the right and becomes visible below 360 px.
                listxml.setVisibility(View.INVISIBLE);
                ObjectAnimator objAnim = ObjectAnimator.ofFloat(this, "KLAnim", 1, 0).setDuration(800);
                objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float value = (Float) objAnim.getAnimatedValue();
                        listxml.setTranslationX(list_rv.getWidth()*(value));
                        if(value < 0.9&&listxml.getVisibility() == View.INVISIBLE){
                            listxml.setVisibility(View.VISIBLE);
                        }
                    }
                });
                objAnim.start();
            }
            if (v.getId() == exit_listxml.getId()) {
                listxml.setVisibility(View.GONE);
            }
        }

    }
    public void hideOrShowControl(boolean isShow){
        if(isShow){

            controlView.setVisibility(View.VISIBLE);
        }else{
            controlView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent(this,LessonActivity.class);
        if(mediaPlayer == null){
           intent.putExtra("pro","0");
        }else{
            intent.putExtra("pro",mediaPlayer.getCurrentPosition()+"");
        }
        setResult(0,intent);
        super.finish();
    }
    public void onstart(){
        // The display is attached on every start because initPlayer_ may have built a new player
        // since the last one.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.start();
        // The first start seeks to the progress passed in the intent; later starts keep their
        // place. pro must be a decimal integer string, or Integer.valueOf throws.
        if (pro != null) {
            mediaPlayer.seekTo(Integer.valueOf(pro));
            pro = null;
        }
        // A null tag records the playing state for the play/pause button.
        playOrPause.setTag(null);
        playOrPause.setImageResource(R.mipmap.pause_control);

        // Old tasks are cancelled before new ones are made, so only one pair runs at a time.
        if(mTimerTask!=null){
            try {
                mTimerTask.cancel();
                timeCTimerTask.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        timeCTimerTask = new TimeCTimerTask();
        mTimerTask = new MyTimerTask();
        // Progress refreshes immediately and then every 800 ms; the report runs immediately and
        // then every 300000 ms (five minutes).
        mTimer.schedule(mTimerTask,0,800);
        mTimer.schedule(timeCTimerTask,0,300000);
    }
    /**
     * true hides the title overlay and false shows it.
     */
    public void hideOrShowPlayBt(boolean isHide){
        if(isHide){
            videoName.setVisibility(View.GONE);
        }else{
            videoName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs one second after prepare. Together with surfaceCreated, the second of the two to
        // run sets isPrepared; both are posted to the main thread, so temp is not touched from two
        // threads at once.
        rootview.postDelayed(new Runnable(){
            @Override
            public void run() {
                if(temp){
                    isPrepared = true;
                }
                temp = true;
            }
        },1000);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        rootview.post(new Runnable() {
            @Override
            public void run() {
                if(temp){
                    isPrepared = true;
                }
                temp = true;
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
    /**
     * Runs on the Timer thread and only posts. The player is read on the main thread, and
     * exceptions from an unready or released player are printed and skipped.
     */
    class MyTimerTask extends TimerTask{

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        setprogerss(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * The request path carries the login name, the duration in whole seconds and the video id; for
     * example, 125400 ms is sent as 125. Failures are printed and the task keeps its schedule.
     */
    class TimeCTimerTask extends TimerTask{
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.getInit("http://api.example/reclook/" + getMyApplication().user_bean.getLoginname()
                                + "/" + mediaPlayer.getDuration() / 1000 + "/" + vedioId).start();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * The bar's maximum is the duration in milliseconds, so progress maps directly onto it; both
     * labels show mm:ss.
     */
    public void setprogerss(int Duration,int CurrentPosition){

            child_progressBar.setMax(Duration);
            child_progressBar.setProgress(CurrentPosition);
            tv_pro.setText(getSeconds(CurrentPosition / 1000));
            tv_max.setText(getSeconds(Duration / 1000));

    }
    public void setName(String name){
        vidname = name;
        this.name.setText(name);
        videoName.setText(name);
    }
    /**
     * Turns seconds into mm:ss, padding single digits with a zero. 75 gives "01:15". Minutes above
     * 60 show "60+", so 3725 gives "60+:05"; exactly 60 minutes still shows "60".
     */
    public String getSeconds(int i){
        String s_m;
        int m = i/60;
        if(m>60){
            s_m = "60+";
        }else{
            if(m<10){
                s_m ="0"+String.valueOf(m);
            }else{
                s_m = String.valueOf(m);
            }

        }
        String s_s;
        int s = i%60;
        if(s<10){
            s_s ="0"+String.valueOf(s);
        }else{
            s_s = String.valueOf(s);
        }
        return s_m+":"+s_s;
    }

    /**
     * Row 0 is the course header; row n shows bean.getData() entry n-1, so there is one more row
     * than there are chapters.
     */
    class DownLoadAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemViewType(int position) {
            if(position==0){
                return 0;
            }else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            // The header and chapter rows use separate holders, chosen by the view type from
            // getItemViewType.
            if(viewType == 0){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_download_itemhead,null);
                vh = new DownLaodHeadHolder(v);
            }else{
                ViewGroup v = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_download_item,null);
                vh = new DownLoadHolder(v);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            if(position==0){
                ((DownLaodHeadHolder)holder).name.setText(bean.getName());
                ((DownLaodHeadHolder) holder).checkall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView checkall = (TextView)v;
                        if(checkall.getText().equals("全选")){
                            checkall.setText("取消");
                            for(int i=0;i<bean.getData().size();i++){
                                bean.getData().get(i).setIscheck(true);
                                for(int j=0;j<bean.getData().get(i).getSon().size();j++){
                                    bean.getData().get(i).getSon().get(j).setIscheck(true);
                                }
                            }
                        }else{
                            checkall.setText("全选");
                            for(int i=0;i<bean.getData().size();i++){
                                bean.getData().get(i).setIscheck(false);
                                for(int j=0;j<bean.getData().get(i).getSon().size();j++){
                                    bean.getData().get(i).getSon().get(j).setIscheck(false);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                ((DownLaodHeadHolder) holder).real.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // Each ticked chapter that has a video id becomes a "second" row under
                            // the course id. Each ticked child that has a video id becomes a
                            // "third" row under its chapter id. The course "first" row, with
                            // parent -1, is added when findByParentID does not find it. writeDB
                            // skips any myid already in the table, so repeated taps add no
                            // duplicates.
                            for(int x=0;x<bean.getData().size();x++){
                                if(bean.getData().get(x).ischeck()){
                                    if(!bean.getData().get(x).getVideoid().isEmpty()){
                                    writeDB("second",""+bean.getId(),""+bean.getData().get(x).getId(),bean.getData().get(x).getVideoid(),
                                            bean.getData().get(x).getName(),"",""+bean.getData().get(x).getSon().size());
                                    boolean b = findByParentID("first",""+bean.getId());
                                    if(!b){
                                        writeDB("first","-1",""+bean.getId(),"",bean.getName(),bean.getCover(),""+bean.getSumlessons());
                                    }}
                                }
                                for(int y=0;y<bean.getData().get(x).getSon().size();y++){
                                    if(bean.getData().get(x).getSon().get(y).ischeck()){
                                        if(!bean.getData().get(x).getSon().get(y).getVideoid().isEmpty()){
                                        writeDB("third",""+bean.getData().get(x).getId(),""+bean.getData().get(x).getSon().get(y).getId(),
                                                bean.getData().get(x).getSon().get(y).getVideoid(),bean.getData().get(x).getSon().get(y).getName(),"","");
                                        boolean b = findByParentID("second",""+bean.getId());
                                        if(!b){
                                            writeDB("second",""+bean.getId(),""+bean.getData().get(x).getId(),bean.getData().get(x).getVideoid(),
                                                    bean.getData().get(x).getName(),"",bean.getData().get(x).getSon()==null?0+"":bean.getData().get(x).getSon().size()+"");
                                        }
                                        b = findByParentID("first",""+bean.getId());
                                        if(!b){
                                            writeDB("first","-1",""+bean.getId(),"",bean.getName(),bean.getCover(),""+bean.getSumlessons());
                                        }}
                                    }
                                }
                            }
                        // Shown after the walk whether or not any row was written.
                        ToastUtils.makeText(getBaseContext(),"已添加到缓存列表");
                    }
                });
            }else{
                final int positioncopy = position-1;
                final DownLoadHolder downLoadHolder = (DownLoadHolder)holder;
                // Check and divider are reset to hidden because holders are reused. They are shown
                // only for a chapter with no children and a usable video id, meaning not null, not
                // the text "null" and not empty.
                downLoadHolder.check.setVisibility(View.GONE);
                downLoadHolder.line.setVisibility(View.GONE);
                downLoadHolder.name.setText(bean.getData().get(positioncopy).getName());
                ArrayList<Lesson_Bean.son> son1 = (ArrayList<Lesson_Bean.son>) bean.getData().get(positioncopy).getSon();
                if(son1==null||son1.size()==0){
                    String vid = bean.getData().get(positioncopy).getVideoid();
                    if(vid!=null&&!vid.equals("null")&&!vid.isEmpty()){
                        downLoadHolder.check.setVisibility(View.VISIBLE);
                        downLoadHolder.line.setVisibility(View.VISIBLE);
                        if(bean.getData().get(positioncopy).ischeck()){
                            downLoadHolder.check.setImageResource(R.mipmap.red_checked);
                        }else{
                            downLoadHolder.check.setImageResource(R.mipmap.red_unchecked);
                        }
                        // Toggles this chapter's flag and icon directly, with no notify, so only
                        // this row changes.
                        downLoadHolder.check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!bean.getData().get(positioncopy).ischeck()){
                                    bean.getData().get(positioncopy).setIscheck(true);
                                    downLoadHolder.check.setImageResource(R.mipmap.red_checked);
                                }else{
                                    bean.getData().get(positioncopy).setIscheck(false);
                                    downLoadHolder.check.setImageResource(R.mipmap.red_unchecked);
                                }
                            }
                        });
                    }
                }


                // drop child rows left from a previous bind, keeping the first two views
                ViewGroup itemView = (ViewGroup) holder.itemView;
                // For example, a reused row that held five children has 7 views, so index 2 is
                // removed five times and 2 views remain.
                int temp =itemView.getChildCount();
                for(int i=0;i<temp-2;i++){
                    itemView.removeViewAt(2);
                }

                // One child row is inflated per son entry; only the last one shows its divider
                // line, and its check toggles that child's flag in place.
                for(int i=0;i<son1.size();i++){
                    View item = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.play_full_screen_control_download_item_child,null);
                    TextView name = (TextView)item.findViewById(R.id.name);
                    final ImageView line = (ImageView)item.findViewById(R.id.line);
                    if(i==son1.size()-1){
                        line.setVisibility(View.VISIBLE);
                    }
                    final ImageView check = (ImageView)item.findViewById(R.id.check);
                    if(son1.get(i).ischeck()){
                        check.setImageResource(R.mipmap.red_checked);
                    }else{
                        check.setImageResource(R.mipmap.red_unchecked);
                    }
                    final int finalI = i;
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!son1.get(finalI).ischeck()){
                                son1.get(finalI).setIscheck(true);
                                check.setImageResource(R.mipmap.red_checked);
                            }else{
                                son1.get(finalI).setIscheck(false);
                                check.setImageResource(R.mipmap.red_unchecked);
                            }
                        }
                    });
                    name.setText(son1.get(i).getName());
                    itemView .addView(item);

                }
            }
        }

        @Override
        public int getItemCount() {
            // Null bean gives an empty list; otherwise the header plus one row per chapter.
            return bean==null?0:bean.getData().size()+1;
        }
        class DownLoadHolder extends RecyclerView.ViewHolder{
            TextView name;
            ImageView check;
            ImageView line;
            public DownLoadHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                check = (ImageView)itemView.findViewById(R.id.check);
                line = (ImageView)itemView.findViewById(R.id.line);
            }
        }
        class DownLaodHeadHolder extends RecyclerView.ViewHolder{
            TextView name;
            TextView checkall;
            TextView real;
            public DownLaodHeadHolder(View itemView) {
                super(itemView);
                name = (TextView)itemView.findViewById(R.id.name);
                checkall = (TextView)itemView.findViewById(R.id.checkall);
                real = (TextView)itemView.findViewById(R.id.real);
            }
        }
    }
    class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyListHolder>{
        /**
         * tv is the TextView now highlighted, so the next selection can turn it grey again.
         * selection[0] is the picked chapter index and selection[1] == -1 marks a chapter-level
         * pick; it starts as {0, 0}.
         */
        TextView tv;
        View viewbackground;

        @Override
        public int getItemViewType(int position) {
            if(position==0){
                return position;
            }else{
                return 1;
            }
        }

        @Override
        public MyListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyListHolder holder = null;
            View item = null;
            if(viewType==0){
              item = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_list_item,null);
              holder = new MyListHolder( item);
            }else {
                ViewGroup viewGroup=(ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_list_item1,null);
                holder = new MyListHolder( viewGroup);
            }
            return holder;
        }
        int[] selection = new int[2];
        @Override
        public void onBindViewHolder(final MyListHolder holder, int position) {
            if(position==0){
                holder.textView.setText(bean.getName());
            }else{
                final int positioncopy = position-1;
            holder.textView.setText(bean.getData().get(positioncopy).getName());
                holder.textView.setTextColor(Color.parseColor("#a8a8a8"));
            // On first bind, a chapter with no children whose video id equals vedioId is
            // highlighted and becomes tv.
            if(vedioId.equals(bean.getData().get(positioncopy).getVideoid())&&bean.getData().get(positioncopy).getSon().size()==0){
                    holder.textView.setTextColor(Color.parseColor("#198eee"));
                    tv = holder.textView;
            }
                holder.itemView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // Only a chapter with no children and a usable video id switches playback:
                        // title set, current player stopped, new one loaded at level "second", and
                        // the highlight moved.
                        if(bean.getData().get(positioncopy).getSon().size()==0 && bean.getData().get(positioncopy).getVideoid()!=null &&
                                !bean.getData().get(positioncopy).getVideoid().equals("null")&&!bean.getData().get(positioncopy).getVideoid().isEmpty()){

                        setName(bean.getData().get(positioncopy).getName());
                        onstop();
                        initPlayer_(bean.getData().get(positioncopy).getVideoid().trim(),"second");
                        if(tv!=null){
                            tv.setTextColor(Color.parseColor("#a8a8a8"));
                        }
                        holder.textView.setTextColor(Color.parseColor("#198eee"));
                        tv = holder.textView;
                            selection[0] = positioncopy;
                            selection[1] = -1;
                        }
                    }
                });
                // Recycled rows keep the right colour: the picked chapter is highlighted again,
                // and any other row goes grey unless its TextView is the tracked tv.
                if (-1 == selection[1] && positioncopy == selection[0]) {
                    holder.textView.setTextColor(Color.parseColor("#198eee"));
                    tv = holder.textView;
                }else if(tv != holder.textView){
                    holder.textView.setTextColor(Color.parseColor("#a8a8a8"));
                }
                // drop child rows left from a previous bind, keeping the first two views
                ViewGroup itemView = (ViewGroup) holder.itemView;
                int temp =itemView.getChildCount();
                for(int i=0;i<temp-2;i++){
                    itemView.removeViewAt(2);
                }

                ArrayList<Lesson_Bean.son> son1 = (ArrayList<Lesson_Bean.son>) bean.getData().get(positioncopy).getSon();

                for(int i=0;i<son1.size();i++){
                    View item = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.play_full_screen_control_list_item2,null);
                    TextView name = (TextView)item.findViewById(R.id.tv_list);
                    name.setText(son1.get(i).getName());
                    // A child row is highlighted when its video id matches the one playing.
                    if(vedioId.equals(son1.get(i).getVideoid())) {
                        name.setTextColor(Color.parseColor("#198eee"));
                        tv = name;
                    }else{
                        name.setTextColor(Color.parseColor("#a8a8a8"));
                    }
                    final int finalI = i;
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A child click switches playback at level "third" and moves the
                            // highlight to this child.
                            setName(bean.getData().get(positioncopy).getSon().get(finalI).getName());
                            onstop();
                            initPlayer_(bean.getData().get(positioncopy).getSon().get(finalI).getVideoid().trim(),"third");


                        if(tv!=null){
                        tv.setTextColor(Color.parseColor("#a8a8a8"));
                        }
                        name.setTextColor(Color.parseColor("#198eee"));
                        tv = name;

                        }
                    });
                    itemView .addView(item);

                }
            }
        }

        @Override
        public int getItemCount() {
            return bean==null?0:bean.getData().size()+1;
        }
        class MyListHolder extends RecyclerView.ViewHolder{
            TextView textView;
            ImageView imageView;
            public MyListHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.tv_list);
                imageView = (ImageView)itemView.findViewById(R.id.line);
                // The divider image is hidden on every list row.
                imageView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Inserts a row only when no row with this myid exists in the table. New rows start with
     * isover "0" and an empty pro, and a non-empty video id is also registered, trimmed, with the
     * application's downloading ids under the same table name.
     */
    private void writeDB(String tablename, String parentid,String myid,String vedioid,String name,String imageurl,String maxcount){
        if(sqLiteUtils.findByMyId(myid,tablename)==null){
            DBResult result = new DBResult();
            result.setIsover("0");
            result.setMyid(myid);
            result.setPro("");
            result.setImageurl(imageurl);
            result.setParentid(parentid);
            result.setMaxcount(maxcount);
            result.setName(name);
            result.setVedioid(vedioid);
            sqLiteUtils.save(result,tablename);
            if(vedioid!=null&&!vedioid.isEmpty()){
                getMyApplication().addDowningId(vedioid.trim(),tablename);
            }
        }
    }
    /**
     * Looks up the row whose myid equals the given id; it is true only when that row exists and
     * has a non-empty name.
     */
    private boolean findByParentID(String tablename,String parentid){
        DBResult result =sqLiteUtils.findByMyId(parentid,tablename);
        if(result!=null&&!result.getName().isEmpty()){
            return true;
        }else{
            return false;
        }
    }
    @Override
    protected void onDestroy() {
        // The progress task is cancelled, then the player is stopped and released, and cancelling
        // the Timer also drops the report task. Any exception is printed, so the DRM server stop
        // and super.onDestroy still run.
        if(mediaPlayer!=null){
            try{
                if(mTimerTask!=null){
                    mTimerTask.cancel();
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mTimer.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if(drmServer!=null){
            drmServer.stop();
        }
        super.onDestroy();
    }
}
