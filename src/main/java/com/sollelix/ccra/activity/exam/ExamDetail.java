package com.sollelix.ccra.activity.exam;

import java.util.List;

/**
 * Gson target for a past attempt: the paper's sections with each question's result (bl), key
 * (correctkey) and the user's answer (mycorrectkey), plus the score and the minutes used.
 */
public class ExamDetail {
    private int excard;
    private int extotaltime;
    /**
     * One entry per section; each section's qblst holds its questions.
     */
    private List<Content> content;

    public int getExcard() {
        return excard;
    }

    public int getExtotaltime() {
        return extotaltime;
    }

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private List<Qblst> qblst;

        public List<Qblst> getQblst() {
            return qblst;
        }
    }

    public static class Qblst {
        /**
         * A JSON boolean; if the key is absent, Gson leaves it false.
         */
        private boolean bl;
        private String correctkey;
        private String mycorrectkey;

        public boolean getBl() {
            return bl;
        }

        public String getCorrectkey() {
            return correctkey;
        }

        public String getMycorrectkey() {
            return mycorrectkey;
        }
    }
}
