/*
 * Reads a group's id, name, default flag, user count and authorization map from a JSON object.
 * Absent keys leave their fields null, and a null object leaves all of them null.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBGroup(o: JSONObject?) {


    private val ID = "id"
    private val NAME = "name"
    private val AUTHORIZATION = "authorization"
    private val ISDEFAULTGROUP = "isDefaultGroup"
    private val NB_USERS = "nb_users"

    private var id: String? = null
    private var name: String? = null
    private var authorization: HashMap<String, Int>? = null
    private var isDefaultGroup: Boolean? = null
    private var nbUsers: Int? = null

    init {
        o?.let {
            if (it.has(ID))
                id = it.optString(ID)
            if (it.has(NAME))
                name = it.optString(NAME)
            if (it.has(AUTHORIZATION)) {
                val authoObject = it.optJSONObject(AUTHORIZATION)
                authoObject?.let {
                    authorization = HashMap()
                    val authoKeys = authoObject.keys()
                    while (authoKeys.hasNext()) {
                        val key = authoKeys.next()
                        // Values that cannot be read as a number become -1, so {"read": 2,
                        // "write": "x"} maps read to 2 and write to -1.
                        val value = authoObject.optInt(key, -1)
                        authorization!![key] = value
                    }
                }
            }
            if (it.has(ISDEFAULTGROUP))
                isDefaultGroup = it.optBoolean(ISDEFAULTGROUP)
            if (it.has(NB_USERS))
                // A count that cannot be read as a number becomes 0.
                nbUsers = it.optInt(NB_USERS)
        }
    }
}
