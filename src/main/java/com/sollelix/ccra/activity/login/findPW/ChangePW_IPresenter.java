/*
 * Talks to the server for the reset flow and reports each result to the listener. An SMS code
 * request starts a 60-second countdown on the clicked view and blocks new requests while it runs.
 * A successful code check stores the phone number, which the later password request puts in its
 * URL. A response counts as an error when its body contains the text false; its msg field is then
 * shown.
 */
package com.sollelix.ccra.activity.login.findPW;

import android.view.View;
import android.widget.EditText;

import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class ChangePW_IPresenter extends BasePresenter implements ChangePW_Presenter {
    private ChangePWListener changePWListener;

    public ChangePW_IPresenter(ChangePWListener listener) {
        super(listener);
        this.changePWListener = listener;
    }

    @Override
    public void phone_test(final String myphone, String code) {
        HttpUtils.getInit("http://app.service.example/smsver/" + myphone + "/" + code).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {

                try {
                    String result = response.body().string();
                    // Any body containing false anywhere takes this branch. A body without a msg
                    // field throws, and the exception is only printed.
                    if (result.contains("false")) {
                        JSONObject object = new JSONObject(result);
                        String s = object.getString("msg");
                        changePWListener.toast(s);
                    } else {
                        changePWListener.next0();
                        // Stored only after a successful check, so setPW must not run before this;
                        // until then phone is null.
                        phone = myphone;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {
                changePWListener.toast("发送失败");
            }
        }).start();
    }

    @Override
    public void setPW(String password) {
        // The new password goes as JSON in the POST body, not in the URL, and over HTTPS.
        JsonObject json = new JsonObject();
        json.addProperty("pwd", password);
        // phone here comes from the last successful phone_test, not from the screen.
        HttpUtils.httpPost("https://app.service.example/setpwd/" + phone, json.toString(), new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    String result = response.body().string();
                    if (result.contains("false")) {
                        JSONObject object = new JSONObject(result);
                        String s = object.getString("msg");
                        changePWListener.toast(s);
                    } else {
                        changePWListener.next1();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {
                changePWListener.toast("发送失败");
            }
        });
    }

    EditText countdownView;
    /**
     * True from a successful SMS request until the countdown reaches zero; while it is true,
     * showTime sends nothing.
     */
    boolean flag = false;//计时器状态

    @Override
    public void showTime(View v, String phone) {
        // Replaced on every call, even during a countdown, and a running countdown writes to
        // whatever view is stored here.
        countdownView = (EditText) v;
        if (!flag) {
            getcode(phone);
        }
    }

    Thread thread;
    String phone;

    private void getcode(String phone) {
        HttpUtils.getInit("http://app.service.example/getsms/" + phone).addloading(changePWListener).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    String result = response.body().string();
                    if (result.contains("false")) {
                        JSONObject object = new JSONObject(result);
                        String s = object.getString("msg");
                        changePWListener.toast(s);
                    } else {
                        // The countdown starts before the toast, and only when the body did not
                        // contain false.
                        getcodesucc();
                        changePWListener.toast("验证码已发送");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {
                changePWListener.toast("发送失败");
            }
        }).start();

    }

    private void getcodesucc() {
        flag = true;
        thread = new Thread(new Runnable() {
            private int second;
            // x counts the posted UI updates and second counts loop passes; both start at 60, so
            // the 60th update shows the retry text. For example, the first post sets x to 59 and
            // shows 59 seconds, and the last sets it to 0.
            int x = 60;

            @Override
            public void run() {
                second = 60;
                while (second != 0) {
                    countdownView.post(new Runnable() {
                        @Override
                        public void run() {
                            x -= 1;
                            if (x != 0) {
                                countdownView.setText("获取中.." + x + "秒");
                            }
                            if (x == 0) {
                                countdownView.setText("重新获取");
                                flag = false;
                            }
                        }
                    });
                    try {
                        // The one-second pause between posts sets the countdown pace. The posts
                        // run on the view's UI queue, so x changes only there.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    second--;
                }
            }
        });
        thread.start();
    }
}
