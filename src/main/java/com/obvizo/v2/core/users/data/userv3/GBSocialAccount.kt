package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

/**
 * Needs a non-null JSONObject but stores nothing from it.
 */
class GBSocialAccount(o: JSONObject)
    //todo Add content for social account ?
