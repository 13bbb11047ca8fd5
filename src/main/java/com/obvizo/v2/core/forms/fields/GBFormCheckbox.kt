/*
 * A form field view that shows a checkbox group under an optional title and instructions line,
 * styled from the section's selection-box settings. initField has to run before the state methods,
 * because it loads selectionBoxStyle and errorColor, and setErrorState and setNormalState read
 * both to recolor only the header lines that are visible. animateFieldError shakes the title and
 * subtitle sideways. Checked values are read through selectedItemsList and written through
 * setSelectedItems, both backed by the inner checkbox field. All three constructors inflate the
 * same layout and bind the same three child views.
 */
package com.obvizo.v2.core.forms.fields

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.checkbox.GBCheckboxField
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

@SuppressLint("ViewConstructor")
open class GBFormCheckbox : GBFieldCommon {

    /**
     * Set by setErrorState and cleared by setNormalState.
     */
    private var isError = false
    /**
     * Copied from selectionBoxStyle in initField; it stays null when the section has no checkbox
     * style, and then setErrorState changes no colors.
     */
    private var errorColor: GBUIColor? = null
    private var selectionBoxStyle: GBSettingsSelectionBox? = null

    private val ID = R.layout.checkbox_field_form
    private val fieldTitle: GBTextView
    private val fieldSubtitle: GBTextView
    private val checkboxField: GBCheckboxField

    constructor(context: Context?) : super(context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        checkboxField = findViewById(R.id.form_checkbox_field)
    }

    override fun initField(gbfieldData: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(gbfieldData, formUIParameters)

        // Leaves 30dp below the whole field before the next row.
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(30f))

        selectionBoxStyle = Settings.getGbsettingsSectionsCheckbox(gbfieldData.sectionId)
        // With no checkbox settings for the section this block is skipped, so fonts stay as the
        // layout defines them.
        selectionBoxStyle?.apply {
            this@GBFormCheckbox.errorColor = this.errorColor

            // mIsRtl is passed along so the checkbox field can lay out for right-to-left text.
            checkboxField.setGBSettingsField(this, mIsRtl)

            fieldTitle.setGBSettingsFont(this.headerTitleFont)
            fieldSubtitle.setGBSettingsFont(this.headerHelperFont)
        }

        /* Field Title */
        val fieldTitle = gbfieldData.displayTitle
        // An empty display title hides the title view completely instead of leaving a blank line.
        if(fieldTitle.isNotEmpty()) {
            this.fieldTitle.visibility = View.VISIBLE
            this.fieldTitle.text = fieldTitle
        } else {
            this.fieldTitle.visibility = View.GONE
        }

        /* Field Instructions */
        val fieldSubtitle = gbfieldData.instructions
        if(fieldSubtitle.isNotEmpty()) {
            this.fieldSubtitle.visibility = View.VISIBLE
            this.fieldSubtitle.text = gbfieldData.instructions
        } else {
            this.fieldSubtitle.visibility = View.GONE
        }

        // The 14dp gap goes under the lowest visible header line: under the instructions when they
        // show, otherwise under the title, and nowhere if both are hidden.
        if (this.fieldSubtitle.visibility == View.VISIBLE) {
            this.fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        } else if (this.fieldTitle.visibility == View.VISIBLE) {
            this.fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
        }
    }

    override fun setErrorState() {
        // Title and instructions both take the one error color; a null errorColor gives two nulls,
        // which updateTextColors ignores.
        updateTextColors(errorColor?.toInt(), errorColor?.toInt()) //Change Error Color
        isError = true
    }

    override fun setNormalState() {
        isError = false
        // Normal colors come back from the style's header fonts; with no style both are null and
        // the error colors stay.
        val titleColor = selectionBoxStyle?.headerTitleFont?.color
        val helperColor = selectionBoxStyle?.headerHelperFont?.color
        updateTextColors(titleColor,helperColor) //Change Color back to normal
    }

    override fun animateFieldError() {
        playErrorAnimation() // Play Shake Animation
    }

    protected override fun manageLastField() {
        // do nothing
    }

    /**
     * Replaces the items offered by the checkbox group with the given choices.
     */
    fun manageCheckboxItems(choicesArray: ArrayList<String>) {
        checkboxField.checkBoxItemList = choicesArray;
    }

    private fun playErrorAnimation() {
        // The shake offset is mirrored for right-to-left: 5dp becomes +5dp converted to pixels in
        // left-to-right and the same value negated in right-to-left.
        val signFloat = if(mIsRtl) -1f else 1f
        // Calculate dp to pixel
        GBUIViewAnimator.init(fieldTitle).apply {
            bounce(GBUiUtils.convertDpToPixel(5, context).toFloat() * signFloat, 0f)
                    .duration(300)
                    .build()
                    .play()
        }
        GBUIViewAnimator.init(fieldSubtitle).apply {
            bounce(GBUiUtils.convertDpToPixel(5, context).toFloat() * signFloat, 0f)
                    .duration(300)
                    .build()
                    .play()
        }
    }

    //this method should change the colors of these title/subtitle TextViews in particular
    private fun updateTextColors(titleColor: Int?, helperColor: Int?){
        // Hidden views and null colors are skipped, so a view shown later keeps whatever color it
        // had.
        if (fieldTitle.visibility == View.VISIBLE && titleColor != null) {
            fieldTitle.setTextColor(titleColor)
        }
        if (fieldSubtitle.visibility == View.VISIBLE && helperColor != null) {
            fieldSubtitle.setTextColor(helperColor)
        }
    }

    fun setOnCheckListener(onCheckedListener: GBUICheckBoxField.OnCheckedListener?) {
        checkboxField.setCheckChangeListener(onCheckedListener)
    }

    /**
     * Read from the checkbox field on each access, so it always reflects the current checks.
     */
    val selectedItemsList: ArrayList<String>
        get() = checkboxField.getListItemsSelected()

    /**
     * An empty list unchecks everything; a non-empty list calls selectItem for each value without
     * calling cleanSelection first, so earlier checks are not cleared here.
     */
    fun setSelectedItems(selectedItems: ArrayList<String>) {
        if (selectedItems.isEmpty()){
            cleanSelection()
        } else {
            selectedItems.forEach {  checkboxField.selectItem(it) }
        }
    }

    private fun cleanSelection(){
        // Only children that are CheckBox instances are unchecked; any other child of the group is
        // left alone.
        val childCount: Int = checkboxField.getCheckBoxGroupView().childCount
        for (i in 0 until childCount) {
            if (checkboxField.getCheckBoxGroupView().getChildAt(i) is CheckBox) {
                (checkboxField.getCheckBoxGroupView().getChildAt(i) as CheckBox).isChecked = false
            }
        }
    }
}
