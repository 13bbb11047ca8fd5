/*
 * Reads an optional JsonNode into a navigation target, a title and a navigation type.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings

class GBLink {

    private val JSON_LINK = "link"
    private val JSON_TITLE = "title"
    private val JSON_TYPE = "type"

    var linkNavigation: GBLinkNavigation? = null
        private set
    var title: String? = null
        private set

    private var linkNavigationType: GBLinkNavigation.GBLinkNavigationType? = null


    /**
     * A null node leaves all fields null; linkNavigation is built only when "link" exists, while
     * title and type are read with a null fallback.
     */
    constructor(jsonNode: JsonNode?) {
        jsonNode?.apply {
            if (this.has(JSON_LINK))
                linkNavigation = GBLinkNavigation(Settings.getObject(this, JSON_LINK))
            title = Settings.getString(this, JSON_TITLE, null)
            linkNavigationType = GBLinkNavigation.GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(this, JSON_TYPE, null))
        }
    }

}
