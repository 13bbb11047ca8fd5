package com.obvizo.v2.core.comments.standard.manager

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.comments.standard.models.GBComment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBAppUser
import org.json.JSONObject

class CommentRequestManager {

    /**
     * The comments of an item from its comments url ({"comments": [...]}), in the answer's order
     * (newest first); null when they did not load.
     */
    suspend fun getComments(commentsUrl: String): List<GBComment>? {
        val result = GBNetworkManager.instance().get(commentsUrl, null)
        if (!result.is2XX()) return null
        return try {
            val comments = JSONObject(result.body).getJSONArray("comments")
            (0 until comments.length()).map { GBComment(comments.getJSONObject(it)) }
        } catch (ex: Exception) {
            null
        }
    }

    /** Posts a comment of the app user to the item's comments post url; true when the server took it. */
    suspend fun postComment(commentsPostUrl: String, text: String): Boolean {
        val params = HashMap<String, String>().apply {
            this["text"] = text
            this["author"] = GBAppUser.instance().displayName ?: ""
        }
        val result = GBNetworkManager.instance().post(commentsPostUrl, params)
        return result.is2XX() && "ok" == runCatching { JSONObject(result.body).optString("stat") }.getOrNull()
    }

    suspend fun sendReport(sectionId: String, commentId: String): ReportState {
        val params = HashMap<String, String>().apply {
            this["section_id"] = sectionId
            this["comment_id"] = commentId
        }

        val result = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/reportComment/", params)
        // A non-2XX status gives the generic report error without reading the body.
        if (result.is2XX()) {
            val stream = result.downloadStream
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
