package com.obvizo.v2.core.forms

import android.text.TextUtils
import android.view.View
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.Settings
import java.util.Locale

/**
 * What every cell of a form shares: the section, the shadow and shape of the background behind
 * the fields, and the reading direction.
 */
class FormUIParameters(@JvmField val mSectionId: String?) : BaseUIParameters() {

    val backgroundShadow: GBSettingsShadow = Settings.getGbsettingsSectionsShadow(mSectionId)
    val backgroundShape: GBSettingsShape = Settings.getGbsettingsSectionsShape(mSectionId)
    private val rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    fun isRtl(): Boolean = rtl
}
