/*
 * Stores and reads simple values in one private shared-preferences file, "ylink-kv", and adds
 * small helpers for the app label and resource lookup. Readers return false, 0 or an empty string
 * for missing keys. The host model round-trips as an int under "host_model", written through save
 * and read back through getInt.
 */
package cn.evmevex.ylink.base.ext

import android.content.Context
import android.text.TextUtils

fun Context.getBoolean(key: String): Boolean {
    val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
    return preferences.getBoolean(key, false)
}

fun Context.getInt(key: String): Int {
    val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
    return preferences.getInt(key, 0)
}

fun Context.getString(key: String): String {
    val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
    val value = preferences.getString(key, "")
    // TextUtils.isEmpty is true for null, so the !! is reached only with a non-null, non-empty
    // value. A stored null or "" both come back as "".
    return if (!TextUtils.isEmpty(value)) value!! else ""
}

fun Context.setHostModel(model: Int) {
    save("host_model", model)
}

fun Context.getAppName(): String {
    return packageManager.getApplicationLabel(applicationInfo).toString()
}

fun Context.getHostModel(): Int = getInt("host_model")

fun Context.getResId(name: String, defType: String): Int {
    // Returns 0 when no resource of that name and type exists in this package.
    return resources.getIdentifier(name, defType, packageName)
}

/**
 * Dispatches on the runtime type and writes synchronously with commit, discarding its result. Any
 * other type, such as a Double, falls to the empty else branch and nothing is stored. Each branch
 * ends in Unit so the whole when has type Unit.
 */
fun Context.save(key: String, value: Any) = when (value) {
    is String -> {
        val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
        preferences.edit().putString(key, value).commit()
        Unit
    }

    is Boolean -> {
        val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
        preferences.edit().putBoolean(key, value).commit()
        Unit
    }

    is Int -> {
        val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
        preferences.edit().putInt(key, value).commit()
        Unit
    }

    is Float -> {
        val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
        preferences.edit().putFloat(key, value.toFloat()).commit()
        Unit
    }

    is Long -> {
        val preferences = getSharedPreferences("ylink-kv", Context.MODE_PRIVATE)
        preferences.edit().putLong(key, value.toLong()).commit()
        Unit
    }

    else -> {}
}
