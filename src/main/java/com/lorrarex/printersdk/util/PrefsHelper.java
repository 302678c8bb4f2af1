/*
 * Stores and fetches single typed values in a shared preferences file, choosing the typed accessor
 * from the runtime class of the value or default passed in. Writes use apply, so they return
 * before the data reaches disk. Each call reopens the file through the context, and nothing is
 * cached between calls.
 */
package com.lorrarex.printersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in "lorrarex_share_doc", the same file GsonListStore uses.
 */
public class PrefsHelper {

	private Context context;

	public PrefsHelper(Context context) {
		super();
		this.context = context;
	}

	public void remove(final String key) {
		SharedPreferences sp = this.context.getSharedPreferences("lorrarex_share_doc", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * Values other than String, Integer, Boolean, Float and Long are stored as their toString
	 * text. A null object falls through to that branch and throws NullPointerException.
	 */
	public void put(final String key, final Object object) {
		SharedPreferences sp = this.context.getSharedPreferences("lorrarex_share_doc", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}else {
			editor.putString(key, object.toString());
		}
		editor.apply();
	}

	/**
	 * The class of the default picks the getter, so get(key, 0) reads an int. Reading a key that
	 * was stored with a different type throws ClassCastException from SharedPreferences.
	 */
	public Object get(final String key, final Object defaultObject) {
		SharedPreferences sp = this.context.getSharedPreferences("lorrarex_share_doc", Context.MODE_MULTI_PROCESS);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			// A null default, or one of an unsupported type, reads the key as a string with null
			// as the fallback.
			return sp.getString(key, null);
		}
	}

}
