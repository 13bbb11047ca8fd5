/*
 * Holds one recorded action: its ids, name, payload and state text, their JSON forms and two
 * timestamps, plus a text-search lookup into the payload JSON.
 */
package com.obvizo.redux.companionapp.models

class GlobalActionEntity {

    var mActionID : String = ""
    var mStoreID : String = ""
    var mActionName : String = ""
    var mPayload : String = ""
    var mPreviousState : String = ""
    var mReducedState : String = ""

    /**
     * Nullable, unlike the raw fields above, and left out of toString.
     */
    var mPayloadJSON : String? = ""
    var mPreviousStateJSON : String? = ""
    var mReducedStateJSON : String? = ""

    var mOnCreationTimestamp : Long = 0
    var mOnReduceTimestamp : Long = 0

    override fun toString(): String {
        return "GlobalActionEntity(mActionID='$mActionID', mStoreID='$mStoreID', mActionName='$mActionName', mPayload='$mPayload', mPreviousState='$mPreviousState', mReducedState='$mReducedState', mOnCreationTimestamp='$mOnCreationTimestamp', mOnReduceTimestamp='$mOnReduceTimestamp')"
    }

    // Reads the string value of the last "key":"value" pair in the raw payload JSON
    fun getPayloadValueForKey(key : String) : String {
        if (mPayloadJSON != null && mPayloadJSON!!.contains("$key\":\"")) {
            // For key id and payload {"id":"a","id":"b"}, the last match starts at b, and
            // splitting at the next quote returns b. An unquoted value such as a number does not
            // match the search pattern, so the method returns an empty string.
            var value = mPayloadJSON!!.substring(mPayloadJSON!!.lastIndexOf("$key\":\"") + ("$key\":\"").length)
            value = value.split("\"")[0]
            return value
        } else {
            return ""
        }
    }
}
