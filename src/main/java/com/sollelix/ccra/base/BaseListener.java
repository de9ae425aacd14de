/*
 * Contract through which a presenter reaches its host's context, activity, handler, application
 * and active network, along with the loading and failure calls.
 */
package com.sollelix.ccra.base;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;

public interface BaseListener extends NetListener {

    Context getConext();

    Activity getActivity();

    BaseActivity getBaseActivity();

    Handler getHandler();

    MyApplication getMyApplication();
    NetworkInfo getNetInfo();
}
