/*
 * Contract for the lesson presenter: fragment switching, id passing, raw data access and loading
 * by id.
 */
package com.sollelix.ccra.activity.newMain.lesson;

public interface Lesson_Presenter {

    public void showFM_intro();

    public void showFM_catalog();

    String getData();

    void setMyId(String myid);
    void setCatalogMyid(String myid);

    void initData(String id);
}
