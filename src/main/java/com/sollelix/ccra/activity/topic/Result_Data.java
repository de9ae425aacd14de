package com.sollelix.ccra.activity.topic;

/**
 * One graded question of the submit response: bl is whether it was right, correctkey the key.
 */
public class Result_Data {
    private int id;
    private boolean bl;
    private String correctkey;

    public int getId() {
        return id;
    }

    /**
     * Gson reads the field, not this getter, so the getter's name does not affect parsing.
     */
    public boolean getBl() {
        return bl;
    }

    public String getCorrectkey() {
        return correctkey;
    }
}
