/*
 * Models three levels of the download tree: course Data, chapter Son and section GrandSon, each
 * linked to the next through a list named son. Every level has an id, a name and a cover. Chapters
 * and sections add a video id, sections add a duration string, and courses add a lesson count.
 * Each level has its own change flag with a setter, and this class never copies a selection from
 * one level to another.
 */
package com.sollelix.ccra.activity.newMain.lesson.download;

import java.util.List;

/**
 * Gson target for the download tree: courses (Data), their chapters (son) and sections (son of a
 * chapter). change is local selection state.
 */
public class DownLoad_Bean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String name;
        private String cover;
        private int sumlessons;
        private List<Son> son;
        /**
         * Starts false when the JSON lacks the key, and changes only through setChange.
         */
        private boolean change;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getSumlessons() {
            return sumlessons;
        }

        public List<Son> getSon() {
            return son;
        }

        public boolean isChange() {
            return change;
        }

        public void setChange(boolean change) {
            this.change = change;
        }
    }

    public static class Son {
        private int id;
        private String name;
        private String videoid;
        private String cover;
        /**
         * Uses the same JSON key son as the course level but is typed GrandSon here, so Gson
         * parses this nested list as sections.
         */
        private List<GrandSon> son;
        private boolean change;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVideoid() {
            return videoid;
        }

        public String getCover() {
            return cover;
        }

        public List<GrandSon> getSon() {
            return son;
        }

        public boolean isChange() {
            return change;
        }

        public void setChange(boolean change) {
            this.change = change;
        }
    }

    public static class GrandSon {
        private int id;
        private String name;
        private String videoid;
        private String cover;
        private String videoduration;
        private boolean change;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVideoid() {
            return videoid;
        }

        public String getCover() {
            return cover;
        }

        public String getVideoduration() {
            return videoduration;
        }

        public boolean isChange() {
            return change;
        }

        public void setChange(boolean change) {
            this.change = change;
        }
    }
}
