/*
 * Holds one paper: its name, total grade and exam time, then sections that each have a type and a
 * list of questions, and questions that each have options. Questions and options also carry fields
 * with setters that code changes after parsing. ischeck marks a chosen option, while iswrong and
 * isrealkey hold per-question values.
 */
package com.sollelix.ccra.activity.topic;

import java.util.List;

/**
 * Gson target for a paper: sections (content) of questions (qblst) with options (answer).
 * ischeck, iswrong and isrealkey are local answer state.
 */
public class Topic_Bean {
    private String name;
    private int sumgrade;
    private int extime;
    private List<Content> content;

    public String getName() {
        return name;
    }

    public int getSumgrade() {
        return sumgrade;
    }

    public int getExtime() {
        return extime;
    }

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private String name;
        private int type;
        private List<Qblst> qblst;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public List<Qblst> getQblst() {
            return qblst;
        }
    }

    public static class Qblst {
        private int id;
        private String name;
        private List<Answer> answer;
        private boolean iswrong;
        /**
         * A String despite the is prefix; it starts null unless the JSON has the key.
         */
        private String isrealkey;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Answer> getAnswer() {
            return answer;
        }

        public boolean iswrong() {
            return iswrong;
        }

        public void setIswrong(boolean iswrong) {
            this.iswrong = iswrong;
        }

        public String getIsrealkey() {
            return isrealkey;
        }

        public void setIsrealkey(String isrealkey) {
            this.isrealkey = isrealkey;
        }
    }

    public static class Answer {
        private String code;
        private String name;
        /**
         * Each option has its own flag, and nothing here unchecks the others, so several options
         * of one question can be checked at once.
         */
        private boolean ischeck;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean ischeck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }
}
