/*
 * Server reply to an answer submission: bl says whether it succeeded, msg explains a failure,
 * exgrade is the score, and data carries per-question results.
 */
package com.sollelix.ccra.activity.topic;

import java.util.List;

public class Result_Bean {
    /**
     * When false, getResult throws with msg and takes the failure path.
     */
    private boolean bl;

    public void setBl(boolean bl) {
        this.bl = bl;
    }

    public boolean getBl() {
        return bl;
    }

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    private int extime;

    public void setExtime(int extime) {
        this.extime = extime;
    }

    public int getExtime() {
        return extime;
    }

    private int exgrade;

    public void setExgrade(int exgrade) {
        this.exgrade = exgrade;
    }

    public int getExgrade() {
        return exgrade;
    }

    /**
     * Each entry is matched to a displayed question by id in refreshData.
     */
    private List<Result_Data> data;

    public void setData(List<Result_Data> data) {
        this.data = data;
    }

    public List<Result_Data> getData() {
        return data;
    }


}
