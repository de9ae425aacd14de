/*
 * Operations the offline-cache screen calls on its presenter: download listening, start/pause all,
 * resume pruning, adapter access and multi-select deletion.
 */
package com.sollelix.ccra.activity.newMain.offcache;

import android.support.v7.widget.RecyclerView;

public interface OffCache_Presenter {

    void setDownListener();

    void startAll();

    void onresume();

    RecyclerView.Adapter getAdapter();

    void showdelete();

    void hidedelete();

    void checkAll();

    void unCheckAll();

    void realDelete();
}
