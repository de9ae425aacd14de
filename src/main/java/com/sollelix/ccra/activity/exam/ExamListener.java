/*
 * Calls the exam presenter makes on its screen: header text, score and minutes used.
 */
package com.sollelix.ccra.activity.exam;

import com.sollelix.ccra.base.BaseListener;

public interface ExamListener extends BaseListener{
    /**传入考试名称、总分、时间*/
    void setInitData(String name,String grade,String time);

    /**传入多少分*/
    void sethas(String has);

    /**考试结束之后获得提交考试结果用的用时时间*/
    int getExtim();

    void setextotaltime(int totaltime);
}
