/*
 * A settings row that adds a right-aligned text label to the base cell's extra container and
 * cycles it between the two distance units. nextUnitValue advances the stored unit, and the
 * property setter keeps the label text in step with it.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import java.util.Objects

class SettingsListDistanceUnitCell : SettingsListV3Cell {

    /**
     * Each unit's label is read once, when the enum is first used; a null from Languages throws at
     * that point with the given message.
     */
    enum class DistanceUnit(val languageString: String) {
        KILOMETERS(
            Objects.requireNonNull(
                Languages.getProfileV3SettingsDistanceKm(),
                "getProfileV3SettingsDistanceKm() must not be null"
            )
        ),
        MILES(
            Objects.requireNonNull(
                Languages.getProfileV3SettingsDistanceMiles(),
                "getProfileV3SettingsDistanceMiles() must not be null"
            )
        )
    }

    val distanceUnitTextView: GBTextView

    /**
     * The initial value is stored without running the setter, so the label shows no unit text
     * until distanceUnit is assigned.
     */
    var distanceUnit: DistanceUnit = DistanceUnit.KILOMETERS
        set(value) {
            field = value
            distanceUnitTextView.setText(value.languageString)
        }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        distanceUnitTextView = GBTextView(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        distanceUnitTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        // This container exists because the superclass constructor has already inflated the shared
        // layout into this view.
        findViewById<LinearLayout>(R.id.settings_cell_additional_container).addView(
            distanceUnitTextView,
            params
        )
    }

    fun initDistanceUnit(selectedColor: Int, clickListener: View.OnClickListener) {
        distanceUnitTextView.setTextColor(selectedColor)
        setOnClickListener(clickListener)
    }

    fun nextUnitValue(): DistanceUnit {
        val units = DistanceUnit.values()
        val currentUnitIndex = units.indexOf(distanceUnit) + 1
        // The index wraps around: from MILES (index 1) the next index is 2, which is not below
        // size 2, so KILOMETERS (index 0) is chosen.
        val newUnitIndex = if (currentUnitIndex < units.size) currentUnitIndex else 0
        val newUnit = units[newUnitIndex]
        distanceUnit = newUnit
        return newUnit
    }
}
