/*
 * Contract for the topic presenter: getAdapter starts loading and returns the list adapter.
 */
package com.sollelix.ccra.activity.topic;

import android.support.v7.widget.RecyclerView;

public interface Topic_Presenter {
    void submit();
    RecyclerView.Adapter getAdapter(String id, boolean isex);
}
