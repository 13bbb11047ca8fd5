/*
 * Shows a section's title as a row in a form list. The title text, font and horizontal alignment
 * come from the settings for sectionId. getViewCell creates the view at full width and content
 * height. initCell fills it once, and refreshCell does nothing.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.views.GBFormTitle
import com.obvizo.v2.data.Settings

class GBFormsTitleIndicator(
    private val sectionId: String,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormTitle>(null, formUIParameters) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): GBFormTitle {
        val view = GBFormTitle(context)
        // Setting layout params here gives initCell a layoutParams object whose height it can
        // change.
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = lp
        return view
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFormTitle>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)

        val formTitle = gbRecyclerViewHolder?.view ?: return

        formTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId))
        // If the title setting is not a valid string, the height becomes 0. The row then takes no
        // space instead of showing an empty line.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(sectionId))) {
            formTitle.text = Settings.getGbsettingsSectionsInfosTitle(sectionId)
        }else{
            formTitle.layoutParams.height = 0
        }
        // The RTL flag from uiParameters goes to the view and to the alignment lookup, which uses
        // it to choose the gravity.
        formTitle.setIsRtl(uiParameters.isRtl())
        formTitle.gravity = Settings.getGbsettingsSectionsTitlehorizontalalign(sectionId, uiParameters.isRtl()).gravity
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFormTitle>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        // not used
    }
}
