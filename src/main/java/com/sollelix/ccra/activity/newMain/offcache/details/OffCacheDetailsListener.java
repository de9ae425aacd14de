/*
 * Callbacks the details presenter uses to update the delete count and the start-all label.
 */
package com.sollelix.ccra.activity.newMain.offcache.details;

import com.sollelix.ccra.base.BaseListener;

public interface OffCacheDetailsListener extends BaseListener{

	void changeText(int i);

	void setStartAllText(String string);
}
