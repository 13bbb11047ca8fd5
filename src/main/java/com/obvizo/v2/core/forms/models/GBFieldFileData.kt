/*
 * Tracks a file attached to a form field: a local media path, the upload object and a thumbnail
 * bitmap. The field counts as filled when either a non-empty path or an upload object is set, but
 * fieldData sends only the upload's file name, and fieldDataToUpload exposes that same object.
 */
package com.obvizo.v2.core.forms.models

import android.graphics.Bitmap
import com.obvizo.v2.core.common.utils.network.GBFileToUpload

class GBFieldFileData(fieldObjectSettings: GBFieldObjectSettings) : GBFieldDataCommon(fieldObjectSettings) {

    /**
     * Set only through setMediaFilePath and read only by isFieldFilled.
     */
    private var mediaFilePath: String? = null
    var fileToUpload: GBFileToUpload? = null
    var thumbnailBitmap: Bitmap? = null

    init {
        initializeData()
    }

    fun initializeData() {

    }

    fun setMediaFilePath(filePath: String?) {
        mediaFilePath = filePath
    }

    override val isFieldFilled: Boolean
        get() = (mediaFilePath != null && mediaFilePath!!.isNotEmpty()) || fileToUpload != null

    override val fieldData: String
        get() {
            // With a path but no upload object the field is filled yet sends an empty file name.
            val fileName = if (fileToUpload == null) "" else fileToUpload!!.fileName
            return formatToJson(fileName)
        }

    override fun resetData() {
        // All three are cleared so neither the filled check nor the thumbnail keeps the previous
        // file.
        mediaFilePath = null
        fileToUpload = null
        thumbnailBitmap = null
    }

    private fun formatToJson(data: String): String {
        val cleanedData = cleanQuotes(data)
        return "\"" + fieldObjectSettings.fieldId + "\":" + "\"" + cleanedData + "\""
    }

    override fun isRegexOK(): Boolean {
        return true
    }

    val fieldDataToUpload: GBFileToUpload?
        get() {
            return fileToUpload
        }
}
