package com.jallevio.hshz.utils

import android.content.Context
import com.jallevio.hshz.api.Constants

/**
 * Values of the app's preferences file; the default's type says which type is stored.
 */
object SharedPreferencesUtils {

    fun setSP(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getSP(context: Context, key: String, defaultValue: Any): Any {
        val sp = context.getSharedPreferences(Constants.HSHZ_PREFERENCES, Context.MODE_PRIVATE)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue) ?: defaultValue
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, defaultValue.toString()) ?: defaultValue
        }
    }
}
