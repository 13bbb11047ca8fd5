/*
 * Describes an image as stored or received (its format, paths, raw bytes or base64 text, and
 * response headers) and is Serializable so records can be written out and read back.
 */
package com.obvizo.v2.core.data.images.models

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

open class GBImageDiskData : Serializable {
    var mBase64Data: String? = null

    var mFileFormat: FileFormat? = FileFormat.PNG

    var mBitmapPath: String? = null             // Relative path

    var mBitmapAbsolutePath = ""        // Absolute path

    var mImageByteArray: ByteArray? = null

    /**
     * Headers associated with this image.
     */
    var mHeaders: HashMap<String, ArrayList<String>>? = null


    constructor()

    /**
     * Copies references, not contents, so the byte array and header map stay shared with the
     * source; a null source leaves every default in place.
     */
    protected constructor(gbImageDiskData: GBImageDiskData?){
        gbImageDiskData?.let {
            mBase64Data = it.mBase64Data
            mFileFormat = it.mFileFormat
            mBitmapPath = it.mBitmapPath
            mBitmapAbsolutePath = it.mBitmapAbsolutePath
            mImageByteArray = it.mImageByteArray
            mHeaders = it.mHeaders
        }
    }

    enum class FileFormat {
        PNG,
        JPEG,
        GIF,
        BASE64
    }

    companion object {
        private const val serialVersionUID = -2152461237347911562L
    }
}
