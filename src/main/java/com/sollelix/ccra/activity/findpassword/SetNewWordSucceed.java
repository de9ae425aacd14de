/*
 * Confirms a completed password change by showing the profile cached on the application: account
 * name, ID card, sex, education and pname. Its affirm handler opens NewMainActivity and finishes
 * itself.
 */
package com.sollelix.ccra.activity.findpassword;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollelix.ccra.R;
import com.sollelix.ccra.activity.newMain.NewMainActivity;
import com.sollelix.ccra.base.BaseActivity;

public class SetNewWordSucceed extends BaseActivity {

    private TextView name;
    private TextView idcard;
    private TextView sex;
    private TextView education;
    private TextView pname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_word_succeed);
        setWinBitmap(((BitmapDrawable)getResources().getDrawable(R.mipmap.bg)).getBitmap());
        findView();
        init();
    }

    @Override
    protected void findView() {
        name= (TextView) findViewById(R.id.name);
        idcard= (TextView) findViewById(R.id.idcard);
        sex= (TextView) findViewById(R.id.sex);
        education= (TextView) findViewById(R.id.education);
        pname= (TextView) findViewById(R.id.pname);
    }

    @Override
    protected void init() {
        // These values come from user_bean, which SetNewWord refreshes just before starting this
        // activity.
        name.setText(getMyApplication().user_bean.getUname());
        idcard.setText(getMyApplication().user_bean.getIdcard());
        sex.setText(getMyApplication().user_bean.getSex());
        education.setText(getMyApplication().user_bean.getEducation());
        pname.setText(getMyApplication().user_bean.getPname());
    }

    public void affirm(View view){
        Intent intent=new Intent(this, NewMainActivity.class);
        startActivity(intent);
        // Finishing keeps this confirmation off the back stack, so back from the main screen does
        // not return here.
        finish();
    }
}
