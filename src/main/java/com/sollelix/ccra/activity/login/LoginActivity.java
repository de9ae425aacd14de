/*
 * Hosts the login form and acts as the view for Login_IPresnter, which it creates in init. Button
 * handlers forward the username, password and verification code to the presenter. The presenter
 * reports back through the LoginListener methods, which post their UI work because they can be
 * called from network callbacks. A "login" preferences file stores whether to remember the
 * username, and the choice toggled on screen is only saved when a login succeeds.
 */
package com.sollelix.ccra.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.findpassword.SetNewWord;
import com.sollelix.ccra.activity.login.findPW.ChangePWActivity;
import com.sollelix.ccra.activity.newMain.NewMainActivity;
import com.sollelix.ccra.base.BaseActivity;
import com.sollelix.ccra.utils.ToastUtils;

public class LoginActivity extends BaseActivity implements LoginListener,View.OnFocusChangeListener {
    private EditText userName;
    private EditText passWord;
    private Button bt_login;
    private EditText code;
    private ImageButton bt_getCode;
    private View rootview;
    private View parent;

    private Login_Presenter presenter;
    private boolean logining=false;
    private TextView isrem;
    private SharedPreferences sp;
    private String isremember;//是否记住用户名
    private Drawable d_isrem;
    private Drawable d_unrem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
        init();
        // On the application's first launch, an index view covers the whole window for 2000 ms on
        // a white window colour. It is then removed and replaced by the normal background.
        if(getMyApplication().getfirst()){
            setWinColor(R.color.my_write);
            final ViewGroup vp= (ViewGroup) getWindow().getDecorView();
            final View index=View.inflate(this,R.layout.index,null);
            // The empty click listener makes the overlay swallow taps, so the login form
            // underneath cannot be used while it is shown.
            index.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            vp.addView(index);
            vp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWinBitmap(((BitmapDrawable)getResources().getDrawable(R.mipmap.bg)).getBitmap());
                    vp.removeView(index);
                }
            },2000);
        }else {
            setWinBitmap(((BitmapDrawable)getResources().getDrawable(R.mipmap.bg)).getBitmap());
        }

    }

    @Override
    protected void findView(){
        userName= (EditText) findViewById(R.id.userName);
        bt_login= (Button) findViewById(R.id.bt_login);
        passWord= (EditText) findViewById(R.id.passWord);
        code= (EditText) findViewById(R.id.code);
        rootview=findViewById(R.id.rootview);
        parent=findViewById(R.id.parent);
        bt_getCode= (ImageButton) findViewById(R.id.getCode);
        isrem=(TextView) findViewById(R.id.isrem);
    }

    @Override
    protected void init() {
        presenter=new Login_IPresnter(this);
        sp=getSharedPreferences("login",MODE_PRIVATE);
        //判断是否记住了用户名
        isremember=sp.getString("isremember","0");
        d_isrem=getResources().getDrawable(R.mipmap.isrem);
        // Bounds are set to each drawable's minimum size because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        d_isrem.setBounds(0, 0, d_isrem.getMinimumWidth(), d_isrem.getMinimumHeight());
        d_unrem=getResources().getDrawable(R.mipmap.unrem);
        d_unrem.setBounds(0, 0, d_unrem.getMinimumWidth(), d_unrem.getMinimumHeight());
        // Only "0" and "1" are recognised; any other stored value leaves the icon unset and the
        // username blank.
        if(isremember.equals("0")){
            isrem.setCompoundDrawables(d_unrem, null, null, null);
        }else if(isremember.equals("1")){
            isrem.setCompoundDrawables(d_isrem, null, null, null);
            //读取保存过的用户名
            userName.setText(sp.getString("username",""));
        }


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    public void isrem(View view){
        // Changes only the in-memory flag and icon; the preference is written in login_success.
        if(isremember.equals("0")){
            isremember="1";
            isrem.setCompoundDrawables(d_isrem, null, null, null);
        }else{
            isremember="0";
            isrem.setCompoundDrawables(d_unrem, null, null, null);
        }
    }
    @Override
    public void login_success(String isFirstLogin) {
        // The remember flag is saved on every successful login, but the username only when the
        // flag is "1". A previously saved username stays in place when it is "0".
        sp.edit().putString("isremember",isremember).commit();
        if(isremember.equals("1")){
            sp.edit().putString("username",userName.getText().toString()).commit();
        }
        // The presenter passes the server's "ispwd" value here. "1" sends the user to set a new
        // password first; anything else, including null, goes to the main screen.
        if("1".equals(isFirstLogin)){
            Intent intent=new Intent(this,SetNewWord.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent=new Intent(this, NewMainActivity.class);
            startActivity(intent);
            finish();
        }

    }
    public void getCode(View view){
        presenter.getCode(userName.getText().toString());
    }

    @Override
    public void login_faild(final String faild_body) {
        // Posted to the activity's handler because the presenter calls this from network
        // callbacks.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(getConext(),faild_body);
            }
        });
    }

    @Override
    public void showCodeBitmap(final Bitmap bitmap) {
        // Posting through the parent view runs the work on the UI thread, and it also makes the
        // verification-code row visible.
        parent.post(new Runnable() {
            @Override
            public void run() {
                parent.setVisibility(View.VISIBLE);
                bt_getCode.setBackground(new BitmapDrawable(bitmap));
            }
        });
    }

    public void login(View view){
        presenter.login(userName.getText().toString(),passWord.getText().toString(),code.getText().toString());
    }
    public void setLogining(boolean logining){
        this.logining=logining;
    }
    public  void  findPassWord(View view){
        Intent intent=new Intent(this,ChangePWActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
         // A fresh code id is generated each time the screen comes to the front, before getCode or
         // login read it from the application.
         getMyApplication().creatcodeid();
        super.onResume();
    }
}
