package com.sollelix.ccra;

import java.util.ArrayList;

/**
 * One node of the main screen's tree, as Main_Model's JSON has it: id and progress are strings,
 * and a group's children are nodes of the same shape.
 */
public class MainBean {
    private String id;
    private String name;
    private String progress;
    /**
     * Null for a leaf; the adapter counts a null list as zero children.
     */
    private ArrayList<MainBean> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProgress() {
        return progress;
    }

    public ArrayList<MainBean> getChild() {
        return child;
    }
}
