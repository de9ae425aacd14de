/*
 * Holds the list of courses; each has an id, a name, an image string, study progress, hours and an
 * islooker flag, all read-only once Gson fills them.
 */
package com.sollelix.ccra.activity.newMain;

import java.util.List;

/**
 * Gson target for the course list; field names must match the JSON keys.
 */
public class Find_Bean {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    /**
     * The lower-case class name matches the generic type in List<data>, so a rename must change
     * both.
     */
    public static class data {
        private int id;
        private String name;
        private String img;
        private int studybar;
        private int hour;
        private boolean islooker;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public int getStudybar() {
            return studybar;
        }

        public int getHour() {
            return hour;
        }

        public boolean islooker() {
            return islooker;
        }
    }
}
