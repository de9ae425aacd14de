/*
 * Runs a lesson video screen: a video player with small-screen and full-screen control overlays,
 * catalog and intro tabs, a chapter list, and a download picker that writes rows to a local cache
 * database. onCreate starts a DRMServer and builds the overlays, then the presenter calls setData,
 * which only records the first playable video. A tap on the root view first prepares that video
 * through initPlayer_, whose prepared callback starts playback. Playback state is shared through
 * mediaPlayer, isPrepared, vedioId, tablename and the play buttons' tags, where a null tag means
 * playing. onstart schedules a progress refresh and a periodic position report on one Timer;
 * onpause and onstop report the position and cancel both tasks, and onPause/onResume release and
 * rebuild the player around the saved position.
 */
package com.sollelix.ccra.activity.newMain.lesson;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.examNew.examNew;
import com.sollelix.ccra.activity.newMain.lesson.download.DownLoadActivity;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.base.NetListener;
import com.sollelix.ccra.utils.DBResult;
import com.sollelix.ccra.utils.FastBlur;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.utils.SQLiteUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;
import com.sollelix.ccra.view.MyProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's LessonListener and as the single click, prepared and error listener for
 * the views and players it creates, so most work is dispatched by view id or by which player
 * registered the activity.
 */
public class LessonActivity extends BaseActivity implements LessonListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private ImageView iv_catalog;
    private ImageView iv_intro;
    private ImageView back;
    private TextView tv_name;
    private TextView catalog;
    private TextView intro;
    /**
     * Study progress bar for the whole course; findView sets its maximum to 100, and setData fills
     * it from the bean's study value.
     */
    private MyProgressBar progressBar;
    private TextView loading;
    /**
     * Layout element outside the video area: hidden in landscape so the video can fill the screen,
     * and shown again in portrait.
     */
    private View view;
    RelativeLayout rootview;
    private SurfaceView surfaceView;
    private RelativeLayout netfail;
    private Lesson_Presenter presenter;
    private TextView videoName;

    private SurfaceHolder surfaceHolder;
    /**
     * The one player in use. initPlayer, initPlayer_, playother, onResume and c_alter replace it;
     * onstop sets it to null, so readers check for null first or catch the failure.
     */
    private DWMediaPlayer mediaPlayer;
    private Handler handler;
    private ImageView backControl;
    private ProgressBar child_progressBar;
    private ImageView full_contorl;
    private TextView nameControl;
    private TextView tv_pro;
    private TextView tv_max;
    private ImageView playOrPause;
    private View controlView;
    /**
     * One Timer for the activity, created in init and cancelled in onDestroy; onstart schedules
     * fresh task objects on it each time.
     */
    Timer mTimer;
    TimerTask mTimerTask;
    //---------因为播放界面只有一个，所以每初始化一次都学习记录一次
    TimeCTimerTask timeCTimerTask;

    boolean isInit = false;
    /**
     * Full-screen overlay, shown only while isvertical is false.
     */
    View controlView_full;
    private ImageView playOrPause_full;
    private TextView nameControl_full;
    private ImageView download_control;
    private ImageView download_control_full;
    //---------切换高低帧控件
    private TextView change_alter;
    private View alter;
    private TextView alter10;
    private TextView alter20;
    ImageView list_control_full;
    private TextView tv_max_full;
    private TextView tv_pro_full;
    private ProgressBar child_progressBar_full;
    private TextView name;
    /**
     * Download panel, list panel and their close buttons; each panel is added to rootview hidden
     * and shown only from the full-screen overlay.
     */
    View downloadxml;
    RecyclerView download_rv;
    DownLoadAdapter downloadAdapter;
    RecyclerView list_rv;
    ImageView exit_downloadxml;
    View listxml;
    View exit_listxml;
    /**
     * Current definition value passed to setDefinition; starts at 20, and tapping the option
     * already in use returns early without switching.
     */
    private int ch_alter = 20;

    /**
     * Local DRM server; every player is given its port before prepare. onResume and c_alter swap
     * in a new server and stop the old one.
     */
    DRMServer drmServer;
    SQLiteUtils sqLiteUtils;
    /**
     * Set by the prepared callbacks and cleared by onstop/onstopcopy; root taps and onPause act on
     * the player only while it is true.
     */
    boolean isPrepared = false;
    //第一次播放的vid
    private String f_vid;
    //第一次播放的表名
    private String f_tname;
    //第一次播放的id
    private int f_id;
    /**
     * True until the first root tap hands the recorded first video to initPlayer_; initPlayer_
     * also clears it.
     */
    private boolean f_boo = true;
    View image;
    Lesson_Bean bean;
    /**
     * Updated in onConfigurationChanged; it decides which overlay a root tap toggles and whether
     * the back control finishes or rotates.
     */
    boolean isvertical = true;
    /**
     * Layout params rootview had in portrait, saved when going landscape and restored on the way
     * back.
     */
    RelativeLayout.LayoutParams rootParams;
    MyListAdapter listAdapter;
    ImageView iv_isex;
    /**
     * Position in milliseconds as text, read from the "pro" extra in onActivityResult and applied
     * once by the next onstart.
     */
    String pendingSeekPosition = null;
    //保存播放位置
    boolean wasPaused = false;
    /**
     * Position saved by onPause; the next onstart seeks to it and resets it to 0, so a saved value
     * of exactly 0 is never applied.
     */
    int savedPosition = 0;
    /**
     * Trimmed id of the loaded video. initPlayer compares against it to skip reloading, and both
     * adapters compare against it to highlight the playing row.
     */
    String vedioId;
    String vidname;
    String tablename;
    /**
     * Id of the section to open or highlight. It comes from the intent, is set by list taps, and
     * the list adapter clears it after matching a child.
     */
    String myid;
    /**
     * Course id from the intent; passed to presenter.initData and sent with every position report.
     */
    String id;
    int lessid;
    /**
     * Selected list entry as {chapter index, child index}, where a child index of -1 means the
     * chapter itself. It starts as {0, 0}, which the list adapter treats as "nothing chosen yet".
     */
    int[] selectedIndex = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        id = getIntent().getStringExtra("id");
        myid = getIntent().getStringExtra("myid");
        handler = new Handler();
        view = findViewById(R.id.temp);
        // Cache database that also holds the download rows queried by video id in initPlayer and
        // by my-id in writeDB.
        sqLiteUtils = new SQLiteUtils(this, "cache");
        drmServer = new DRMServer();
        // The server is started before any player exists, so setDRMServerPort always has a running
        // port to read.
        drmServer.start();
        // findView must run before init, because init adds the overlays to rootview and registers
        // listeners on views that findView looked up.
        findView();
        init();

    }

    /**
     * Posts to the loading label so it can be called from player callbacks off the main thread.
     * The text is reset on every show because the failure paths overwrite it.
     */
    void setLoading(final int visibility) {
        loading.post(new Runnable() {
            @Override
            public void run() {
                if (visibility == View.VISIBLE) {
                    loading.setText("视频加载中...");
                }
                loading.setVisibility(visibility);
            }
        });
    }

    @Override
    protected void findView() {
        download_control = findViewById(R.id.download_control);
        rootview = findViewById(R.id.rootview);
        netfail = findViewById(R.id.netfail);
        surfaceView = findViewById(R.id.surfaecview);
        back = findViewById(R.id.back_);
        progressBar = findViewById(R.id.my_progress);
        iv_intro = findViewById(R.id.iv_intro);
        iv_isex = findViewById(R.id.iv_isex);
        image = findViewById(R.id.image);
        intro = findViewById(R.id.intro);
        tv_name = findViewById(R.id.tv_name);
        loading = findViewById(R.id.loading);
        videoName = findViewById(R.id.videoName);
        iv_catalog = findViewById(R.id.iv_catalog);
        catalog = findViewById(R.id.catalog);
        // A maximum of 100 lets the course's study value be shown as a percentage directly.
        progressBar.setMaxProgress(100f);
    }

    @Override
    protected void init() {
        mTimer = new Timer();
        //半屏控制控件
        controlView = LayoutInflater.from(this).inflate(R.layout.play_samll_screen_control, rootview, false);
        rootview.addView(controlView);
        controlView.setVisibility(View.GONE);
        backControl = controlView.findViewById(R.id.back);
        child_progressBar = controlView.findViewById(R.id.child_progressBar);
        // Returning true takes the whole gesture, and only ACTION_UP seeks. The target is the
        // touch fraction times the duration: x 150 on a 600 px bar of a 240000 ms video gives
        // 60000 ms.
        child_progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int w = child_progressBar.getWidth();
                int i = (int) ((event.getX() / w) * mediaPlayer.getDuration());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        mediaPlayer.seekTo(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        full_contorl = controlView.findViewById(R.id.full);
        full_contorl.setOnClickListener(this);
        nameControl = controlView.findViewById(R.id.nameControl);
        tv_pro = controlView.findViewById(R.id.tv_pro);
        tv_max = controlView.findViewById(R.id.tv_max);
        playOrPause = controlView.findViewById(R.id.playOrPause);
        backControl.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        download_control.setOnClickListener(this);
        rootview.setOnClickListener(this);

        //全屏控件
        back.setOnClickListener(this);
        // The full-screen overlay is added to the same rootview as the small one;
        // onConfigurationChanged and root taps decide which one is visible.
        controlView_full = View.inflate(this, R.layout.play_full_screen_control, null);
        rootview.addView(controlView_full);
        controlView_full.setVisibility(View.GONE);
        tv_max_full = controlView_full.findViewById(R.id.tv_max_full);
        tv_pro_full = controlView_full.findViewById(R.id.tv_pro_full);
        child_progressBar_full = controlView_full.findViewById(R.id.child_progressBar_full);
        // Same tap-to-seek mapping as the small bar, measured against the full-screen bar's own
        // width.
        child_progressBar_full.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int w = child_progressBar_full.getWidth();
                int i = (int) ((event.getX() / w) * mediaPlayer.getDuration());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        mediaPlayer.seekTo(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        playOrPause_full = controlView_full.findViewById(R.id.playOrPause_full);
        nameControl_full = controlView_full.findViewById(R.id.name_full);
        change_alter = controlView_full.findViewById(R.id.change_alter);
        alter = controlView_full.findViewById(R.id.alter);
        alter10 = controlView_full.findViewById(R.id.alter10);
        alter20 = controlView_full.findViewById(R.id.alter20);
        alter10.setOnClickListener(this);
        alter20.setOnClickListener(this);
        change_alter.setOnClickListener(this);
        download_control_full = controlView_full.findViewById(R.id.download_control_full);
        list_control_full = controlView_full.findViewById(R.id.list_control_full);
        name = controlView_full.findViewById(R.id.name);

        //-------------------下载栏
        downloadxml = View.inflate(this, R.layout.play_full_screen_control_download, null);
        download_rv = downloadxml.findViewById(R.id.download_control_recycleview);
        exit_downloadxml = downloadxml.findViewById(R.id.exit_downloadxml);
        //---------------------列表控件
        listxml = View.inflate(this, R.layout.play_full_screen_control_list, null);
        list_rv = listxml.findViewById(R.id.list_control_recycleview);
        exit_listxml = listxml.findViewById(R.id.exit_listxml);

        playOrPause_full.setOnClickListener(this);
        download_control_full.setOnClickListener(this);
        list_control_full.setOnClickListener(this);
        exit_downloadxml.setOnClickListener(this);
        exit_listxml.setOnClickListener(this);

        // The adapters exist before the presenter is made, but setData still checks them for null
        // before refreshing.
        download_rv.setLayoutManager(new LinearLayoutManager(this));
        downloadAdapter = new DownLoadAdapter();
        download_rv.setAdapter(downloadAdapter);
        rootview.addView(downloadxml);
        rootview.addView(listxml);
        downloadxml.setVisibility(View.GONE);
        listxml.setVisibility(View.GONE);
        //-----------列表适配器
        list_rv.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new MyListAdapter();
        list_rv.setAdapter(listAdapter);
        // The presenter gets myid before initData, so the loaded data can be matched against the
        // section to open.
        presenter = new Lesson_IPresenter(this);
        presenter.setMyId(myid);
        presenter.initData(id);
        videoName.setVisibility(View.VISIBLE);
        // The catalog tab is the default, so its label and indicator start blue and the intro tab
        // starts grey.
        presenter.showFM_catalog();
        catalog.setTextColor(getResources().getColor(R.color.my_blue_));
        intro.setTextColor(Color.BLACK);
        iv_catalog.setBackgroundResource(R.color.my_blue_);
        iv_intro.setBackgroundResource(R.color.my_gray_background);
    }

    /**
     * Loads a video as a ready-but-idle player: its prepared callback is the activity's
     * onPrepared, which shows the title overlay and waits for a tap. Unlike initPlayer_, it does
     * not clear f_boo.
     */
    public void initPlayer(final String vedioID, final String tablename, int leid) {
        lessid = leid;
        // The same trimmed id as the loaded video leaves everything unchanged, even when that
        // player was already released.
        if (vedioID.trim().equals(vedioId)) {
        } else {
            setLoading(View.VISIBLE);
            //第二次或之后的
            vedioId = vedioID.trim();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            this.tablename = tablename;
            this.lessid = leid;
            mediaPlayer = new DWMediaPlayer();
            DBResult dbResult = sqLiteUtils.findByVedioId(vedioID, tablename);
            surfaceHolder = surfaceView.getHolder();
            // A cache row whose isover is "100" makes the player read the local .pcm file under
            // Value.getPath(); any other row, or no row, streams the video by id.
            if (dbResult != null && dbResult.getIsover().equals("100")) {
                File file = new File(Value.getPath(), vedioID + ".pcm");
                try {
                    mediaPlayer.setDRMVideoPath(file.getAbsolutePath(), this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mediaPlayer.setVideoPlayInfo(vedioId.trim(), Value.USERID, Value.API_KEY, this);
            }
            mediaPlayer.setOnErrorListener(this);
            // The DRM port is set before prepare, for both the local and the streamed source.
            mediaPlayer.setDRMServerPort(drmServer.getPort());
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(this);
        }
    }

    /**
     * Loads a video and starts it as soon as it is prepared. List taps and the first root tap use
     * this path, with "second" for chapter videos and "third" for child videos.
     */
    public void initPlayer_(final String vedioID, final String tablename, int id) {
        // The same video is skipped only while its player still exists; the list taps call onstop
        // first, which releases it, so tapping the loaded video builds it again.
        if (vedioID.trim().equals(vedioId) && mediaPlayer != null) {
        } else {
            setLoading(View.VISIBLE);
            //第二次或之后的
            vedioId = vedioID.trim();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            this.tablename = tablename;
            this.lessid = id;
            // The root tap no longer treats the next tap as the first load.
            f_boo = false;
            mediaPlayer = new DWMediaPlayer();
            DBResult dbResult = sqLiteUtils.findByVedioId(vedioID, tablename);
            surfaceHolder = surfaceView.getHolder();
            if (dbResult != null && dbResult.getIsover().equals("100")) {
                File file = new File(Value.getPath(), vedioID + ".pcm");
                try {
                    mediaPlayer.setDRMVideoPath(file.getAbsolutePath(), this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mediaPlayer.setVideoPlayInfo(vedioId.trim(), Value.USERID, Value.API_KEY, this);
            }
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDRMServerPort(drmServer.getPort());
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // Only a synchronous prepare failure shows this text; asynchronous errors arrive
                // in onError.
                loading.setText("视频加载失败");
            }
            // The callback posts to rootview so the surface and view changes run on the main
            // thread.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    rootview.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.setDisplay(surfaceHolder);
                                isPrepared = true;
                                videoName.setVisibility(View.GONE);
                                isInit = false;
                                setLoading(View.GONE);
                                // isPrepared and the hidden videoName were both just set, so this
                                // call starts playback and hides the title and cover.
                                if (isPrepared) {
                                    if (videoName.getVisibility() == View.GONE) {
                                        onstart();
                                        hideOrShowPlayBt(true);
                                    } else {
                                        if (isvertical) {
                                            if (controlView.getVisibility() == View.GONE) {
                                                hideOrShowControl(true);
                                            } else {
                                                hideOrShowControl(false);
                                            }
                                        } else {
                                            if (controlView_full.getVisibility() == View.GONE) {
                                                hideOrShowControl_full(true);
                                            } else {
                                                hideOrShowControl_full(false);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void netFail(NetListener.NetFail netFail) {
        // Hands the failure to BaseActivity's NetFail together with the layout that shows network
        // errors.
        NetFail(netfail, netFail);
    }

    /**
     * Switches the tab highlight to intro: blue label and indicator there, black label and grey
     * indicator on catalog. It then asks the presenter for the intro view.
     */
    public void intro(View view) {
        intro.setTextColor(getResources().getColor(R.color.my_blue_));
        iv_intro.setBackgroundResource(R.color.my_blue_);
        catalog.setTextColor(Color.BLACK);
        iv_catalog.setBackgroundResource(R.color.my_gray_background);
        presenter.showFM_intro();
    }

    /**
     * The reverse of intro(): highlights catalog and asks the presenter for the catalog view.
     */
    public void catalog(View view) {
        catalog.setTextColor(getResources().getColor(R.color.my_blue_));
        intro.setTextColor(Color.BLACK);
        iv_catalog.setBackgroundResource(R.color.my_blue_);
        iv_intro.setBackgroundResource(R.color.my_gray_background);
        presenter.showFM_catalog();
    }

    /**
     * Opens the exam screen for the course's paper id. Before data arrives nothing happens, and an
     * eid of 0 only shows a toast. The "isex" extra is true when ispaper is above 0.
     */
    public void topic(View view) {
        if (bean != null) {
            if (bean.getEid() == 0) {
                ToastUtils.makeText(this, "试卷不存在");
            } else {
                Intent intent = new Intent(getActivity(), examNew.class);
                intent.putExtra("id", "" + bean.getEid());
                if (bean.getIspaper() > 0) {
                    intent.putExtra("isex", true);
                } else {
                    intent.putExtra("isex", false);
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void setData(Lesson_Bean bean) {
        // Both adapters read this bean directly, so it must be set before they are notified below.
        this.bean = bean;

        if (bean != null) {
            if (bean.getIspaper() > 0) {
                //是考试
                iv_isex.setVisibility(View.VISIBLE);
            } else {
                //否是视频
                iv_isex.setVisibility(View.GONE);
            }
        }
        // The blur starts only on a successful cover load; the other listener callbacks ignore the
        // result.
        FastBlur fastBlur = new FastBlur(this);
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                fastBlur.startBlur(image, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        // From here the bean is read without a null check, unlike the exam icon branch above.
        progressBar.setProgress(bean.getStudybar() * 1.0f);
        tv_name.setText(bean.getName());
        // Chapters are scanned in order. A chapter with its own video id and no children is
        // checked first, then each child with a video id. With myid null the first one found wins;
        // otherwise only an id equal to myid stops the scan. For example, with myid "57" and
        // chapter 0's children numbered 55, 56 and 57, the third child is chosen with table
        // "third".
        for (int i = 0; i < bean.getData().size(); i++) {
            if (bean.getData().get(i).getVideoid() != null && !bean.getData().get(i).getVideoid().isEmpty() && bean.getData().get(i).getSon().size() == 0) {
                // The names are set for every candidate before the myid test, so if nothing
                // matches, the last candidate's name stays shown and no first video is recorded.
                videoName.setText(bean.getData().get(i).getName());
                nameControl.setText(bean.getData().get(i).getName());
                nameControl_full.setText(bean.getData().get(i).getName());
                if (myid == null) {
                    firstinitPlayer(bean.getData().get(i).getVideoid().trim(), "second", bean.getData().get(i).getId());
                    ImageUtils.getImageLoader().loadImage(bean.getData().get(i).getCover(), imageLoadingListener);
                    return;
                } else {
                    if (myid.equals("" + bean.getData().get(i).getId())) {
                        firstinitPlayer(bean.getData().get(i).getVideoid().trim(), "second", bean.getData().get(i).getId());
                        ImageUtils.getImageLoader().loadImage(bean.getData().get(i).getCover(), imageLoadingListener);
                        return;
                    }
                }
            }
            for (int x = 0; x < bean.getData().get(i).getSon().size(); x++) {
                if (bean.getData().get(i).getSon().get(x).getVideoid() == null || bean.getData().get(i).getSon().get(x).getVideoid().isEmpty()) {
                } else {
                    videoName.setText(bean.getData().get(i).getSon().get(x).getName());
                    nameControl.setText(bean.getData().get(i).getSon().get(x).getName());
                    nameControl_full.setText(bean.getData().get(i).getSon().get(x).getName());
                    if (myid == null) {
                        firstinitPlayer(bean.getData().get(i).getSon().get(x).getVideoid(), "third", bean.getData().get(i).getSon().get(x).getId());
                        ImageUtils.getImageLoader().loadImage(bean.getData().get(i).getSon().get(x).getCover(), imageLoadingListener);
                        return;
                    } else {
                        if (myid.equals("" + bean.getData().get(i).getSon().get(x).getId())) {
                            firstinitPlayer(bean.getData().get(i).getSon().get(x).getVideoid(), "third", bean.getData().get(i).getSon().get(x).getId());
                            ImageUtils.getImageLoader().loadImage(bean.getData().get(i).getSon().get(x).getCover(), imageLoadingListener);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Only records the choice. No player is built until the root tap passes these values to
     * initPlayer_.
     */
    private void firstinitPlayer(String videoid, String tablename, int id) {
        f_vid = videoid;
        f_tname = tablename;
        f_id = id;
    }

    /**
     * Keeps the three visible titles (the small overlay, the full overlay and the cover) in step
     * with the chosen video.
     */
    public void setName(String name) {
        vidname = name;
        nameControl_full.setText(name);
        nameControl.setText(name);
        videoName.setText(name);
    }

    /**
     * Switches quality without interrupting playback. A second player is prepared beside the
     * current one, and the current player is only stopped and replaced once the copy is ready, so
     * the picture keeps running while the new stream loads. The copy gets its own DRMServer, so
     * its port does not depend on the activity's server; at the hand-over it becomes the
     * activity's server and the old one is stopped.
     */
    private void c_alter(final int i) {
        try {
            // The copy is always streamed by vedioId through setVideoPlayInfo, even when the
            // current video was played from a local file.
            final DWMediaPlayer mediaPlayercopy = new DWMediaPlayer();
            final DRMServer drmServer = new DRMServer();
            drmServer.start();
            mediaPlayercopy.setDRMServerPort(drmServer.getPort());
            mediaPlayercopy.setVideoPlayInfo(vedioId, Value.USERID, Value.API_KEY, getBaseContext());
            mediaPlayercopy.prepare();
            // Counts prepared callbacks. The first one only switches the copy's stream with reset
            // and setDefinition; a later callback does the hand-over.
            final int[] j = {0};
            mediaPlayercopy.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (j[0] == 0) {
                        //需要先变更流
                        mediaPlayercopy.reset();
                        try {
                            mediaPlayercopy.setDefinition(getBaseContext(), i);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        j[0] = 1;
                    } else {
                        // The position is read before the old player is stopped, then applied to
                        // the copy after it starts. A player at 95000 ms continues at 95000 ms in
                        // the new quality.
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayercopy.setDisplay(surfaceHolder);
                        mediaPlayercopy.start();
                        mediaPlayercopy.seekTo(currentPosition);
                        ToastUtils.makeText(getBaseContext(), "切换清晰度完成");
                        mediaPlayer = mediaPlayercopy;
                        // The old server is stopped only after the copy has taken over, so the
                        // playing player never loses its server.
                        LessonActivity.this.drmServer.stop();
                        LessonActivity.this.drmServer = drmServer;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == (alter10.getId())) {
            // Choosing the quality already in use returns before any other check runs.
            if (ch_alter == 10) {
                return;
            }
            ch_alter = 10;
            alter.setVisibility(View.GONE);
            c_alter(10);
            change_alter.setText("标清");
        }
        if (v.getId() == (alter20.getId())) {
            if (ch_alter == 20) {
                return;
            }
            ch_alter = 20;
            alter.setVisibility(View.GONE);
            c_alter(20);
            change_alter.setText("高清");
        }
        if (v.getId() == (change_alter.getId())) {
            //切换清晰度
            if (alter.getVisibility() == View.GONE) {
                alter.setVisibility(View.VISIBLE);
                if (ch_alter == 10) {
                    alter10.setTextColor(getResources().getColor(R.color.my_blue));
                    alter20.setTextColor(getResources().getColor(R.color.my_write));
                } else {
                    alter10.setTextColor(getResources().getColor(R.color.my_write));
                    alter20.setTextColor(getResources().getColor(R.color.my_blue));
                }
            } else {
                alter.setVisibility(View.GONE);
            }
        }
        // Every id other than backControl goes through the checks below.
        if (v.getId() == (backControl.getId())) {

        } else {
            if (v.getId() == download_control.getId()) {
                Intent intent = new Intent(this, DownLoadActivity.class);
                startActivity(intent);
            }
            // In portrait the screen closes. In landscape it rotates back, hides both side panels,
            // and gives the presenter myid so the catalog can mark the current section.
            if (v.getId() == (back.getId())) {
                if (isvertical) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    downloadxml.setVisibility(View.GONE);
                    listxml.setVisibility(View.GONE);
                    presenter.setCatalogMyid(myid);
                }
            }
            if (v.getId() == (playOrPause.getId())) {

                // A null tag means playing. onpause and onstart set both buttons' tags themselves,
                // so the two overlays stay consistent.
                if (playOrPause.getTag() == null) {
                    //播放中，点击后暂停
                    onpause();
                    playOrPause.setTag("");
                } else {
                    //暂停，点击后开始
                    hideOrShowPlayBt(true);
                    onstart();
                    playOrPause.setTag(null);
                }
            }
            if (v.getId() == (playOrPause_full.getId())) {
                if (playOrPause_full.getTag() == null) {
                    //播放中，点击后暂停
                    onpause();
                    playOrPause_full.setTag("");
                } else {
                    //暂停，点击后开始
                    onstart();
                    controlView_full.setTag(null);
                }
            }
            // The first tap loads the recorded first video. After that, while a player is
            // prepared, a tap starts playback if the title overlay is showing; otherwise it
            // toggles the overlay for the current orientation.
            if (v.getId() == (rootview.getId())) {
                //播放或者点击控制控件
                if (f_boo) {
                    if (f_vid != null) {
                        initPlayer_(f_vid, f_tname, f_id);
                        f_boo = false;
                        hideOrShowPlayBt(true);
                    }
                } else {
                    if (isPrepared) {
                        if (videoName.getVisibility() == View.VISIBLE) {
                            //如果未播放则点击播放
                            onstart();
                            hideOrShowPlayBt(true);
                        } else {
                            if (isvertical) {
                                //半屏控制
                                if (controlView.getVisibility() == View.GONE) {
                                    hideOrShowControl(true);
                                    // Auto-hides the overlay 6000 ms after it is shown. The
                                    // delayed hide is not cancelled if the overlay is shown again
                                    // in the meantime.
                                    controlView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideOrShowControl(false);
                                        }
                                    }, 6000);
                                } else {
                                    hideOrShowControl(false);
                                }
                            } else {
                                //全屏控制
                                if (controlView_full.getVisibility() == View.GONE) {
                                    hideOrShowControl_full(true);
                                    controlView_full.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideOrShowControl_full(false);
                                        }
                                    }, 6000);
                                } else {
                                    hideOrShowControl_full(false);
                                }
                            }
                        }
                    }
                }
            } else {
                if (v.getId() == (full_contorl.getId())) {
                    //竖屏时变为全屏
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (v.getId() == (download_control_full.getId())) {
                    downloadxml.setVisibility(View.VISIBLE);
                }
                if (v.getId() == (exit_downloadxml.getId())) {
                    downloadxml.setVisibility(View.GONE);
                }
                // The list panel slides in from the right. Its offset is the animated value, going
                // from 1 to 0 over 800 ms, times the list width: with a 400 px list it starts at
                // 400 px, is at 200 px halfway and ends at 0. It stays INVISIBLE until the value
                // drops below 0.9, so its starting position is never drawn.
                if (v.getId() == (list_control_full.getId())) {
                    listxml.setVisibility(View.INVISIBLE);
                    ObjectAnimator objAnim = ObjectAnimator.ofFloat(LessonActivity.this, "KLAnim", 1, 0).setDuration(800);
                    objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float cVal = (Float) objAnim.getAnimatedValue();
                            listxml.setTranslationX(cVal * list_rv.getWidth());
                            if (cVal < 0.9 && (listxml.getVisibility() == View.INVISIBLE)) {
                                listxml.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    objAnim.start();
                }
                if (v.getId() == (exit_listxml.getId())) {
                    listxml.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onstart() {
        // A seek handed back through onActivityResult is applied first and then the position saved
        // by onPause, so when both are set the saved position wins.
        if (pendingSeekPosition != null) {
            mediaPlayer.seekTo(Integer.valueOf(pendingSeekPosition));
            pendingSeekPosition = null;
        }
        if (savedPosition != 0) {
            mediaPlayer.seekTo(savedPosition);
            savedPosition = 0;
        }
        mediaPlayer.start();
        playOrPause.setTag(null);
        playOrPause_full.setTag(null);
        playOrPause.setImageResource(R.mipmap.pause_control);
        playOrPause_full.setImageResource(R.mipmap.pause_control);
        // A TimerTask cannot be scheduled again once cancelled, so the old tasks are cancelled and
        // new ones built on each start.
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                timeCTimerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        mTimerTask = new MyTimerTask();
        timeCTimerTask = new TimeCTimerTask();
        // The progress refresh runs every 800 ms. The position report runs every 300000 ms (5
        // minutes), starting at once, so every start also sends a report.
        mTimer.schedule(mTimerTask, 0, 800);
        mTimer.schedule(timeCTimerTask, 0, 300000);
    }

    public void onpause() {
        try {
            // The position is reported before pause, while the player still returns it. postTime
            // fails when no player exists, and the catch absorbs that.
            postTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.pause();
        playOrPause.setTag("");
        playOrPause_full.setTag("");
        playOrPause_full.setImageResource(R.mipmap.play_control);
        playOrPause.setImageResource(R.mipmap.play_control);
        // Pausing shows the title overlay again. If no onstart ran yet, the task fields are null
        // and the exception is caught here.
        try {
            hideOrShowPlayBt(false);
            mTimerTask.cancel();
            timeCTimerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fully stops the current video: reports the position, stops the player, removes its prepared
     * listener so a late callback cannot run, releases it and sets it to null. It then resets the
     * buttons and overlays and cancels the timer tasks.
     */
    public void onstop() {
        try {
            postTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.setOnPreparedListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        isPrepared = false;
        playOrPause.setTag("");
        playOrPause_full.setTag("");
        // The icon changes are posted to the main handler because onstop can be reached from
        // player callbacks.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                playOrPause.setImageResource(R.mipmap.play_control);
                playOrPause_full.setImageResource(R.mipmap.play_control);
            }
        });
        hideOrShowControl(false);
        hideOrShowControl_full(false);
        // Hides the title overlay and cover image, leaving a bare surface until the next video is
        // prepared.
        hideOrShowPlayBt(true);
        if (mTimerTask != null) {
            mTimerTask.cancel();
            timeCTimerTask.cancel();
        }
    }

    /**
     * Same steps as onstop except mediaPlayer keeps pointing at the released player. onError uses
     * this on the failing player.
     */
    public void onstopcopy() {
        try {
            postTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.setOnPreparedListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        isPrepared = false;
        playOrPause.setTag("");
        playOrPause_full.setTag("");
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                playOrPause.setImageResource(R.mipmap.play_control);
                playOrPause_full.setImageResource(R.mipmap.play_control);
            }
        });
        hideOrShowControl(false);
        hideOrShowControl_full(false);
        hideOrShowPlayBt(true);
        if (mTimerTask != null) {
            mTimerTask.cancel();
            timeCTimerTask.cancel();
        }
    }

    public void playother(String vedioId) {
        onstop();
        // onstop has released and cleared the player, so a new one is built on the activity's
        // DRM server.
        this.vedioId = vedioId;
        // The activity's onPrepared is set before prepare, so the new video waits for a tap with
        // its title shown.
        mediaPlayer = new DWMediaPlayer();
        mediaPlayer.setDRMServerPort(drmServer.getPort());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setVideoPlayInfo(vedioId, Value.USERID, Value.API_KEY, this);
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            loading.setText("视频加载..");
        }
    }

    /**
     * true hides the title overlay and the cover image; false shows the title and the back
     * control. The cover image is not shown again here.
     */
    @Override
    public void hideOrShowPlayBt(final boolean isHide) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isHide) {
                    videoName.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                } else {
                    videoName.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posted to the main handler so timer and player callbacks can call it too.
     */
    @Override
    public void hideOrShowControl(final boolean isShow) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    //半屏控制
                    controlView.setVisibility(View.VISIBLE);
                } else {
                    controlView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void hideOrShowControl_full(final boolean isShow) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    //全屏控制
                    controlView_full.setVisibility(View.VISIBLE);
                } else {
                    controlView_full.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both bars take the duration in milliseconds as their maximum, and the labels show whole
     * seconds. A duration of 245000 ms at position 61500 ms shows "01:01" of "04:05".
     */
    public void setprogerss(int Duration, int CurrentPosition) {
        child_progressBar.setMax(Duration);
        child_progressBar_full.setMax(Duration);
        child_progressBar.setProgress(CurrentPosition);
        child_progressBar_full.setProgress(CurrentPosition);
        tv_pro_full.setText(getSeconds(CurrentPosition / 1000));
        tv_pro.setText(getSeconds(CurrentPosition / 1000));

        tv_max_full.setText(getSeconds(Duration / 1000));
        tv_max.setText(getSeconds(Duration / 1000));
    }

    /**
     * Turns whole seconds into minutes:seconds without an hour field. 65 gives "01:05", 754 gives
     * "12:34" and 3725 gives "62:05". Minutes and seconds below 10 get a leading zero.
     */
    public String getSeconds(int i) {
        int m = i / 60;
        String s_m;
        if (m > 60) {
            s_m = String.valueOf(m);
        } else if (m < 10) {
            s_m = "0" + String.valueOf(m);
        } else {
            s_m = String.valueOf(m);
        }
        int s = i % 60;
        String s_s;
        if (s < 10) {
            s_s = "0" + String.valueOf(s);
        } else {
            s_s = String.valueOf(s);
        }
        return s_m + ":" + s_s;
    }

    //-----------第一次准备
    @Override
    public void onPrepared(MediaPlayer mp) {
        rootview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.setDisplay(surfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.setText("视频加载失败");
                }
                isPrepared = true;
                videoName.setVisibility(View.VISIBLE);
                isInit = false;
                setLoading(View.GONE);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The branch follows the orientation the activity requested, not newConfig. Landscape
        // saves rootview's params and makes it fill the parent; portrait restores the saved params
        // and shows the outer view again.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rootview.setLayoutParams(rootParams);
            view.setVisibility(View.VISIBLE);
            controlView_full.setVisibility(View.GONE);
            isvertical = true;
        } else {
            isvertical = false;
            controlView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            rootParams = (RelativeLayout.LayoutParams) rootview.getLayoutParams();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootview.setLayoutParams(lp);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failing player is stopped and released but stays referenced, and the failure text is
        // posted to the label.
        onstopcopy();
        loading.post(new Runnable() {
            @Override
            public void run() {
                loading.setText("视频加载失败");
            }
        });
        // Returning false tells MediaPlayer the error was not handled, so its completion listener
        // is called if one is set.
        return false;
    }

    /**
     * Runs on the Timer thread and posts to the main handler, so the player is read and the bars
     * are updated on the UI thread. The null check covers a player that onstop has cleared.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        try {
                            setprogerss(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports the user's login name, the current position in whole seconds (125400 ms becomes 125)
     * and the course id in a request path, on a thread started by HttpUtils. It throws when
     * mediaPlayer is null, which is why every caller catches.
     */
    public void postTime() {
        HttpUtils.getInit("http://app.example/reclook/" + getMyApplication().user_bean.getLoginname() + "/" + mediaPlayer.getCurrentPosition() / 1000 + "/" + id).start();
    }

    /**
     * Fires on each 300000 ms period and posts the report to the main handler.
     */
    class TimeCTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        //5分钟
                        postTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Row 0 is the course title; row n shows chapter n-1, with that chapter's children inflated
     * into the row as extra views. highlightedView is the one blue label: before another label
     * turns blue it is set back to grey.
     */
    class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyListHolder> {
        TextView highlightedView;

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for the header row and 1 for chapter rows; onCreateViewHolder picks a
            // layout by this value.
            return position != 0 ? 1 : position;
        }

        @Override
        public MyListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyListHolder holder;
            if (viewType == 0) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_list_item, null);
                holder = new MyListHolder(item);
            } else {
                ViewGroup item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_list_item1, null);
                holder = new MyListHolder(item);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MyListHolder holder, int position) {
            if (position == 0) {
                holder.textView.setText(bean.getName());
            } else {
                final int positioncopy = position - 1;
                holder.textView.setText(bean.getData().get(positioncopy).getName());
                holder.textView.setTextColor(Color.parseColor("#a8a8a8"));
                // A chapter is blue only when it has no children and both lessid and the loaded
                // video id match it.
                if (("" + lessid).equals("" + bean.getData().get(positioncopy).getId()) && vedioId.equals(bean.getData().get(positioncopy).getVideoid()) && bean.getData().get(positioncopy).getSon().size() == 0) {
                    //当前播放的视频
                    if (highlightedView != null) {
                        highlightedView.setTextColor(Color.parseColor("#a8a8a8"));
                    }
                    holder.textView.setTextColor(Color.parseColor("#198eee"));
                    highlightedView = holder.textView;

                }
                if (bean.getData().get(positioncopy).getSon().size() == 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // A leaf chapter matching myid becomes the selection with child index -1.
                    // While the selection is still {0, 0}, the first chapter is taken as the
                    // default.
                    if (myid != null && myid.equals("" + bean.getData().get(positioncopy).getId())) {
                        //如果当前id等于上次播放的id则值selectedIndex
                        selectedIndex[0] = positioncopy;
                        selectedIndex[1] = -1;
                    }
                    if (selectedIndex[0] == 0 && selectedIndex[1] == 0 && positioncopy == 0) {
                        selectedIndex[0] = positioncopy;
                        selectedIndex[1] = -1;
                    }
                } else {
                    if (bean.getData().get(positioncopy).getSon().size() != 0) {
                        holder.imageView.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only a leaf chapter with a real video id plays; an empty id or the text
                        // "null" makes the tap do nothing. The tap then stops the current video,
                        // loads this one and rebinds the list.
                        if (bean.getData().get(positioncopy).getSon().size() == 0 && bean.getData().get(positioncopy).getVideoid() != null && !bean.getData().get(positioncopy).getVideoid().equals("null") && !bean.getData().get(positioncopy).getVideoid().isEmpty()) {
                            setName(bean.getData().get(positioncopy).getName());
                            onstop();
                            initPlayer_(bean.getData().get(positioncopy).getVideoid().trim(), "second", bean.getData().get(positioncopy).getId());
                            if (highlightedView != null) {
                                highlightedView.setTextColor(Color.parseColor("#a8a8a8"));
                            }
                            holder.textView.setTextColor(Color.parseColor("#198eee"));
                            highlightedView = holder.textView;
                            myid = bean.getData().get(positioncopy).getId() + "";
                            selectedIndex[0] = positioncopy;
                            selectedIndex[1] = -1;
                            notifyDataSetChanged();
                        }
                    }
                });
                // Recycled rows may still hold children from an earlier binding, so every view
                // after the first two is removed. A row with 2 fixed views and 3 old children has
                // 5, and removing at index 2 three times leaves 2.
                ViewGroup itemView = (ViewGroup) holder.itemView;
                int temp = itemView.getChildCount();
                for (int i = 0; i < temp - 2; i++) {
                    itemView.removeViewAt(2);
                }
                final ArrayList<Lesson_Bean.son> son1 = (ArrayList<Lesson_Bean.son>) bean.getData().get(positioncopy).getSon();
                for (int i = 0; i < son1.size(); i++) {
                    View item = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.play_full_screen_control_list_item2, null);
                    final TextView name = item.findViewById(R.id.tv_list);
                    name.setText(son1.get(i).getName());
                    // After a child matches myid, myid is cleared, so later bindings rely on
                    // selectedIndex instead of matching again.
                    if (myid != null && myid.equals("" + son1.get(i).getId())) {
                        //如果记录的id等于当前小节id
                        selectedIndex[0] = positioncopy;
                        selectedIndex[1] = i;
                        myid = null;
                    }
                    if (i == selectedIndex[1] && positioncopy == selectedIndex[0]) {
                        //如果当前的子列表选中了
                        if (highlightedView != null) {
                            highlightedView.setTextColor(Color.parseColor("#a8a8a8"));
                        }
                        name.setTextColor(Color.parseColor("#198eee"));
                        highlightedView = name;
                    }

                    // This video-id check runs last, so for each child the loaded video decides
                    // the final color, even over a selectedIndex match.
                    if (vedioId.equals(son1.get(i).getVideoid())) {
                        if (highlightedView != null) {
                            highlightedView.setTextColor(Color.parseColor("#a8a8a8"));
                        }
                        name.setTextColor(Color.parseColor("#198eee"));
                        highlightedView = name;
                    } else {
                        name.setTextColor(Color.parseColor("#a8a8a8"));
                    }
                    final int finalI = i;
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A child tap stops the current video and loads the child with table
                            // "third". It updates myid and the highlight, then rebinds, but does
                            // not change selectedIndex.
                            setName(bean.getData().get(positioncopy).getSon().get(finalI).getName());
                            onstop();
                            initPlayer_(bean.getData().get(positioncopy).getSon().get(finalI).getVideoid().trim(), "third", bean.getData().get(positioncopy).getSon().get(finalI).getId());
                            if (highlightedView != null) {
                                highlightedView.setTextColor(Color.parseColor("#a8a8a8"));
                            }
                            name.setTextColor(Color.parseColor("#198eee"));
                            myid = bean.getData().get(positioncopy).getSon().get(finalI).getId() + "";
                            highlightedView = name;
                            notifyDataSetChanged();
                        }
                    });
                    itemView.addView(item);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One header row plus one row per chapter; 0 before setData has stored a bean.
            return bean == null ? 0 : bean.getData().size() + 1;
        }

        class MyListHolder extends RecyclerView.ViewHolder {

            TextView textView;
            ImageView imageView;

            public MyListHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_list);
                imageView = itemView.findViewById(R.id.line);
            }
        }
    }

    /**
     * Adds a cache row only when the table has none with this myid, so repeated selections are not
     * written twice. New rows start with isover "0" and an empty pro and size; rows that carry a
     * video id are also added to the application's downloading list.
     */
    private void writeDB(String tablename, String parentid, String myid, String vedioid, String name, String imageurl, String maxcount) {
        if (sqLiteUtils.findByMyId(myid, tablename) == null) {
            //如果数据库没有则添加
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
            sqLiteUtils.save(result, tablename);
            //向正在下载
            if (vedioid != null && !vedioid.isEmpty()) {
                getMyApplication().addDowningId(vedioid.trim(), tablename);
            }
        }
    }

    public void setMyid(String myid) {
        this.myid = myid;
    }

    /**
     * Looks up a row by myid, despite the parent wording. It counts as present only when the row's
     * name is not empty.
     */
    private boolean findByParentID(String tablename, String parentid) {
        DBResult result = sqLiteUtils.findByMyId(parentid, tablename);
        if (result != null && !result.getName().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The header row holds select-all and confirm; each later row holds a chapter, plus one child
     * row per child. Checked state is kept on the bean's items, so it survives rebinding.
     */
    class DownLoadAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_download_itemhead, null);
                holder = new DownLaodHeadHolder(item);
            } else {
                ViewGroup item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.play_full_screen_control_download_item, null);
                holder = new DownLoadHolder(item);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                ((DownLaodHeadHolder) holder).name.setText(bean.getName());
                ((DownLaodHeadHolder) holder).checkall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView checkall = (TextView) v;
                        // The label itself stores the mode. Select-all checks every chapter and
                        // child and relabels itself, and the next tap clears them all.
                        if (checkall.getText().equals("全选")) {
                            checkall.setText("取消");
                            for (int i = 0; i < bean.getData().size(); i++) {
                                bean.getData().get(i).setIscheck(true);
                                for (int j = 0; j < bean.getData().get(i).getSon().size(); j++) {
                                    bean.getData().get(i).getSon().get(j).setIscheck(true);
                                }
                            }
                        } else {
                            checkall.setText("全选");
                            for (int i = 0; i < bean.getData().size(); i++) {
                                bean.getData().get(i).setIscheck(false);
                                for (int j = 0; j < bean.getData().get(i).getSon().size(); j++) {
                                    bean.getData().get(i).getSon().get(j).setIscheck(false);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                ((DownLaodHeadHolder) holder).real.setOnClickListener(new View.OnClickListener() {
                    // Writes the checked items as a three-level hierarchy: the course in "first"
                    // with parent -1, chapters in "second" under the course id, and children in
                    // "third" under their chapter id. A checked child also adds its chapter and
                    // the course when they are missing, so its parents are always on disk. For
                    // example, checking one child of chapter 12 in course 3 writes third(parent
                    // 12), second 12 (parent 3) and first 3 (parent -1).
                    @Override
                    public void onClick(View v) {
                        for (int x = 0; x < bean.getData().size(); x++) {
                            if (bean.getData().get(x).ischeck()) {
                                if (bean.getData().get(x).getVideoid() != null && !bean.getData().get(x).getVideoid().isEmpty()) {
                                    // A chapter row's maxcount is its number of children; the
                                    // course row uses the bean's total lesson count.
                                    writeDB("second", bean.getId() + "", bean.getData().get(x).getId() + "", bean.getData().get(x).getVideoid(), bean.getData().get(x).getName(), bean.getData().get(x).getCover(), bean.getData().get(x).getSon().size() + "");
                                    //添加到下载列表后，如果 first没有此id则写入first
                                    boolean b = findByParentID("first", bean.getId() + "");
                                    if (!b) {
                                        //判断是否存在于first
                                        writeDB("first", "-1", bean.getId() + "", "", bean.getName(), bean.getCover(), bean.getSumlessons() + "");
                                    }
                                }
                            }
                            for (int y = 0; y < bean.getData().get(x).getSon().size(); y++) {
                                if (bean.getData().get(x).getSon().get(y).ischeck() && bean.getData().get(x).getSon().get(y).getVideoid() != null && !bean.getData().get(x).getSon().get(y).getVideoid().isEmpty()) {
                                    //分级第三级
                                    writeDB("third", bean.getData().get(x).getId() + "", bean.getData().get(x).getSon().get(y).getId() + "", bean.getData().get(x).getSon().get(y).getVideoid(), bean.getData().get(x).getSon().get(y).getName(), bean.getData().get(x).getSon().get(y).getCover(), "");
                                    //添加到下载列表后，查找second父id，没有则写入
                                    boolean b = findByParentID("second", bean.getData().get(x).getId() + "");
                                    if (!b) {
                                        writeDB("second", bean.getId() + "", bean.getData().get(x).getId() + "", bean.getData().get(x).getVideoid(), bean.getData().get(x).getName(), bean.getData().get(x).getCover(), bean.getData().get(x).getSon() == null ? 0 + "" : bean.getData().get(x).getSon().size() + "");
                                    }
                                    //判断first是否有，没有写入
                                    boolean first = findByParentID("first", bean.getId() + "");
                                    if (!first) {
                                        writeDB("first", "-1", bean.getId() + "", "", bean.getName(), bean.getCover(), bean.getSumlessons() + "");
                                    }
                                }
                            }
                        }
                        // The toast is shown after the loop whether or not anything was checked.
                        ToastUtils.makeText(getBaseContext(), "已添加到缓存列表");
                    }
                });
            } else {
                final int positioncopy = position - 1;
                final DownLoadHolder downLoadHolder = (DownLoadHolder) holder;
                // The check box and line start hidden and appear only for a chapter with no
                // children and a real video id, which excludes the text "null".
                downLoadHolder.check.setVisibility(View.GONE);
                downLoadHolder.line.setVisibility(View.GONE);
                downLoadHolder.name.setText(bean.getData().get(positioncopy).getName());
                final ArrayList<Lesson_Bean.son> son1 = (ArrayList<Lesson_Bean.son>) bean.getData().get(positioncopy).getSon();
                if (son1 != null && son1.size() != 0) {

                } else {
                    String vid = bean.getData().get(positioncopy).getVideoid();
                    if (vid == null || vid.equals("null") || vid.isEmpty()) {

                    } else {
                        downLoadHolder.check.setVisibility(View.VISIBLE);
                        downLoadHolder.line.setVisibility(View.VISIBLE);
                        if (bean.getData().get(positioncopy).ischeck()) {
                            downLoadHolder.check.setImageResource(R.mipmap.red_checked);
                        } else {
                            downLoadHolder.check.setImageResource(R.mipmap.red_unchecked);
                        }
                        downLoadHolder.check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the bean's flag and the icon directly, without rebinding
                                // the list.
                                if (!bean.getData().get(positioncopy).ischeck()) {
                                    bean.getData().get(positioncopy).setIscheck(true);
                                    downLoadHolder.check.setImageResource(R.mipmap.red_checked);
                                } else {
                                    bean.getData().get(positioncopy).setIscheck(false);
                                    downLoadHolder.check.setImageResource(R.mipmap.red_unchecked);
                                }
                            }
                        });
                    }
                }
                ViewGroup itemView = (ViewGroup) holder.itemView;
                int temp = itemView.getChildCount();
                // Removes the children left over from a recycled binding before this chapter's
                // children are added; only the first two views are kept.
                for (int i = 0; i < temp - 2; i++) {
                    itemView.removeViewAt(2);
                }
                for (int i = 0; i < son1.size(); i++) {
                    View item = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.play_full_screen_control_download_item_child, null);
                    TextView name = item.findViewById(R.id.name);
                    ImageView line = item.findViewById(R.id.line);
                    // Only the last child row shows its separator line.
                    if (i == son1.size() - 1) {
                        line.setVisibility(View.VISIBLE);
                    }
                    final ImageView check = item.findViewById(R.id.check);
                    if (son1.get(i).ischeck()) {
                        check.setImageResource(R.mipmap.red_checked);
                    } else {
                        check.setImageResource(R.mipmap.red_unchecked);
                    }
                    final int finalI = i;
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!son1.get(finalI).ischeck()) {
                                son1.get(finalI).setIscheck(true);
                                check.setImageResource(R.mipmap.red_checked);
                            } else {
                                son1.get(finalI).setIscheck(false);
                                check.setImageResource(R.mipmap.red_unchecked);
                            }
                        }
                    });
                    name.setText(son1.get(i).getName());
                    itemView.addView(item);
                }
            }
        }


        @Override
        public int getItemCount() {
            return bean == null ? 0 : bean.getData().size() + 1;
        }


        class DownLoadHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView check;
            ImageView line;

            public DownLoadHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                line = itemView.findViewById(R.id.line);
                check = itemView.findViewById(R.id.check);
            }
        }

        class DownLaodHeadHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView checkall;
            TextView real;

            public DownLaodHeadHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                checkall = itemView.findViewById(R.id.checkall);
                real = itemView.findViewById(R.id.real);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The "pro" extra is kept as text; onstart later parses it with Integer.valueOf, so it
        // must hold a decimal millisecond value.
        pendingSeekPosition = data.getExtras().getString("pro");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        //记录位置，然后暂停
        wasPaused = true;
        if (isPrepared && mediaPlayer != null) {
            savedPosition = mediaPlayer.getCurrentPosition();
            onstop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The player released in onPause is rebuilt for the same video id, from the local .pcm
        // file when its download is done, else streamed. A player still preparing at pause is
        // released here, and the DRMServer is replaced by a new one, the old one stopped.
        if (wasPaused) {
            //恢复播放前，先重新创建mediaPlayer
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new DWMediaPlayer();
            drmServer.stop();
            drmServer = new DRMServer();
            drmServer.start();
            mediaPlayer.setDRMServerPort(drmServer.getPort());
            surfaceHolder = surfaceView.getHolder();
            // Before any video has a table name, no cache lookup is made and the video is
            // streamed.
            DBResult dbResult = tablename == null ? null : sqLiteUtils.findByVedioId(vedioId, tablename);
            if (dbResult != null && dbResult.getIsover().equals("100")) {
                try {
                    mediaPlayer.setDRMVideoPath(new File(Value.getPath(), vedioId + ".pcm").getAbsolutePath(), this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mediaPlayer.setVideoPlayInfo(vedioId, Value.USERID, Value.API_KEY, this);
            }
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the activity's onPrepared, the rebuilt video waits for a tap; the next onstart
            // then seeks to savedPosition.
            mediaPlayer.setOnPreparedListener(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer also ends both scheduled tasks, so no refresh or report runs after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The player left and the DRMServer started in onCreate (or onResume) go with the activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        drmServer.stop();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //非全屏切换
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                downloadxml.setVisibility(View.GONE);
                listxml.setVisibility(View.GONE);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
