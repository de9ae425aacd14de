package com.sollelix.ccra.activity.newMain.examlog;

import com.sollelix.ccra.base.BaseListener;

public interface ExamLogListener extends BaseListener {
    /**
     * Called on the main thread when the exam log request returns no entries, fails, or gives a
     * body that cannot be read as a log.
     */
    void showNoData();
}
