/*
 * Contract the reset screen uses to check a code, set the password and request an SMS.
 */
package com.sollelix.ccra.activity.login.findPW;

import android.view.View;

public interface ChangePW_Presenter {
    void phone_test(String myphone, String code);
    void setPW(String password);
    void showTime(View v, String phone);
}
