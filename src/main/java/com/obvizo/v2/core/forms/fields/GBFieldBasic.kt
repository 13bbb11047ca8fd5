/*
 * Wraps one GBTextFieldV2 in the common field cell. initField first runs the base setup, then
 * styles the field from the section's settings. It sets single or multi line and builds the field,
 * then fills in title, hint, helper text and the keyboard type chosen by inputTypeOf. Subclasses
 * change only the keyboard by overriding inputTypeOf. bindData and the watcher pair let a reused
 * cell show a new value and swap its change listener.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldType

/**
 * A text field of a form: single line, mail, name, phone, website, number or paragraph.
 */
open class GBFieldBasic(context: Context?) : GBFieldCommon(context) {

    /**
     * Property initializers run before the init block, so textField already exists when it is
     * added.
     */
    val textField = GBTextFieldV2(getContext())
    private var textWatcher: TextWatcher? = null

    init {
        addView(textField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun initField(fieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(fieldObjectSettings, formUIParameters)
        // Styling and line mode are set before build(), and the texts and input type after it.
        // Keep that order when adding settings.
        textField.setGBSettingsField(Settings.getGbsettingsSectionsField(fieldObjectSettings.sectionId), mIsRtl)
        val paragraph = fieldObjectSettings.fieldType == FormsFieldType.PARAGRAPH
        textField.setSingleLine(!paragraph)
        // A paragraph starts at least four lines tall.
        if (paragraph) textField.setMinLines(4)
        textField.build()
        textField.title = fieldObjectSettings.displayTitle
        textField.hint = fieldObjectSettings.placeholder
        textField.helperText = fieldObjectSettings.instructions
        textField.viewEditText.inputType = inputTypeOf(fieldObjectSettings.fieldType)
    }

    /**
     * Any type not listed, such as a single-line field, gets plain text that capitalises
     * sentences. NUMBER allows both a decimal point and a minus sign.
     */
    protected open fun inputTypeOf(type: FormsFieldType): Int = when (type) {
        FormsFieldType.MAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        FormsFieldType.PHONE -> InputType.TYPE_CLASS_PHONE
        FormsFieldType.WEBSITE -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        FormsFieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        FormsFieldType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        FormsFieldType.PARAGRAPH -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    }

    fun bindData(value: String) {
        // Setting only a changed value avoids firing the text watchers and resetting the cursor
        // when a cell is rebound with its current text.
        if (textField.getText() != value) textField.setText(value)
    }

    /**
     * Only the last watcher is remembered. Call clearTextWatcher before setting another, or the
     * earlier one stays attached and cannot be removed here.
     */
    fun setTextWatcher(watcher: TextWatcher) {
        textWatcher = watcher
        textField.viewEditText.addTextChangedListener(watcher)
    }

    fun clearTextWatcher() {
        textWatcher?.let { textField.viewEditText.removeTextChangedListener(it) }
        textWatcher = null
    }

    override fun setErrorState() {
        textField.isError = true
    }

    override fun setNormalState() {
        textField.isError = false
    }

    override fun animateFieldError() {
        shake(textField)
    }

    override fun manageLastField() {
        // The last field's keyboard shows Done, and every other field shows Next.
        textField.viewEditText.imeOptions = if (isLastField) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
    }
}
