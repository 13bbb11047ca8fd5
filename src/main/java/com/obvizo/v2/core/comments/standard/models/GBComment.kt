package com.obvizo.v2.core.comments.standard.models

import org.json.JSONObject

/**
 * One comment of an item, as its comments url answers it: the comment's id, its author, its
 * date ("2026-12-14T09:00:00Z") and its text.
 */
class GBComment(json: JSONObject) {
    val id: String = json.optString("id")
    val author: String = json.optString("author")
    val date: String = json.optString("date")
    val text: String = json.optString("text")
}
