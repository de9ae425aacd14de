/*
 * Callbacks the settings presenter uses to report an error message or success for the cancel
 * action.
 */
package com.sollelix.ccra.activity.newMain.setting;

import com.sollelix.ccra.base.BaseListener;

public interface SettingListener extends BaseListener{

	void cancelErr(String msg);

	void cancelSuc();
}
