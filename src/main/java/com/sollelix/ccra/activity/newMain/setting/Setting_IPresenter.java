/*
 * Backs the settings screen with three actions: measuring the cache, clearing it, and logging out.
 * Measuring and clearing walk the same directory list from cacheDirs, which holds only the image
 * loader's disk cache directory. Logout sends the stored login name to the service and reports
 * through the listener. Success is posted to the listener's handler, while cancelErr is called
 * directly on the callback's thread.
 */
package com.sollelix.ccra.activity.newMain.setting;

import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ImageUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The cache is the image loader's disk cache; downloaded videos are managed in the offline cache.
 */
public class Setting_IPresenter extends BasePresenter implements Setting_Presenter {

    private SettingListener settingListener;

    public Setting_IPresenter(SettingListener settingListener) {
        super(settingListener);
        this.settingListener = settingListener;
    }

    private File[] cacheDirs() {
        return new File[]{ImageUtils.getImageLoader().getDiskCache().getDirectory()};
    }

    /**
     * Sums file lengths recursively; a null or missing file counts 0, and a directory whose
     * listFiles returns null adds nothing.
     */
    private long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long sum = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) sum += size(f);
        }
        return sum;
    }

    /**
     * Clears depth-first, so each subdirectory is empty before its own delete; dir itself is kept.
     */
    private void clean(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            clean(f);
            f.delete();
        }
    }

    /**
     * One decimal and the largest fitting unit, e.g. 0.0B, 512.0B, 12.3KB, 4.5MB.
     */
    @Override
    public String getCacheSize() {
        double size = 0;
        for (File dir : cacheDirs()) size += size(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Stops at GB, so larger totals stay in GB. For example, 1536 bytes divides once to 1.5
        // and prints 1.5KB, while 5 × 1024⁴ bytes prints 5120.0GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.0").format(size) + units[i];
    }

    @Override
    public void cleanCache() {
        // The loader's own clear calls run first, then the walk removes any files still left in
        // the directory.
        ImageUtils.clearMemoryCache();
        ImageUtils.clearDiskCache();
        for (File dir : cacheDirs()) clean(dir);
    }

    /**
     * Logs out at the service; the reply is {"bl":true} or {"bl":false,"msg":"..."}.
     */
    @Override
    public void cancel() {
        HttpUtils.getInit(Value.logout(settingListener.getMyApplication().user_bean.getLoginname()))
                .addloading(settingListener)
                .newCall(new HttpUtils.MyCallBack() {
                    @Override
                    public void CallBackResponse(Response response) {
                        try {
                            JSONObject obj = new JSONObject(response.body().string());
                            // Only a true bl counts as success; a missing bl key or bad JSON lands
                            // in the catch and reports 退出失败.
                            if (obj.getBoolean("bl")) {
                                settingListener.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        settingListener.cancelSuc();
                                    }
                                });
                            } else {
                                settingListener.cancelErr(obj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            settingListener.cancelErr("退出失败");
                        }
                    }

                    @Override
                    public void failure(Request request) {
                        settingListener.cancelErr("网络连接失败");
                    }
                }).start();
    }
}
