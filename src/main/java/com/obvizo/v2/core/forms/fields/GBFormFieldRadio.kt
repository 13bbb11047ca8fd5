/*
 * A form field view that shows an optional title and subtitle above a radio group. The init block
 * inflates the layout and finds the three child views before anything else runs. initField then
 * styles them from the section's Settings entry and hides empty texts. manageRadioButtons fills
 * and preselects the group, and setOnCheckListener reports each change as the selected option's
 * text. setErrorState and setNormalState recolour only the visible headers, and setNormalState
 * acts only after setErrorState has set isError.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.radiobutton.GBRadioField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

class GBFormFieldRadio : GBFieldCommon {

    /**
     * Layout resource that init inflates into this view, attaching it as a child.
     */
    private val ID = R.layout.form_field_radio
    private val fieldTitle: GBTextView
    private val fieldSubtitle: GBTextView
    private val radioField: GBRadioField
    /**
     * Filled by initField; if Settings has no entry for the section, this stays null and no
     * styling is applied.
     */
    private var selectionBoxStyle: GBSettingsSelectionBox? = null
    /**
     * Built from the section style's error colour; it stays null without a style, so setErrorState
     * then passes nulls and changes no colour.
     */
    private var errorColor: GBUIColor? = null
    /**
     * True from setErrorState until the next setNormalState, so repeated normal-state calls do not
     * reset header colours.
     */
    private var isError: Boolean = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Runs after the superclass constructor in every constructor, so the three child views are set
     * before initField or any other method can use them.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        radioField = findViewById(R.id.form_radio_field)

    }

    override fun initField(
        fieldObjectSettings: GBFieldObjectSettings,
        formUIParameters: FormUIParameters
    ) {
        super.initField(fieldObjectSettings, formUIParameters)

        // Gives the whole field a 30dp bottom margin inside its own bounds.
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        selectionBoxStyle = Settings.getGbsettingsSectionsCheckbox(fieldObjectSettings.sectionId)

        // Applies the section's radio styling, taking RTL into account, plus the header fonts. The
        // header colours restored later come from these same fonts.
        selectionBoxStyle?.let {
            errorColor = GBUIColor(it.errorColor)
            radioField.setGBSettingsField(it, mIsRtl)
            fieldTitle.setGBSettingsFont(it.headerTitleFont)
            fieldSubtitle.setGBSettingsFont(it.headerHelperFont)
        }

        val fieldTitleText = fieldObjectSettings.displayTitle
        val fieldSubtitleText = fieldObjectSettings.instructions

        // An empty title uses GONE, so it takes no space in the layout.
        if(fieldTitleText.isNotEmpty()) {
            fieldTitle.visibility = VISIBLE
            fieldTitle.text = fieldTitleText
        } else {
            fieldTitle.visibility = GONE
        }

        if(fieldSubtitleText.isNotEmpty()) {
            fieldSubtitle.visibility = VISIBLE
            fieldSubtitle.text = fieldSubtitleText
        } else {
            fieldSubtitle.visibility = GONE
        }

        // The 14dp gap goes under the lowest visible header. For example, with a title but an
        // empty subtitle, the title gets the padding; with both empty, neither does.
        if(fieldSubtitle.visibility == VISIBLE) {
            fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        } else if(fieldTitle.visibility == VISIBLE) {
            fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        }


    }

    /**
     * defaultChoice is an index into choicesArray. For example, with 3 choices, index 1 selects
     * the second text, while -1 or 3 clears the group.
     */
    fun manageRadioButtons(choicesArray: ArrayList<String>, defaultChoice: Int) {
        radioField.setRadioButtonList(choicesArray)

        if(defaultChoice != -1 && defaultChoice < choicesArray.size)
            // The button is selected by its text, not by its index.
            radioField.selectRadioButton(choicesArray[defaultChoice])
        else
            radioField.radioGroup.clearCheck()
    }

    override fun animateFieldError() {
        playErrorAnimation()
    }

    override fun setErrorState() {
        // Both headers take the same error colour.
        changeTitleBreakColors(errorColor?.toInt(), errorColor?.toInt())
        isError = true
    }

    override fun setNormalState() {
        if (isError) {
            isError = false
            // Restores each header to its own font colour from the section style; a null colour
            // leaves that header unchanged.
            changeTitleBreakColors(selectionBoxStyle?.headerTitleFont?.color, selectionBoxStyle?.headerHelperFont?.color)
        }
    }

    /**
     * The radio field needs no last-field handling, so this does nothing.
     */
    override fun manageLastField() {

    }

    private fun playErrorAnimation() {
        // The 5dp bounce offset is negated in RTL layouts, so both headers shake in the mirrored
        // direction. Both animations run for 300ms.
        val coeffRtl = if(mIsRtl) -1f else 1f
        GBUIViewAnimator.init(fieldTitle)
                .bounce((GBUiUtils.convertDpToPixel(5, context)) * coeffRtl, 0f)
                .duration(300L)
                .build().play()
        GBUIViewAnimator.init(fieldSubtitle)
                .bounce((GBUiUtils.convertDpToPixel(5, context)) * coeffRtl, 0f)
                .duration(300L)
                .build().play()
    }

    /**
     * Only headers that are VISIBLE and have a non-null colour are recoloured.
     */
    private fun changeTitleBreakColors(titleColor: Int?, helperColor: Int?) {
        if (fieldTitle.visibility == VISIBLE && titleColor != null)
            fieldTitle.setTextColor(titleColor)
        if (fieldSubtitle.visibility == VISIBLE && helperColor != null)
            fieldSubtitle.setTextColor(helperColor)
    }

    interface OnSelectedRadioListener {
        fun onSelectedRadio(selectedOptionValue: String)
    }

    /**
     * This replaces the group's single change listener. A null argument leaves a listener that
     * does nothing, and each change passes the group's current selected text, not the checked id.
     */
    fun setOnCheckListener(onCheckedListener: OnSelectedRadioListener?) {
        radioField.radioGroup.setOnCheckedChangeListener { _, _ ->
            onCheckedListener?.onSelectedRadio(radioField.selectedRadioText)
        }
    }

}
