/*
 * Contract by which the home screen gets its expandable-list adapter.
 */
package com.sollelix.ccra;

import android.widget.BaseExpandableListAdapter;

public interface Main_Presenter {
    BaseExpandableListAdapter getAdapter();
}
