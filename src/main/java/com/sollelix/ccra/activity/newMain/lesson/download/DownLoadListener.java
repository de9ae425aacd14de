/*
 * Callbacks a download presenter uses to report refresh end, cache addition and network failure.
 */
package com.sollelix.ccra.activity.newMain.lesson.download;

import com.sollelix.ccra.base.BaseListener;
import com.sollelix.ccra.base.NetListener;

public interface DownLoadListener extends BaseListener {
    void refreshDataEnd();

    void addCacheEnd();

    void netFail(NetListener.NetFail netFail);
}
