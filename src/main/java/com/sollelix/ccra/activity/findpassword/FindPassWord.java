/*
 * Shows the find-password screen over the shared background image, and its next handler opens
 * SetNewWord so the user can choose a new password.
 */
package com.sollelix.ccra.activity.findpassword;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.sollelix.ccra.R;
import com.sollelix.ccra.base.BaseActivity;

public class FindPassWord extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass_word);
        setWinBitmap(((BitmapDrawable)getResources().getDrawable(R.mipmap.bg)).getBitmap());

    }
    /**
     * The View parameter matches the signature of a layout onClick handler; this activity is not
     * finished, so back returns here.
     */
    public  void next(View view){
        Intent intent=new Intent(this,SetNewWord.class);
        startActivity(intent);
    }
}
