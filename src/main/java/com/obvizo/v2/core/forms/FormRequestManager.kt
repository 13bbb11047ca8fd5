/*
 * Blocks while it uploads every file of the form in turn. Each upload gets a unique name, and its
 * JSON reply must say stat "ok". The server's object_name is then recorded under the field id. The
 * first Set-Cookie of each upload is kept and sent back with the final post, along with the fields
 * JSON and the collected file names. Any failed upload returns false at once, so the form itself
 * is never posted after a failed file.
 */
package com.obvizo.v2.core.forms

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.submit.utils.SubmitRequestUtils
import org.json.JSONObject
import java.util.UUID

/**
 * Sends a filled form: each file first, through the upload of the submissions, then the fields'
 * JSON with the uploaded files' names, to {base}/apiv3/submitForm/{sectionId}.
 */
object FormRequestManager {

    /** Blocking; true once the server has stored the form. */
    fun sendForm(sectionId: String, formData: GBFormPreviewData): Boolean {
        val files = JSONObject()
        val cookies = ArrayList<String>()
        for ((fieldId, file) in formData.fieldsMap) {
            // The name is "form", then the section id, then a random UUID, so two files never
            // share a name.
            file.setUniqueFileName("form$sectionId${UUID.randomUUID()}")
            val upload = GBNetworkManager.instance().postWithGBFileToUpload(SubmitRequestUtils.getUploadFileUrl(),
                SubmitRequestUtils.getUploadFileParams(file, "file"), null, 60 * 1000, "file", file, true)
            // readJson gets null for a non-2XX response, so that case and an unreadable body both
            // end the send with false.
            val json = readJson(upload.downloadStream.takeIf { upload.is2XX() }) ?: return false
            if (json.optString("stat") != "ok") return false
            // If the reply has no file object, put receives null, and org.json then removes the
            // key, so the field is left out of files.
            files.put(fieldId, json.optJSONObject("file")?.optString("object_name"))
            // Only the first Set-Cookie header of each upload is kept, with " path=/" stripped.
            // The values are joined with spaces into one Cookie header below.
            upload.getHeader("Set-Cookie")?.get(0)?.let { cookies.add(it.replace(" path=/", "")) }
        }
        val headers = HashMap<String, String>()
        if (cookies.isNotEmpty()) headers["Cookie"] = cookies.joinToString(" ")
        val params = hashMapOf("fields" to formData.jsonDataString, "files" to files.toString(), "platform" to "android")
        val response = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/submitForm/" + sectionId, params, headers, -1)
        return response.is2XX() && readJson(response.downloadStream)?.optString("stat") == "ok"
    }

    /**
     * Returns null both for a null stream and for a body that cannot be read or parsed. Callers
     * treat either as a failure.
     */
    private fun readJson(stream: java.io.InputStream?): JSONObject? = try {
        if (stream == null) null else JSONObject(Utils.getTextFromStream(stream))
    } catch (e: Exception) {
        null
    }
}
