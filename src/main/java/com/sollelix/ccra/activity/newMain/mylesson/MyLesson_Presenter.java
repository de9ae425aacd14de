/*
 * Lets the lesson screen get the expandable-list adapter and trigger a data reload.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import android.widget.BaseExpandableListAdapter;

public interface MyLesson_Presenter {

    BaseExpandableListAdapter getElvAdapter();//获取适配器
    void refreshData();//刷新数据
}
