package cn.com.ql.common_module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one private preferences file; init must run before any read or write, or
 * writes are silently dropped.
 */
public class SharedPreferencesUtil {

	private static final String NAME = "EBOOK";
	private static SharedPreferences mPref;

	public static void init(Context context) {
		mPref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Writes synchronously with commit, so the value is on disk when this returns; a null key is
	 * passed through unchanged.
	 */
	public static void set(String key, String values) {
		if (mPref == null) {
			return;
		}
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(key, values);
		editor.commit();
	}

	/**
	 * A null key or a missing init makes this a no-op rather than an error.
	 */
	public static void setBoolean(String key, boolean values) {
		if (key == null) {
			return;
		}
		if (mPref == null) {
			return;
		}
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean(key, values);
		editor.commit();
	}

	public static String getName(String key) {
		return mPref.getString(key, null);
	}

	/**
	 * Reads a boolean flag, storing false first when the key is missing.
	 *
	 * @param key
	 * @return
	 */
	public static boolean get(String key) {
		// Before init this reads false; after it the default is stored on first read, so after
		// this call the key always exists in the file.
		if (mPref == null) {
			return false;
		}
		if (!mPref.contains(key)) {
			SharedPreferences.Editor editor = mPref.edit();
			editor.putBoolean(key, false);
			editor.commit();
		}
		return mPref.getBoolean(key, false);
	}

}
