/*
 * Callbacks the presenter uses to update the cache screen's labels.
 */
package com.sollelix.ccra.activity.newMain.offcache;

import com.sollelix.ccra.base.BaseListener;

public interface  OffCacheListener extends BaseListener {
    void changeText(int size);
    void setStartAllText(String test);
}
