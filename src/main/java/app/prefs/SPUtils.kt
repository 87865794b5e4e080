/*
 * Reads and writes single values in the private preferences file ninerecord_settings, opening it
 * through the given context on every call. Each put stores one key with apply, which updates
 * memory at once and writes to disk in the background. A getter returns its default when the key
 * is absent.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The SharedPreferences store behind AppSettings: one preferences file, each value under its key.
 */
object SPUtils {
    private const val FILE_NAME = "ninerecord_settings"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * The platform call can return null as far as Kotlin knows, so the elvis falls back to
     * default.
     */
    fun getString(context: Context, key: String, default: String): String =
        prefs(context).getString(key, default) ?: default

    fun putString(context: Context, key: String, value: String) =
        prefs(context).edit().putString(key, value).apply()

    fun getLong(context: Context, key: String, default: Long): Long = prefs(context).getLong(key, default)

    fun putLong(context: Context, key: String, value: Long) = prefs(context).edit().putLong(key, value).apply()

    /**
     * A key stored with another type makes a getter throw ClassCastException, so each key must
     * keep a single type.
     */
    fun getInt(context: Context, key: String, default: Int): Int = prefs(context).getInt(key, default)

    fun putInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    fun getBoolean(context: Context, key: String, default: Boolean): Boolean = prefs(context).getBoolean(key, default)

    fun putBoolean(context: Context, key: String, value: Boolean) =
        prefs(context).edit().putBoolean(key, value).apply()
}
