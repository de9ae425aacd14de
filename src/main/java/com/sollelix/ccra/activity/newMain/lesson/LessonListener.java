package com.sollelix.ccra.activity.newMain.lesson;

import com.sollelix.ccra.base.BaseListener;
import com.sollelix.ccra.base.NetListener;

public interface LessonListener extends BaseListener {

    /**
     * true shows the player controls, false hides them.
     */
    void hideOrShowControl(boolean isShow);

    void hideOrShowPlayBt(boolean ishide);

    void setData(Lesson_Bean bean);

    /**
     * Reports a failed network request with its failure details.
     */
    void netFail(NetListener.NetFail netFail);
}
