/*
 * Stacks a title, helper text, a pick button and two hidden previews, one for images and one for
 * PDF names. initField styles the texts from the section's checkbox settings and the button from
 * its submit-button settings. It also stores the colours that setErrorState and setNormalState
 * switch between. The caller attaches the picker through setButtonClickListener and shows the
 * result with the refresh methods. cleanFieldPreview resets the previews.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

/**
 * A file field of a form: its title, a button that opens the picker, and the preview of the file
 * chosen (a thumbnail for a photo or a video, the name of a PDF).
 */
class GBFieldFile(context: Context?) : GBFieldCommon(context) {

    private val title = GBTextView(getContext())
    private val helper = GBTextView(getContext())
    private val button = GBButtonIcon(getContext())
    private val mediaPreview = ImageView(getContext())
    private val pdfPreview = GBTextView(getContext())
    /**
     * Fallback colours, used only until initField replaces them with the section's colours.
     */
    private var titleColor = Color.BLACK
    private var errorColor = Color.RED

    init {
        addView(title)
        addView(helper)
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(mediaPreview, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(pdfPreview)
        // Both previews start hidden, so a new cell shows no file.
        cleanFieldPreview()
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        val checkbox = Settings.getGbsettingsSectionsCheckbox(fieldObjectSettings.sectionId)
        title.setGBSettingsFont(checkbox.headerTitleFont)
        helper.setGBSettingsFont(checkbox.headerHelperFont)
        titleColor = checkbox.headerTitleFont.color
        // The error colour is stored as an int so setTextColor can take it directly.
        errorColor = checkbox.errorColor.toInt()
        title.text = fieldObjectSettings.displayTitle
        helper.text = fieldObjectSettings.instructions
        // Empty instructions hide the helper line instead of leaving a blank gap.
        helper.visibility = if (fieldObjectSettings.instructions.isEmpty()) View.GONE else View.VISIBLE
        // An empty placeholder falls back to the "GBFormChooseFile" language string, whose default
        // is "Choose a file".
        button.setText(fieldObjectSettings.placeholder.ifEmpty { Languages.getLanguageString("GBFormChooseFile", "Choose a file") })
        GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(2, Settings.getGbsettingsSectionsSubmitbutton(fieldObjectSettings.sectionId))
    }

    fun setButtonClickListener(listener: View.OnClickListener) {
        button.setOnClickListener(listener)
    }

    /**
     * Neither refresh method hides the other preview. Call this before showing a new file so an
     * earlier image or name does not stay visible.
     */
    fun cleanFieldPreview() {
        mediaPreview.setImageBitmap(null)
        mediaPreview.visibility = View.GONE
        pdfPreview.text = ""
        pdfPreview.visibility = View.GONE
    }

    fun refreshMediaPreview(bitmap: Bitmap) {
        mediaPreview.setImageBitmap(bitmap)
        mediaPreview.visibility = View.VISIBLE
    }

    fun refreshPdfPreview(fileName: String?) {
        // A null name shows an empty but visible preview line.
        pdfPreview.text = fileName ?: ""
        pdfPreview.visibility = View.VISIBLE
    }

    override fun setErrorState() {
        // The error state only recolours the title. The button and previews keep their look.
        title.setTextColor(errorColor)
    }

    override fun setNormalState() {
        title.setTextColor(titleColor)
    }

    override fun animateFieldError() {
        shake(title)
    }

    /**
     * A file button opens no keyboard, so there is no action to set.
     */
    override fun manageLastField() {}
}
