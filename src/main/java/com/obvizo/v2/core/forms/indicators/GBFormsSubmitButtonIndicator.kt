/*
 * Builds the submit button row of a form section in a recycler list. getViewCell creates a bare
 * GBFormActionButton, and initCell sets it up once: it fixes the size and margins, reads the text
 * and style from the settings for sectionId, and attaches the click listener given to the
 * constructor. No field settings are passed to the base class. refreshCell does nothing, so the
 * button keeps its initCell setup.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.TAG
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.views.GBFormActionButton
import com.obvizo.v2.data.Settings

class GBFormsSubmitButtonIndicator(
    private val sectionId: String,
    private val buttonClickListener: View.OnClickListener,
    formUIParameters: FormUIParameters
) : GBFieldCommonIndicator<GBFormActionButton>(null, formUIParameters) {

    override fun getViewCell(context: Context?, parent: ViewGroup?) = GBFormActionButton(context)

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<GBFormActionButton>?, uiParameters: FormUIParameters) {
        super.initCell(gbRecyclerViewHolder, uiParameters)
        val view = gbRecyclerViewHolder?.view ?: return

        // format the view size
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 15 dp top and bottom margins are converted to pixels for the current screen density.
        params.topMargin = UiUtils.convertDpToPixel(15.0f, view.context)
        params.bottomMargin = UiUtils.convertDpToPixel(15.0f, view.context)
        view.layoutParams = params

        // set the button text
        view.textView.text = Settings.getGbsettingsSectionsSubmitbuttontext(sectionId)

        // set the item click listener
        view.setOnClickListener(buttonClickListener)

        // format
        view.gravity = Gravity.CENTER
        // One line only, so long submit text does not wrap and make the button taller.
        view.textView.maxLines = 1

        // add the color scheme
        val buttonSettings = Settings.getGbsettingsSectionsSubmitbutton(sectionId)
        // Styling errors are caught and logged with the exception message. The button still shows,
        // because its text and listener were already set above.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(view)
                .styleButtonWithLevel(1, buttonSettings)
        } catch (e: Exception) {
            GBLog.e(view.TAG, e.message)
        }
    }

    /**
     * The text, style and listener are set in initCell and do not change afterwards, so nothing
     * needs refreshing.
     */
    override fun refreshCell(viewHolder: GBRecyclerViewHolder<GBFormActionButton>?, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: FormUIParameters?, position: Int, columnPosition: Int) {
        // not used
    }
}
