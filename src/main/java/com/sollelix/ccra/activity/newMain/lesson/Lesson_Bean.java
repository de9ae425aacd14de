/*
 * Holds one course's detail as parsed: course-level fields, a list of chapters, and a list of
 * sections under each chapter. Chapters and sections each carry a video id, a duration string, a
 * cover and study progress. Chapters also carry eid and ispaper, as the course does. At both
 * levels ischeck is the only field with a setter, so it is the only field code changes after
 * parsing.
 */
package com.sollelix.ccra.activity.newMain.lesson;

import java.util.List;

/**
 * Gson target for the lesson detail: the course, its chapters (data) and their sections (son).
 * ischeck is local selection state for the download panel.
 */
public class Lesson_Bean {
    private int id;
    private String name;
    private String cover;
    private String introduce;
    private int studybar;
    private int eid;
    private int ispaper;
    private int sumlessons;
    /**
     * Null when the JSON has no data key, because Gson leaves absent fields unset.
     */
    private List<data> data;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getStudybar() {
        return studybar;
    }

    public int getEid() {
        return eid;
    }

    public int getIspaper() {
        return ispaper;
    }

    public int getSumlessons() {
        return sumlessons;
    }

    public List<data> getData() {
        return data;
    }

    /**
     * The lower-case name matches the generic type in List<data>; son below follows the same
     * pattern with List<son>.
     */
    public static class data {
        private int id;
        private String name;
        private String videoid;
        private String videoduration;
        private String cover;
        private int studybar;
        private int eid;
        private int ispaper;
        private List<son> son;
        /**
         * Starts false when the JSON has no ischeck key, since Gson keeps the primitive default;
         * after that only setIscheck changes it.
         */
        private boolean ischeck;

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

        public String getCover() {
            return cover;
        }

        public int getStudybar() {
            return studybar;
        }

        public int getEid() {
            return eid;
        }

        public int getIspaper() {
            return ispaper;
        }

        public List<son> getSon() {
            return son;
        }

        public boolean ischeck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }

    public static class son {
        private int id;
        private String name;
        private String videoid;
        private String videoduration;
        private String cover;
        private int studybar;
        /**
         * Kept per section and independent of the chapter's flag; this class links the two in no
         * way.
         */
        private boolean ischeck;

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

        public String getCover() {
            return cover;
        }

        public int getStudybar() {
            return studybar;
        }

        public boolean ischeck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }
}
