/*
 * View callbacks the topic presenter uses to show name and score.
 */
package com.sollelix.ccra.activity.topic;

import com.sollelix.ccra.base.BaseListener;

public interface TopicListener extends BaseListener {
    void setName(String text);
    void setTotal(String text);
}
