/*
 * Settings work the screen hands to its presenter: reading and clearing the cache size, and
 * cancelling.
 */
package com.sollelix.ccra.activity.newMain.setting;

public interface Setting_Presenter {

    String getCacheSize();
    void cleanCache();
    void cancel();
}
