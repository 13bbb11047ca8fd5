/*
 * Row view for one push in the list. It inflates its layout at construction, and initUI then looks
 * up the date and title views and applies right-to-left direction, fonts and separator color from
 * the parameters. The date and title fields are lateinit and are only assigned in initUI, so
 * reading them before that throws.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

class PushListV3Cell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBLinearLayout(context, attrs, defStyleAttr) {

    val LAYOUT_ID = R.layout.push_list_v3_cell

    lateinit var mPushDate: GBTextView
    lateinit var mPushTitle: GBTextView

    init {
        // Attaching to this layout puts the children under it, so the findViewById calls in initUI
        // can find them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    // ====== Public hooks ====== //

    fun initUI(uiParams: PushListV3CellUIParameters) {
        mPushDate = findViewById(R.id.tv_push_cell_date)
        mPushTitle = findViewById(R.id.tv_push_cell_title)

        this.setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParams.sectionId))
        mPushDate.setGBSettingsFont(uiParams.textFont)
        mPushTitle.setGBSettingsFont(uiParams.titleFont)
        findViewById<GBSeparator>(R.id.view_separator).setColor(uiParams.separatorColor)
    }

    /**
     * Per-section styling that the indicator's getUIParameters reads from Settings and hands to
     * initUI.
     */
    data class PushListV3CellUIParameters (
        val sectionId: String?,
        val textFont: GBSettingsFont,
        val titleFont: GBSettingsFont,
        val separatorColor: Int
    ) : BaseUIParameters()
}
