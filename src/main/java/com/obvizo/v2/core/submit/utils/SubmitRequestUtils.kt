/*
 * Builds endpoint URLs and form parameter maps for two requests: submitting an item to a section
 * and uploading a file. Both URLs are rooted at the application's base URL. Each map gets a fresh
 * HashMap per call.
 */
package com.obvizo.v2.core.submit.utils

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import java.net.URLConnection
import org.json.JSONException

object SubmitRequestUtils {

    fun getSubmitItemUrl(sectionId: String) : String {
        // For example, sectionId "12" yields the base URL followed by "/apiv3/submitItem/12".
        return String.format(GBApplication.getAppBaseUrl() + "/apiv3/submitItem/%s", sectionId)
    }

    fun getSubmitItemParams(text: String, author: String, fileType: String, objectName: String) : Map<String, String> {
        val itemMap = HashMap<String, String>()
        try {
            itemMap.put("submit_text", text)
            itemMap.put("submit_user", author)
            itemMap.put("submit_item", fileType)
            itemMap.put("platform", "android")

            // The object-name key is sent only when a name is given; an empty name omits it.
            if(objectName.isNotEmpty()) {
                itemMap.put("submit_object_name", objectName)
            }
        } catch (e : JSONException) {}

        return itemMap
    }

    fun getUploadFileUrl() : String {
        return GBApplication.getAppBaseUrl() + "/apiv3/uploadFile"
    }

    fun getUploadFileParams(fileToUpload: GBFileToUpload, type: String) : Map<String, String> {

        val itemMap = HashMap<String, String>()
        try {
            // The unique file name is preferred whenever it is non-null; otherwise the plain file
            // name is used.
            val filename : String = if (fileToUpload.getUniqueFileName() != null) fileToUpload.getUniqueFileName() else fileToUpload.getFileName()
            itemMap.put("filename", filename)
            itemMap.put("type", type)

            // The MIME type is guessed from the plain file name's extension, for example
            // "photo.jpg" gives "image/jpeg". When nothing is recognised, the mimeType key is left
            // out.
            val mimeType : String? = URLConnection.guessContentTypeFromName(fileToUpload.getFileName())
            if (mimeType != null) {
                itemMap.put("mimeType", mimeType)
            }
        } catch (e: JSONException){}

        return itemMap
    }

}
