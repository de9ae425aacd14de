/*
 * Exam presenter contract: list adapter for an id and flag, time text, submit.
 */
package com.sollelix.ccra.activity.exam;

import android.support.v7.widget.RecyclerView;

public interface Exam_Presenter {
    public RecyclerView.Adapter getAdapter(String id, boolean isex);
    public String getTime();
    public void submit();
}
