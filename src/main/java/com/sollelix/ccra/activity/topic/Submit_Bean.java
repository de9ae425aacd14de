/*
 * JSON body of an answer submission: user name, paper id, time value and one Submit_Exam per
 * question.
 */
package com.sollelix.ccra.activity.topic;

import java.util.List;

public class Submit_Bean {
    private String uname;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }

    private int pid;

    /**
     * Filled from the screen's id extra through Integer.valueOf.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    private int extime;

    public void setExtime(int extime) {
        this.extime = extime;
    }

    public int getExtime() {
        return extime;
    }

    /**
     * Holds one entry for every question in every section, in display order.
     */
    private List<Submit_Exam> exam;

    public void setExam(List<Submit_Exam> exam) {
        this.exam = exam;
    }

    public List<Submit_Exam> getExam() {
        return exam;
    }


}
