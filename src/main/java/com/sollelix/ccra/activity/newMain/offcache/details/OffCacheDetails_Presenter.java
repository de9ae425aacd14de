/*
 * Work the details screen hands to its presenter: the adapter, delete mode, selection, deletion,
 * start-all, and closing the database.
 */
package com.sollelix.ccra.activity.newMain.offcache.details;

import android.support.v7.widget.RecyclerView;

public interface OffCacheDetails_Presenter {

	RecyclerView.Adapter getAdapter(String parentid);

	void showdelete();

	void hidedelete();

	void checkAll();

	void unCheckAll();

	void realDelete();

	void closeDB();

	void startAll();

	void setDownListener();
}
