/*
 * Operations the download screen calls: the list adapter, refresh, caching, select-all toggle,
 * data change.
 */
package com.sollelix.ccra.activity.newMain.lesson.download;

import android.widget.BaseExpandableListAdapter;

public interface DownLoad_Presenter {
    BaseExpandableListAdapter getElvAdapter();

    void refreshData();

    void realCache();

    boolean checkall(boolean isall);

    void datachange();
}
