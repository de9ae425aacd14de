package com.sollelix.ccra.activity.newMain.examlog;

import java.util.List;

/**
 * Gson target for the exam log: one entry per submitted paper.
 */
public class ExamLog_Bean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String name;
        /**
         * Kept as the JSON string; nothing here parses it as a date.
         */
        private String time;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }
}
