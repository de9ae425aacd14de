/*
 * Holds the user's courses. Each course has a cover, study progress, the lesson counts sumLess and
 * stuless, an islooker flag, and its chapters as Data objects from this package; all are read-only
 * once parsed.
 */
package com.sollelix.ccra.activity.newMain.mylesson;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson target for my lessons: one Course per group, its chapters in data.
 */
public class MyLess_Bean {
    private List<Course> data;

    public List<Course> getData() {
        return data;
    }

    public static class Course {
        private int id;
        private String name;
        private String cover;
        private int studybar;
        /**
         * The capital L must match the JSON key exactly, because Gson matches field names
         * case-sensitively.
         */
        private int sumLess;
        private int stuless;
        private boolean islooker;
        private ArrayList<Data> data;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getStudybar() {
            return studybar;
        }

        public int getSumLess() {
            return sumLess;
        }

        public int getStuless() {
            return stuless;
        }

        public boolean islooker() {
            return islooker;
        }

        public ArrayList<Data> getData() {
            return data;
        }
    }
}
