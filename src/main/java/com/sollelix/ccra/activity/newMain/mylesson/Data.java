/*
 * Holds a chapter's id, name, video id and study progress, plus its sections as Son, each with a
 * duration string and an eid. All fields are read-only once Gson fills them.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import java.util.ArrayList;

/**
 * One chapter in my lessons, with its sections in son; field names must match the JSON keys.
 */
public class Data {
    private int id;
    private String name;
    private String videoid;
    private int studybar;
    /**
     * Null when the chapter's JSON has no son key, because Gson leaves absent fields unset.
     */
    private ArrayList<Son> son;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideoid() {
        return videoid;
    }

    public int getStudybar() {
        return studybar;
    }

    public ArrayList<Son> getSon() {
        return son;
    }

    public static class Son {
        private int id;
        private String name;
        private String videoid;
        private String videoduration;
        private int studybar;
        private int eid;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVideoid() {
            return videoid;
        }

        public String getVideoduration() {
            return videoduration;
        }

        public int getStudybar() {
            return studybar;
        }

        public int getEid() {
            return eid;
        }
    }
}
