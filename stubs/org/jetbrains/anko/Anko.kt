// Stand-in for Anko (org.jetbrains.anko): startActivity<T>(extras) and toast, as the app calls them.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) -> putExtra(intent, key, value) }
    startActivity(intent)
}

@PublishedApi
internal fun putExtra(intent: Intent, key: String, value: Any?) {
    // Unlike Anko, which stores them, a Parcelable or Bundle that is not Serializable is rejected
    // here with IllegalArgumentException.
    when {
        value == null -> intent.putExtra(key, null as Serializable?)
        value is String -> intent.putExtra(key, value)
        value is Int -> intent.putExtra(key, value)
        value is Long -> intent.putExtra(key, value)
        value is Boolean -> intent.putExtra(key, value)
        value is List<*> && value.all { it is String } ->
            intent.putStringArrayListExtra(key, ArrayList(value.map { it as String }))
        value is Serializable -> intent.putExtra(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
}

fun Context.toast(message: CharSequence?): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
