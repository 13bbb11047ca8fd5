package com.obvizo.v2.core.comments.standard.manager

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import org.json.JSONObject

class CommentRequestManager {

    suspend fun sendReport(sectionId: String, commentId: String): ReportState {
        val params = HashMap<String, String>().apply {
            this["section_id"] = sectionId
            this["comment_id"] = commentId
        }

        val downloadStream = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/reportComment/", params)
        // A non-2XX status gives the generic report error without reading the body.
        if (downloadStream.is2XX()) {
            val stream = downloadStream.downloadStream
            // A body that cannot be read or is not JSON maps to the generic report error.
            val json = try {
                val responseToString = Utils.getTextFromStream(stream)
                JSONObject(responseToString)
            } catch (ex: Exception) {
                return ReportState(ReportStateType.ERROR, Languages.getCommentReportError())
            }

            // Only a "stat" exactly equal to "ok" counts as success. A missing "stat" reads as
            // empty and takes the error branch.
            return if ("ok" == json.optString("stat")) {
                ReportState(ReportStateType.SUCCESS, Languages.getCommentReportPopupSuccess())
            } else {
                // The server returns the language key of the error message to display
                val variable = json.optString("variable")
                ReportState(ReportStateType.ERROR, Languages.getLanguageString(variable))
            }
        } else {
            return ReportState(ReportStateType.ERROR, Languages.getCommentReportError())
        }
    }
}
