/*
 * Exposes the adapter that the exam log activity attaches to its list.
 */
package com.sollelix.ccra.activity.newMain.examlog;

import android.support.v7.widget.RecyclerView;

public interface ExamLog_Presenter {
    RecyclerView.Adapter getAdapter();
}
