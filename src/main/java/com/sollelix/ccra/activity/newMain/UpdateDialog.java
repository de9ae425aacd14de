/*
 * Starts the version request in the constructor, so creating an instance is the only call needed.
 * The callback parses the reply and compares its version with the installed versionCode from the
 * package manager. When the reply is newer, it passes the URL to show, which moves to the UI
 * thread to build the dialog. A parse or lookup failure is printed and no dialog appears, and a
 * network failure does nothing.
 */
package com.sollelix.ccra.activity.newMain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * Asks the service for the newest version ({"version":N,"url":"..."}) and, when N is above this
 * app's versionCode, offers the download; otherwise shows nothing.
 */
public class UpdateDialog {
    private Activity activity;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
        // show posts its work to the UI thread, so this callback does not need to run there.
        HttpUtils.getInit(Value.VERSION).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    int versionCode = UpdateDialog.this.activity.getPackageManager()
                            .getPackageInfo(UpdateDialog.this.activity.getPackageName(), 0).versionCode;
                    // The test is strictly greater: a service version of 12 against an installed
                    // 12 shows nothing, while 13 offers the download.
                    if (obj.getInt("version") > versionCode) {
                        show(obj.getString("url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {

            }
        }).start();
    }

    private void show(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply can arrive after the screen has started closing; in that case no
                // dialog is built on the finishing activity.
                if (activity.isFinishing()) return;
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage("是否下载新版本?")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The URL is opened with ACTION_VIEW, which leaves the download to
                                // whichever app handles that link.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
