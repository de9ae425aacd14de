/*
 * Callbacks a my-lessons presenter uses to report empty data, refresh end and network failure.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import com.sollelix.ccra.base.BaseListener;
import com.sollelix.ccra.base.NetListener;

public interface MyLessonListener extends BaseListener {
    void showNoData();

    void refreshDataEnd();

    void netFail(NetListener.NetFail netFail);
}
