/*
 * Static shortcuts over SharedPreferences: each call opens the named file in MODE_PRIVATE, so only
 * this app can read it, then reads or writes one key or returns the preferences or an editor.
 */
package com.sollelix.ccra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

	public static void putString(Context context, String name, String key,
			String value) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		mySharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * Changes made through this editor persist only when the caller calls commit or apply.
	 */
	public static SharedPreferences.Editor getEditor(Context context, String name) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		return mySharedPreferences.edit();
	}

	public static String getString(Context context, String name, String key) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		// A missing key yields "", not null.
		return mySharedPreferences.getString(key, "");
	}

	public static SharedPreferences getSP(Context context, String name) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		return mySharedPreferences;
	}

}
