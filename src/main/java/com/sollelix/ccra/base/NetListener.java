/*
 * Loading plus NetFail, which shows a failure overlay and reports retries.
 */
package com.sollelix.ccra.base;

import android.widget.RelativeLayout;

public interface NetListener extends Loading {
    void NetFail(RelativeLayout view, NetFail netFail);
    interface NetFail{
        void onClickAgain();
    }
}
