/*
 * Drives login against the server on behalf of a LoginListener view. getCode asks for a
 * verification-code image for a username. login validates the input and calls realLogin, which
 * sends the credentials plus the application's code id and the device IP or MAC. Replies are JSON,
 * and embedded code images arrive as a bracketed list of byte values that getBitmap decodes.
 * hasCode records that the server has sent a code image, which makes the code mandatory from then
 * on.
 */
package com.sollelix.ccra.activity.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.sollelix.ccra.base.BasePresenter;
import com.sollelix.ccra.utils.HttpUtils;
import com.sollelix.ccra.utils.IpUtils;
import com.sollelix.ccra.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class Login_IPresnter extends BasePresenter implements Login_Presenter{
    private LoginListener loginListener;
    String username;
    String password;
    String code;
    boolean hasCode=false;
    public  Login_IPresnter(LoginListener loginListener){
        super(loginListener);
        this.loginListener=loginListener;
    }

    @Override
    public void getCode(String username) {
        // A null or empty username is rejected locally without sending a request.
        if(username!=null&&!username.isEmpty()){
            HttpUtils.getInit(Value.refreshCodeUrl(loginListener.getMyApplication().codeid,
                    IpUtils.getIpOrMac(loginListener.getConext()),username)).newCall(new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(Response response) {
                    try {
                        String body=response.body().string();
                        JSONObject obj=new JSONObject(body);
                        // Any "false" in the raw reply is treated as a refusal and its msg is
                        // shown; otherwise the image in Code.FileContents is decoded and
                        // displayed.
                        if(body.contains("false")){
                            loginListener.login_faild(obj.getString("msg"));
                        }else{
                            loginListener.showCodeBitmap(getBitmap(obj.getJSONObject("Code").getString("FileContents")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Request request) {
                }
            }).start();
        }else{
            loginListener.login_faild("用户名不能为空");
        }

    }

    @Override
    public void login(String username, String password, String code) {
        this.username=username;
        this.password=password;
        this.code=code;
        // The code is only required after an earlier reply carried a code image; before that, an
        // empty code is sent as is.
        if(hasCode&&code.isEmpty()){
            loginListener.login_faild("验证码不能为空");
        }else{
            realLogin();
        }

    }

    private void realLogin() {
        if(username.isEmpty()||username==null){
            loginListener.login_faild("用户名不能为空");
        }else if(password.isEmpty()||password==null){
            loginListener.login_faild("密码不能为空");
        }else {
            // Marks the view busy before the request; the flag is cleared again when the server
            // refuses or when the reply cannot be handled.
            loginListener.setLogining(true);
            String url = Value.getLoginUrl(loginListener.getMyApplication().codeid,IpUtils.getIpOrMac(loginListener.getConext()),username,password,code);
            HttpUtils.getInit(url)
                    .addloading(loginListener)
                    .newCall(new HttpUtils.MyCallBack() {
                        @Override
                        public void CallBackResponse(Response response) {
                            try {
                                String body=response.body().string();
                                JSONObject obj=new JSONObject(body);
                                // A reply mentioning "Code" carries a new image. It is shown and
                                // hasCode is set even when the same reply refuses the login, so
                                // the next attempt must include a code.
                                if(body.contains("Code")){
                                    loginListener.showCodeBitmap(getBitmap(obj.getJSONObject("Code").getString("FileContents")));
                                    hasCode=true;
                                }
                                // bl decides the outcome: "false" is a refusal, and any other
                                // value is success. On success the whole body is parsed into the
                                // application's user_bean before ispwd is passed on.
                                if("false".equals(obj.getString("bl"))){
                                    loginListener.login_faild(obj.getString("msg"));
                                    loginListener.setLogining(false);
                                }else{
                                    Gson gson=new Gson();
                                    loginListener.getMyApplication().user_bean =gson.fromJson(body,User_Bean.class);
                                    loginListener.login_success(obj.getString("ispwd"));
                                }
                            } catch (Exception e) {
                                // Non-JSON replies, or replies missing keys such as bl, msg or
                                // ispwd, end here with a generic failure.
                                e.printStackTrace();
                                loginListener.setLogining(false);
                                loginListener.login_faild("登录失败");
                            }
                        }

                        @Override
                        public void failure(Request request) {

                        }
                    }).start();
        }
    }
    // 将"[b1,b2,...]"形式的字节列表解码为图片,大于127的值转为有符号字节
    private Bitmap getBitmap(String string){
        // Drops the first and last characters (the brackets) and splits the rest on commas. For
        // example, "[137,80]" gives 137 and 80, and 137 becomes 137-256 = -119 while 80 is kept.
        String[] s= string.substring(1,string.length()-1).split(",");
        byte[] data=new byte[s.length];
        for (int i = 0; i <s.length ; i++) {
             int b=Integer.valueOf(s[i]);
            if(b>127){
                b=b-127-129;
            }
            data[i]=(byte)b;
        }
        // decodeByteArray returns null if the bytes are not a supported image format.
        Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap;
    }
    private void checkCode( String code){
        HttpUtils.getInit(Value.getLoginCodeUrl(code)).newCall(new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try{
                    String body=response.body().string();
                    JSONObject obj=new JSONObject(body);
                    if("false".equals(obj.getString("bl"))){
                        loginListener.login_faild(obj.getString("msg"));
                    }else{
                        realLogin();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {

            }
        }).start();
    }
}
