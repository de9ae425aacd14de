/*
 * Settings screen with two on/off switches, a clarity choice between 10 and 20, the cache size
 * with a clear action, an about link, and a cancel action. Each switch and the clarity value is
 * stored through SPUtils, with the file name equal to the key. The values are read in init and
 * committed again on every click. Cache size, cache clearing and cancel go through the presenter,
 * which reports the cancel result back through cancelErr or cancelSuc.
 */
package com.sollelix.ccra.activity.newMain.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.login.LoginActivity;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.SPUtils;
import com.sollelix.ccra.utils.ToastUtils;

public class SettingActivity extends BaseActivity implements SettingListener,View.OnClickListener{

    private Setting_Presenter presenter;

    private ImageView watch;
    private ImageView down;
    private TextView  tv_cache;
    private TextView  temp1;
    private TextView  temp2;

    /**
     * These fields mirror the stored switch values, so each click can flip them without reading
     * storage again.
     */
    boolean boo_watch;
    boolean boo_down;

    private View about_us;
    private View cancel;
    private View cleancache;

    /**
     * The clarity value that was read in init. Clicks later write 10 or 20 straight to storage
     * without updating this field.
     */
    private int tempi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setWinColor(R.color.my_blue_);
        findView();
        init();
    }

    @Override
    protected void findView() {
        watch = (ImageView)findViewById(R.id.wifi_watch);
        down = (ImageView)findViewById(R.id.wifi_down);
        tv_cache = (TextView)findViewById(R.id.tv_cache);
        temp1 = (TextView)findViewById(R.id.temp1);
        temp2 = (TextView)findViewById(R.id.temp2);
        about_us = findViewById(R.id.about_us);
        cancel = findViewById(R.id.cancel);
        cleancache = findViewById(R.id.cleancache);
    }

    @Override
    protected void init() {
        presenter = new Setting_IPresenter(this);

        // The default is false, so a switch that was never set shows as off. The image is set only
        // for false; for true, the image from the layout stays.
        boo_watch = SPUtils.getSP(SettingActivity.this,"watch").getBoolean("watch",false);
        if(!boo_watch){
            watch.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sw_uncheck));
        }

        boo_down = SPUtils.getSP(SettingActivity.this,"down").getBoolean("down",false);
        if(!boo_down){
            down.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sw_uncheck));
        }

        // The default is 10. A stored value of 10 highlights temp1 and 20 highlights temp2. Any
        // other value leaves both colours as the layout sets them.
        tempi = SPUtils.getSP(this,"clarity").getInt("clarity",10);

        switch (tempi){
            case 10:
                temp1.setTextColor(getResources().getColor(R.color.my_blue));
                temp2.setTextColor(getResources().getColor(R.color.my_gray));
                break;
            case 20:
                temp2.setTextColor(getResources().getColor(R.color.my_blue));
                temp1.setTextColor(getResources().getColor(R.color.my_gray));
                break;
        }

        watch.setOnClickListener(this);
        about_us.setOnClickListener(this);
        down.setOnClickListener(this);
        temp1.setOnClickListener(this);
        temp2.setOnClickListener(this);
        cleancache.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The cache size is shown as the presenter formats it.
        tv_cache.setText(presenter.getCacheSize());
    }

    @Override
    public void onClick(View v) {
        // At most one branch in this method runs per click, because the separate ifs below compare
        // against other distinct ids.
        if(v.getId() == watch.getId()){
             // Each toggle flips the field and the image together and commits the new value, so
             // the next init reads the same state.
             if (boo_watch) {//选中状态
                 watch.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sw_uncheck));
                 boo_watch = false;
                 SPUtils.getEditor(SettingActivity.this,"watch").putBoolean("watch",boo_watch).commit();
             } else {//未选
                 watch.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sw_check));
                 boo_watch = true;
                 SPUtils.getEditor(SettingActivity.this,"watch").putBoolean("watch",boo_watch).commit();
             }
         }else if (v.getId() == down.getId()){
             if (boo_down) {//选中状态
                 down.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sw_uncheck));
                 boo_down = false;
                 SPUtils.getEditor(SettingActivity.this,"down").putBoolean("down",boo_down).commit();
             } else {//未选
                 down.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.sw_check));
                 boo_down = true;
                 SPUtils.getEditor(SettingActivity.this,"down").putBoolean("down",boo_down).commit();
             }
        }else if(v.getId() == about_us.getId()){
            Intent intent = new Intent(SettingActivity.this, AboutUs.class);
            startActivity(intent);
        }else if(v.getId() == cancel.getId()){
            presenter.cancel();
        }

        // Choosing temp1 stores 10 and moves the blue highlight to temp1. Choosing temp2 below
        // stores 20 and does the reverse.
        if(v.getId() == temp1.getId()){
            SPUtils.getEditor(SettingActivity.this,"clarity").putInt("clarity",10).commit();
            temp1.setTextColor(getResources().getColor(R.color.my_blue));
            temp2.setTextColor(getResources().getColor(R.color.my_gray));
        }

        if(v.getId() == temp2.getId()){
            SPUtils.getEditor(SettingActivity.this,"clarity").putInt("clarity",20).commit();
            temp2.setTextColor(getResources().getColor(R.color.my_blue));
            temp1.setTextColor(getResources().getColor(R.color.my_gray));
        }

        if(v.getId() == cleancache.getId()){
            presenter.cleanCache();
            // The label is set to "0.0B" directly and is not read again from getCacheSize.
            tv_cache.setText("0.0B");
        }
    }

    @Override
    public void cancelErr(final String msg) {
        // The toast is posted through the handler, so the presenter may call this from another
        // thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(getActivity(), msg);
            }
        });
    }

    @Override
    public void cancelSuc() {
        // Opens the login screen, then returns result code 0 with an empty Intent to the caller
        // before finishing. The result must be set before finish() to reach the caller.
        Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
        startActivity(intent);
        setResult(0, new Intent());
        finish();
    }
}
