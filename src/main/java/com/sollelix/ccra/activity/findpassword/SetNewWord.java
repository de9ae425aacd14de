/*
 * Lets a user set a new password by typing it twice, then refreshes the cached profile and moves
 * on to a success screen. affirm validates the two fields and sends the login name and new
 * password to the set-password URL. On an accepted reply it calls getUserData, which fetches the
 * profile, copies selected fields into the application's user_bean and opens SetNewWordSucceed.
 * Replies arrive in network callbacks, so messages go through faild, which posts the toast to the
 * activity's handler.
 */
package com.sollelix.ccra.activity.findpassword;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.login.User_Bean;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.ToastUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class SetNewWord extends BaseActivity {

    private TextView uname;
    private EditText pwd;
    private EditText pwd_;
    /**
     * Set while a set-password request is outstanding so repeated taps send only one request. It
     * is cleared on every failure path but left set after success, because the screen then closes.
     */
    boolean affirming=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_word);
        setWinBitmap(((BitmapDrawable)getResources().getDrawable(R.mipmap.bg)).getBitmap());
        findView();
        init();
    }


    @Override
    protected void findView() {
        uname= (TextView) findViewById(R.id.uname);
        pwd= (EditText) findViewById(R.id.passWord);
        pwd_= (EditText) findViewById(R.id.passWord_);
    }

    @Override
    protected void init() {
        // Reads the profile cached on the application at login, so that profile must already be
        // loaded.
        uname.setText(getMyApplication().user_bean.getUname());
    }

    public void affirm(View view){
        // Both fields must be non-empty before they are compared; either one being blank shows a
        // single message.
        if(pwd.getText().toString().isEmpty()||pwd_.getText().toString().isEmpty()){
            ToastUtils.makeText(this,"请输入新密码");
        }else{
            if(pwd.getText().toString().equals(pwd_.getText().toString())){
                if(!affirming){
                    affirming=true;
                    String url= Value.setpwd(getMyApplication().user_bean.getLoginname(),pwd.getText().toString());
                    HttpUtils.getInit(url).newCall(new HttpUtils.MyCallBack() {
                        @Override
                        public void CallBackResponse(Response response) {
                            try {
                                String body=response.body().string();
                                JSONObject object=new JSONObject(body);
                                // Any reply whose raw text contains "false" counts as a rejection;
                                // the server's msg is shown and the guard is released so the user
                                // can retry.
                                if (body.contains("false")) {
                                    affirming=false;
                                    faild(object.getString("msg"));
                                }else {
                                    // The server's msg is shown on success too, before the profile
                                    // is refreshed.
                                    faild(object.getString("msg"));
                                    getUserData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that is not JSON or that lacks msg lands here and is
                                // reported with a generic message.
                                affirming=false;
                                faild("密码设置失败");
                            }
                        }

                        @Override
                        public void failure(Request request) {
                            // A transport failure only releases the guard; no message is shown.
                            affirming=false;
                        }
                    }).start();
                }
            }else{
                ToastUtils.makeText(this,"两次输入不一致");
            }
        }
    }
    public void faild(final  String msg){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(getConext(),msg);
            }
        });
    }
    public  void getUserData(){
        String userData_url= Value.setpwdcucceed(getMyApplication().user_bean.getLoginname());
        HttpUtils.getInit(userData_url)
                .newCall(new HttpUtils.MyCallBack() {
                    @Override
                    public void CallBackResponse(Response response) {
                        try {
                            String response_body=response.body().string();
                            Gson gson=new Gson();
                            User_Bean temp=gson.fromJson(response_body,User_Bean.class);
                            // Only education, idcard, name, pname and sex are copied from the
                            // fetched profile; the rest of the cached user_bean, including the
                            // login name, is kept.
                            getMyApplication().user_bean.setEducation(temp.getEducation());
                            getMyApplication().user_bean.setIdcard(temp.getIdcard());
                            getMyApplication().user_bean.setName(temp.getName());
                            getMyApplication().user_bean.setPname(temp.getPname());
                            getMyApplication().user_bean.setSex(temp.getSex());

                            Intent successIntent=new Intent(getBaseContext(),SetNewWordSucceed.class);
                            getActivity().startActivity(successIntent);
                            // Finishing removes this screen, so back from the success page does
                            // not return to the password form.
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(Request request) {

                    }
                }).start();
    }
}
