/*
 * Callbacks the login presenter uses to report success, failure, a verification-code image and
 * busy state back to its view.
 */
package com.sollelix.ccra.activity.login;

import android.graphics.Bitmap;

import com.sollelix.ccra.base.BaseListener;

public interface LoginListener extends BaseListener{
    public void login_success(String isFirstLogin);
    public void login_faild(String faild_body);
    public void  showCodeBitmap(Bitmap bitmap);
    public void setLogining(boolean logining);
}
