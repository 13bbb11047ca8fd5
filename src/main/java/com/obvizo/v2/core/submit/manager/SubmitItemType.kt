/*
 * Kinds of submitted item, each carrying a fixed string value.
 */
package com.obvizo.v2.core.submit.manager

//ITEM TYPE
enum class SubmitItemType(val value : String) {
    TEXT( "article" ),
    PHOTO("photo"),
    VIDEO("video"),
    UNKNOWN("");
}
