/*
 * Shows a dropdown whose look comes from a settings field. It sets arrow icons for the field's
 * normal, focused and completed states, builds a field style from the field, and chooses a
 * title-in or title-out view style. Bottom padding follows the helper text: a watcher on the
 * helper view and the spacingEnabled setter both call updateFieldSpacing. That method picks a
 * spacing from the style and from whether the helper text is empty, then applyFieldSpacing uses it
 * as bottom padding, but only while spacing is enabled. Selecting an item triggers the dropdown
 * selection feedback.
 */
package com.obvizo.v2.core.common.views.dropdown

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper

class GBDropdown : GBUIDropdown {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Configuration methods
     */

    fun setGBSettingsField(gbSettingsField: GBSettingsField) {
        // Defaults to left-to-right and to the layout named by the field.
        setGBSettingsField(gbSettingsField, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, isRtl: Boolean) {
        setGBSettingsField(gbSettingsField, isRtl, false)
    }

    fun setGBSettingsField(gbSettingsField: GBSettingsField, isRtl: Boolean, forceTitleOutStyle: Boolean) {
        // The icon keys are set before buildGBFieldStyle runs, so the built style can pick them
        // up.
        gbSettingsField.setIconsKey("", "arrow_drop_down")
        gbSettingsField.focus.setIconsKey("", "arrow_drop_up")
        gbSettingsField.complete.setIconsKey("", "arrow_drop_down")
        val style = GBSettingsHelper.buildGBFieldStyle(gbSettingsField, isRtl)
        // isRtl only reaches the built style; the view itself is always laid out left-to-right.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        // When forceTitleOutStyle is true, gbSettingsField.layout is ignored.
        if (forceTitleOutStyle)
            viewStyle = GBUIDropdownTitleOutStyle(this, style)
        else
            setLayout(gbSettingsField.layout, style)
        // The spacing depends on whether the helper text is empty, so it is recomputed after every
        // change to that text.
        helperView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateFieldSpacing()
            }
        })
        // This assignment replaces any selection listener set earlier.
        onItemSelectionListener = (object : OnItemSelectionListener {
            override fun onItemSelected(position: Int, item: String, view: View?) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SELECTDROPDOWN, this@GBDropdown)
            }
            override fun onNothingSelected() {}
        })
    }

    /**
     * A layout that matches neither constant leaves viewStyle unchanged.
     */
    fun setLayout(layout: String, fieldStyle: GBUIFieldStyle) {
        when (layout) {
            GBSettingsField.FIELDS_TITLEIN -> viewStyle = GBUIDropdownTitleInStyle(this, fieldStyle)
            GBSettingsField.FIELDS_TITLEUP -> viewStyle = GBUIDropdownTitleOutStyle(this, fieldStyle)
        }
    }

    /**
     * Layout related methods
     */

    private var fieldSpacing = 0
    /**
     * The setter applies the spacing at once. While this stays false, updates reset the bottom
     * padding to 0.
     */
    var spacingEnabled: Boolean = false
        set(value) {
            field = value
            updateFieldSpacing()
        }

    /**
     * With a title-in style and empty helper text this gives getPx(10). With a title-out style and
     * some helper text it gives getPx(24).
     */
    private fun updateFieldSpacing() {
        fieldSpacing = if (viewStyle is GBUIDropdownTitleInStyle) {
            if (helperText.isEmpty()) getPx(10) else getPx(18)
        } else {
            if (helperText.isEmpty()) getPx(4) else getPx(24)
        }
        applyFieldSpacing()
    }

    /**
     * Only the bottom padding changes; the left, top and right padding are passed back unchanged.
     */
    private fun applyFieldSpacing() {
        if (spacingEnabled)
            setPadding(paddingLeft, paddingTop, paddingRight, fieldSpacing)
        else
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
    }
}
