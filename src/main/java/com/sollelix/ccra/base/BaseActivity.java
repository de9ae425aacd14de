/*
 * Base activity for the app's screens. On create it hides the action bar, makes the Handler that
 * later posts use, and shows a data-use toast on a non-Wi-Fi network. It offers status bar tinting
 * with a resource or a bitmap, a loading overlay on the window's decor view, and a network-failure
 * overlay placed inside a RelativeLayout. Through BaseListener it hands itself out as context,
 * activity and base activity, along with its handler and application. Because the handler is
 * created in onCreate, NetFail, removeLoading and getHandler rely on onCreate having run first.
 */
package com.sollelix.ccra.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.sollelix.ccra.R;
import com.sollelix.ccra.utils.SPUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.view.MyNetFailView;
import com.zhy.autolayout.AutoLayoutActivity;

public class BaseActivity extends AutoLayoutActivity implements BaseListener{

    /**
     * Holds only the most recent overlay from addLoading, and removeLoading removes whichever view
     * this points to at that moment.
     */
    private View loading;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();//隐藏掉整个ActionBar，包括下面的Tabs
        handler=new Handler();
        //是否选择观看
        boolean boo_watch = SPUtils.getSP(this, "watch").getBoolean("watch", false);
        //是否选择下载
        boolean boo_down = SPUtils.getSP(this, "down").getBoolean("down", false);

        /**检查网络状态*/
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // The toast needs an active network that is not Wi-Fi and at least one flag set; for
        // example, mobile data with "down" set shows it, while Wi-Fi or no active network shows
        // nothing.
        if(info!=null&&info.getType()!=ConnectivityManager.TYPE_WIFI&&(boo_down||boo_watch)){
            ToastUtils.makeText(this,"3G\u30014G网络中，注意流量");
        }
    }

    /**
     * @return statusHeight 通知栏高度
     */
    public int getStatusHeight() {
        // Stays -1 if any reflective step throws, and callers treat values of 0 or below as
        // unknown.
        int statusHeight = -1;
        try {
            // Reads the resource id stored in the internal status_bar_height field, then
            // getDimensionPixelSize turns that id into pixels.
            final Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            final Object object = clazz.newInstance();
            final int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * @param color
     *            设置状态栏颜色
     */
    public void setWinColor(int color) {
        // The color argument goes to setStatusBarTintResource, so it is a resource id, not an ARGB
        // value; translucency is only requested on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // 创建状态栏的管理实例
        final SystemBarTintManager tintManager = new SystemBarTintManager(this);

        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(color);
        // imm is set only here and in setWinBitmap, so it stays null until one of them has run.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setWinBitmap(Bitmap bit) {
        // For example, a 1080x300 bitmap with a 72 px status bar is cut to its top 1080x72 strip
        // before it becomes the tint drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Crops the bitmap from the top to at most the status bar height; if getStatusHeight
        // returns -1, the whole bitmap is used.
        Bitmap tempBit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight() > getStatusHeight() && getStatusHeight() > 0 ? getStatusHeight() : bit.getHeight());
        // 创建状态栏的管理实例
        final SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置一张图片给系统栏

        tintManager.setStatusBarTintDrawable(new BitmapDrawable(tempBit));
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    /**
     * Reads the window attributes, sets or clears only the translucent-status bit, and writes them
     * back so other flags keep their values.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public NetworkInfo getNetInfo() {
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        // Null when the device has no active network.
        return connectMgr.getActiveNetworkInfo();
    }

    protected void findView() {

    }

    protected void init() {

    }
    InputMethodManager imm;


    /**
     * Posted to the handler so it runs after the current message. The overlay is sized to the
     * container only once the container has had a layout pass.
     */
    public void NetFail(final RelativeLayout view, final NetFail netFail){
        handler.post(new Runnable() {
            @Override
            public void run() {
                final MyNetFailView myNetFailView=new MyNetFailView(getConext());
                view.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Width and height come from the container after layout, so the
                                // overlay covers it exactly.
                                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(view.getWidth(),view.getHeight());
                                myNetFailView.setLayoutParams(layoutParams);
                                view.addView(myNetFailView);
                                // The listener removes itself, so the overlay is added only once
                                // even if more layout passes happen.
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                myNetFailView.setAdainClickListener(new com.sollelix.ccra.view.MyNetFailView.AdainClickListener() {
                    @Override
                    public void adainClick() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.removeView(myNetFailView);
                            }
                        },300);
                        // The retry callback runs at once, while the overlay stays visible for 300
                        // ms before it is removed.
                        netFail.onClickAgain();
                    }
                });
            }
        });
    }

    @Override
    public void addLoading() {
        ViewGroup dv=(ViewGroup)getWindow().getDecorView();
        // Inflated with a null parent and attached on top of everything in the decor view.
        loading = View.inflate(this, R.layout.loading,null);
        dv.addView(loading);
    }

    @Override
    public void removeLoading() {
        // Posted through the handler, so the removal runs on the thread that ran onCreate,
        // whichever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup)getWindow().getDecorView()).removeView(loading);
            }
        });
    }

    public void temp(View view){}

    @Override
    public Context getConext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }


    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public MyApplication getMyApplication() {
        // Cast succeeds only when the manifest's application class is MyApplication.
        return (MyApplication) getApplication();
    }

    /**
     * Takes a View so a layout can name it as a click handler; it finishes this activity.
     */
    public void back(View view){
        finish();
    }
}
