/*
 * Stores each item with Java serialization in one file named by its id, under the cache folder's
 * path, so saving the same id again overwrites it. Reads give null for a missing or unreadable
 * file, or one holding another class; the failures are logged.
 */
package com.obvizo.v2.core.data.content

import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.models.content.GBItem
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Items kept on disk, one serialized file per item id, in the cache folder of that name.
 */
open class ItemsDiskCache(folder: String) {

    private val TAG = ItemsDiskCache::class.java.simpleName

    var rootDir: File = File(DiskCache(folder).path).apply { mkdirs() }

    fun saveGBItem(item: GBItem) {
        try {
            ObjectOutputStream(File(rootDir, item.id).outputStream()).use { it.writeObject(item) }
        } catch (e: IOException) {
            GBLog.e(TAG, "Item " + item.id + " not saved: " + e.message)
        }
    }

    fun getGBItemById(id: String?): GBItem? {
        // A null or empty id gives null at once; an empty id would otherwise name the folder
        // itself.
        val file = if (id.isNullOrEmpty()) null else File(rootDir, id)
        if (file == null || !file.isFile) return null
        return try {
            // as? turns an object of another class into null instead of throwing.
            ObjectInputStream(file.inputStream()).use { it.readObject() as? GBItem }
        } catch (e: Exception) {
            GBLog.e(TAG, "Item $id unreadable: " + e.message)
            null
        }
    }

    fun deleteGBItemWithId(id: String) {
        File(rootDir, id).delete()
    }
}
