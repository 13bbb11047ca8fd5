package com.obvizo.v2.core.maps.detail.views

import android.app.Activity
import android.content.Context
import android.widget.ImageButton
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

/**
 * The bar above a place's detail: a back button that closes the detail, and the section's title.
 */
class MapsDetailToolbarUp(context: Context) : LinearLayout(context) {

    init {
        inflate(context, R.layout.maps_detail_toolbar_up, this)
    }

    fun initUI(context: Context, sectionId: String, activity: Activity) {
        findViewById<GBTextView>(R.id.maps_detail_toolbar_title).text = Settings.getGbsettingsSectionsTitle(sectionId)
        findViewById<ImageButton>(R.id.maps_detail_toolbar_back).setOnClickListener { activity.finish() }
    }
}
