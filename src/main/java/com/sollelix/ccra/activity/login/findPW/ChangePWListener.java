/*
 * Callbacks the reset presenter uses to advance the screen or show a message.
 */
package com.sollelix.ccra.activity.login.findPW;

import com.sollelix.ccra.base.BaseListener;

public interface ChangePWListener extends BaseListener{
    void next0();
    void next1();
    void next2();
    void toast(String s);
}
