/*
 * A form field view that shows a section heading between fields: a title and an optional subtitle,
 * styled with the section's break fonts, with no input of its own. initField sets the padding,
 * applies the title and helper fonts, stores their colors in titleTextColor and helperTextColor,
 * and then fills or hides the two text views. The error, normal-state, animation and last-field
 * hooks from GBFieldCommon all do nothing, so a break never shows validation feedback.
 */
package com.obvizo.v2.core.forms.fields

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings

@SuppressLint("ViewConstructor")
open class GBFormFieldBreak : GBFieldCommon {

    private val ID = R.layout.form_field_break
    private val titleTextView: GBTextView;
    private val helperTextView: GBTextView;

    /**
     * Both colors start as white and are overwritten with the font colors in initField.
     */
    var titleTextColor: Int = Color.WHITE
    var helperTextColor: Int = Color.WHITE

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(ID, this, true)
        titleTextView = findViewById(R.id.field_break_title)
        helperTextView = findViewById(R.id.field_break_subtitle)
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)

        // The 40dp top padding separates the break from the field above it; 24dp is kept below it.
        val createdPadding = UiUtils.convertDpToPixel(40f, context)
        val defaultPadding = UiUtils.convertDpToPixel(24f)

        setPadding(0, createdPadding,0,defaultPadding)

        // Each font's color is stored in its public property before the font is applied to its
        // text view.
        Settings.getGbsettingsSectionstitleBreaktitleFont(fieldObjectSettings.sectionId).let{
            titleTextColor = it.color
            titleTextView.setGBSettingsFont(it)
        }

        Settings.getGbsettingsSectionstitleBreakhelperFont(fieldObjectSettings.sectionId).let{
            helperTextColor = it.color
            helperTextView.setGBSettingsFont(it)
        }

        /* section's field title|subtitle*/
        val title = fieldObjectSettings.displayTitle

        // An empty display title hides the title view.
        if(title.isNotEmpty()){
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }

        /* subtitle */
        val subtitleString: CharSequence? = Settings.getGbsettingsSectionsFieldsSubtitle(fieldObjectSettings.sectionId,fieldObjectSettings.fieldId)
        if(subtitleString.isNullOrEmpty()) {
            helperTextView.visibility = View.GONE
        } else {
            helperTextView.text = subtitleString
        }
    }

    override fun setErrorState() {
       // Not applied
    }

    override fun setNormalState() {
        // Not applied
    }

    override fun animateFieldError() {
        // no action applied here...
    }

    protected override fun manageLastField() {
        // do nothing
    }
}
