/*
 * One submitted question: its qbid and the concatenated codes of the checked answers, such as
 * "AC".
 */
package com.sollelix.ccra.activity.topic;

public class Submit_Exam {
    private int qbid;

    public void setQbid(int qbid) {
        this.qbid = qbid;
    }

    public int getQbid() {
        return qbid;
    }

    private String correctkey;

    public void setCorrectkey(String correctkey) {
        this.correctkey = correctkey;
    }

    public String getCorrectkey() {
        return correctkey;
    }


}
