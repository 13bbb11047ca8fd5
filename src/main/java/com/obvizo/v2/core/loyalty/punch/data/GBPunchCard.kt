package com.obvizo.v2.core.loyalty.punch.data

import org.json.JSONObject

/**
 * A punch card of a loyalty section: its title, the number of punches that earns its reward, the
 * reward's text, and the user's punches so far.
 */
data class GBPunchCard(val title: String, val punchesNeeded: Int, val reward: String, val punches: Int) {

    constructor(json: JSONObject) : this(json.optString("title"), json.optInt("punches_needed"), json.optString("reward"),
            json.optInt("punches"))
}
