/*
 * Serialises a ProductStatContent to org.json form, either as one object or as a string of a
 * one-element array; JvmName fixes the Java facade class name.
 */
@file:JvmName("ProductStatContentKt")

package com.obvizo.v2.core.common.utils

import org.json.JSONArray
import org.json.JSONObject

fun ProductStatContent.toJSONObject(): JSONObject {
    val json = JSONObject()
    json.put("id", id)
    json.put("name", name)
    json.put("category", category)
    json.put("variant", variant)
    json.put("quantity", quantity)
    json.put("price", price)
    return json
}

fun ProductStatContent.toJSONArrayString(): String {
    val jsonArray = JSONArray()
    jsonArray.put(toJSONObject())
    return jsonArray.toString()
}
