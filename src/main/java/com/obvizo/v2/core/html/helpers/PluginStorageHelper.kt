/*
 * Backs a plugin key-value storage API with one private SharedPreferences file, named from the
 * sandbox directory prefix plus a fixed suffix. The two read methods return a StorageResult that
 * pairs the data with the callback name the plugin supplied. They return null when the activity is
 * null or the required strings are invalid. The write methods return nothing and save with commit.
 * A null activity makes them do nothing.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import android.content.Context

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.html.utils.PluginUtils

import org.json.JSONArray

class PluginStorageHelper {
	
	/**
	 * values carries one read value and jsonArrayCallback the key list, so each getter fills only
	 * the part it needs.
	 */
	data class StorageResult(val values : String = "", val callback : String = "", val jsonArrayCallback : JSONArray? = null)
	
	companion object {
		
		fun getStorageItem(activity : Activity?, params : String) : StorageResult? {
			val storageKey = PluginUtils.getStringFromParams(params, "key")
			val callback = PluginUtils.getStringFromParams(params, "callback")
			if (activity != null && Utils.areStringValid(storageKey, callback)) {
				// Every helper here uses the same preferences file under the sandbox prefix.
				val settings = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
				// A key that was never stored reads as the empty string rather than null.
				return StorageResult(settings.getString(storageKey, "")!!, callback)
			}
			return null
		}
		
		fun getAllStorageKeys(activity : Activity?, params : String) : StorageResult? {
			val callback = PluginUtils.getStringFromParams(params, "callback")
			if (activity != null && Utils.isStringValid(callback)) {
				val settings = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
				val jsonArray = JSONArray()
				// getAll covers every entry in the file whatever its value type, and only the keys
				// are sent back.
				for (entry in settings.all.entries) {
					jsonArray.put(entry.key)
				}
				return StorageResult(callback = callback, jsonArrayCallback = jsonArray)
			}
			return null
		}
		
		fun setStorageItem(activity : Activity?, params : String) {
			val storageKey = PluginUtils.getStringFromParams(params, "key")
			val item = PluginUtils.getStringFromParams(params, "item")
			if (activity != null && Utils.areStringValid(storageKey, params)) {
				val sharedPreferences = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
				val editor = sharedPreferences.edit()
				editor.putString(storageKey, item)
				// commit blocks the calling thread until the write finishes.
				editor.commit()
			}
		}
		
		fun removeStorageItem(activity : Activity?, params : String) {
			val storageKey = PluginUtils.getStringFromParams(params, "key")
			if (activity != null && Utils.isStringValid(storageKey)) {
				val sharedPreferences = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
				val editor = sharedPreferences.edit()
				editor.remove(storageKey)
				editor.commit()
			}
		}
		
		/**
		 * Removes every key in this storage file, with no key or callback required.
		 */
		fun clearStorage(activity : Activity?) {
			if (activity != null) {
				val sharedPreferences = activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE)
				val editor = sharedPreferences.edit()
				editor.clear()
				editor.commit()
			}
		}
		
	}
}
