/*
 * Single shared wrapper around a private preferences file for string and long settings; each save
 * writes to disk before it returns.
 */
package aldaza.com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the remote-support module, kept in their own preferences file.
 */
public class GNConfigHelper {
	private static GNConfigHelper mInstance;
	private SharedPreferences mPrefs;

	private GNConfigHelper(Context context) {
		mPrefs = context.getSharedPreferences("aldaza_config", Context.MODE_PRIVATE);
	}

	public static synchronized GNConfigHelper getInstance(Context context) {
		if (mInstance == null) {
			// Holds the application context rather than the caller's activity, since the instance
			// lives for the whole process.
			mInstance = new GNConfigHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	/** "" when nothing is saved */
	public String load(String key) {
		return mPrefs.getString(key, "");
	}

	public void save(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	/**
	 * 0 when nothing is saved.
	 */
	public long loadLong(String key) {
		return mPrefs.getLong(key, 0);
	}

	public void saveLong(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}
}
