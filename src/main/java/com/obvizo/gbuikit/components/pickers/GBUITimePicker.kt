/*
 * Provides a time picker view with hours, minutes and seconds columns, built from an inflated
 * layout of three GBUIBasePicker wheels, labels, separators and a highlight bar. A wheel's
 * ValueChangedListener writes the new value into selectedTime. selectedTime is clamped between
 * minTime and maxTime, and correctTimeValue zeroes the components of disabled columns. The new
 * selection is then reported as total seconds to onSelectedTimeChangedListener. A change of hours
 * or minutes rebuilds the next column's list from the gap left to maxTime and the start at
 * minTime, and setting either bound or enabling a column rebuilds all three lists. setCurrentTime
 * arms per-column skip flags so that its own selections can be kept from the listener.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

class GBUITimePicker : RelativeLayout {
    /**
     * Immutable hours, minutes and seconds. The private constructor stores components as given, so
     * instances come only from the factories below, and new does not carry overflow: new(seconds =
     * 90) keeps 90 seconds and a value of 90.
     */
    class GBUITime
    private constructor(
            val seconds: Int,
            val minutes: Int,
            val hours: Int) {

        // Total seconds: 1 h 2 min 3 s gives 3 + 120 + 3600 = 3723. Every range check in the
        // picker compares this number.
        val value: Int
            get() = seconds + (minutes * 60) + (hours * 60 * 60)

        companion object {
            // Builds a time from raw components, with zero defaults and no range check.
            fun new(seconds: Int = 0, minutes: Int = 0, hours: Int = 0): GBUITime {
                return GBUITime(seconds, minutes, hours)
            }

            // Splits a minute count into hours and remaining minutes, so 135 gives 2 h 15 min. A
            // negative count yields a zero time through newFromHours.
            fun newFromMinutes(minutes: Int): GBUITime {
                if (minutes < 0) return newFromHours(0)

                val hours = minutes / 60
                return GBUITime(0, minutes - (hours * 60), hours)
            }

            fun newFromHours(hours: Int): GBUITime {
                // Negative hours collapse to a zero time rather than being rejected.
                if (hours < 0) return GBUITime(0, 0, 0)

                return GBUITime(0, 0, hours)
            }
        }
    }

    interface OnSelectedTimeChangedListener {
        /**
         * Receives the selection as total seconds, that is GBUITime.value widened to Long.
         */
        fun onSelectedTimeChanged(newTime: Long)
    }

    private val LAYOUT_ID = R.layout.gb_timepicker
    /**
     * Highest second and minute a column can list; the minute and second ranges are capped here
     * even when maxTime leaves more room.
     */
    private val SECONDS_LIMIT = 59
    private val MINUTES_LIMIT = 59

    var onSelectedTimeChangedListener: OnSelectedTimeChangedListener? = null
    /**
     * Width in characters that formatValueDisplay pads to. It is recomputed from the longest
     * displayed entry after each list rebuild, so it starts at 0 and values stay unpadded until
     * the first rebuild.
     */
    private var maxCharactersInTimeValues: Int = 0
    /**
     * Set by setCurrentTime from shouldSkipNonActionEvents. The next numeric event from that
     * column still updates selectedTime but does not notify, and the listener then clears the
     * flag.
     */
    private var skipNextHoursChangeEvent = false
    private var skipNextMinutesChangeEvent = false
    private var skipNextSecondsChangeEvent = false

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Property initializers declared below run before this body and assign fields directly, so
        // no setter touches the lateinit views before they are looked up here.
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LAYOUT_ID, this, true)

        viewTimePickerHighlight = findViewById<View>(R.id.viewTimePickerHighlight)

        viewTimePickerHoursLabel = findViewById<GBUITextView>(R.id.viewTimePickerHoursLabel)
        viewTimePickerMinutesLabel = findViewById<GBUITextView>(R.id.viewTimePickerMinutesLabel)
        viewTimePickerSecondsLabel = findViewById<GBUITextView>(R.id.viewTimePickerSecondsLabel)

        viewTimePickerHours = findViewById<GBUIBasePicker>(R.id.viewTimePickerHours)
        viewTimePickerMinutes = findViewById<GBUIBasePicker>(R.id.viewTimePickerMinutes)
        viewTimePickerSeconds = findViewById<GBUIBasePicker>(R.id.viewTimePickerSeconds)

        viewTimePickerHoursSeparator = findViewById<GBUITextView>(R.id.viewTimePickerHoursSeparator)
        viewTimePickerMinutesSeparator = findViewById<GBUITextView>(R.id.viewTimePickerMinutesSeparator)

        viewTimePickerHoursContainer = findViewById<LinearLayout>(R.id.viewTimePickerHoursContainer)
        viewTimePickerMinutesContainer = findViewById<LinearLayout>(R.id.viewTimePickerMinutesContainer)
        viewTimePickerSecondsContainer = findViewById<LinearLayout>(R.id.viewTimePickerSecondsContainer)

        // minTime is set first while maxTime is still its zero default, so the minTime setter's
        // check passes with 0 <= 0. maxTime then becomes 24:59:59, and each setter rebuilds the
        // lists.
        minTime = GBUITime.new()
        maxTime = GBUITime.new(SECONDS_LIMIT, MINUTES_LIMIT, 24)

        // Selects the zero defaults on each wheel. Listeners are attached only afterwards by the
        // enable calls, and the skip flags armed here are cleared only inside those listeners.
        setCurrentTime(selectedTime)

        // Each enable call attaches that column's listener and re-applies minTime and maxTime
        // through correctTimeValue.
        enableHours(true)
        enableMinutes(true)
        enableSeconds(true)

        // Once sizes are known, place the highlight on the middle row and center the separators on it
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the placement runs for a single pre-draw pass.
                viewTreeObserver.removeOnPreDrawListener(this)
                val rowHeight = viewTimePickerHours.rowHeight
                // One row height below the hours wheel's top, so rowHeight 40 at y 10 gives 50.
                val yPos = viewTimePickerHours.y + rowHeight * 1

                val params = viewTimePickerHighlight.layoutParams
                // Sized only while the layout params still have a zero dimension, so a size given
                // in the layout is kept; updateHighlightPosition applies the same check.
                if (params.width == 0 || params.height == 0) {
                    params.width = this@GBUITimePicker.width
                    params.height = rowHeight
                    viewTimePickerHighlight.y = yPos
                }

                // Vertical center of the highlighted row. Each separator's y is this value minus
                // half its own height, so center 70 and height 20 place it at 60.
                val yPosWithOffset = yPos + (rowHeight / 2)

                var diff = yPosWithOffset - (viewTimePickerHoursSeparator.viewHeight / 2)
                this@GBUITimePicker.viewTimePickerHoursSeparator.y = diff
                diff = yPosWithOffset - (this@GBUITimePicker.viewTimePickerMinutesSeparator.viewHeight / 2)
                this@GBUITimePicker.viewTimePickerMinutesSeparator.y = diff
                this@GBUITimePicker.requestLayout()

                // Returning true lets the current draw go ahead.
                return true
            }
        })

        // Falls back to square corners when no context is available.
        val radius = context?.resources?.getDimension(R.dimen.gb_border_corner_radius_squarerounded) ?: 0f

        highlightDrawable.shape = GradientDrawable.RECTANGLE
        highlightDrawable.cornerRadius = radius
        viewTimePickerHighlight.background = highlightDrawable
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    var minTime: GBUITime = GBUITime.new()
        set(value) {
            // Rejected silently when negative or above maxTime. Otherwise it is stored with
            // disabled components zeroed, and all three lists are rebuilt.
            val time = correctTimeValue(value)
            if (time.value < 0 || time.value > maxTime.value) return

            field = time
            updateValuesDisplayed()
        }

    var maxTime: GBUITime = GBUITime.new()
        set(value) {
            val time = correctTimeValue(value)
            // Rejected silently when below minTime, so setting the bounds needs an order. To move
            // the range above the old maximum, raise maxTime before minTime.
            if (time.value < minTime.value) return

            field = time
            updateValuesDisplayed()
        }

    // Out-of-range values are clamped to minTime / maxTime
    var selectedTime: GBUITime = GBUITime.new()
        /**
         * Clamping stores the minTime or maxTime instance itself: with bounds 600..3600, a value
         * of 4000 becomes maxTime. The setter only stores; it neither rebuilds lists nor notifies.
         */
        private set(value) {
            val time = correctTimeValue(value)
            if (time.value >= minTime.value && time.value <= maxTime.value) {
                field = time
            } else if (time.value < minTime.value) {
                field = minTime
            } else if (time.value > maxTime.value) {
                field = maxTime
            }
        }

    var hoursEnabled: Boolean = true
        private set

    var minutesEnabled: Boolean = true
        private set

    var secondsEnabled: Boolean = true
        private set

    private var highlightEnabled_: Boolean = false
    /**
     * Backed by highlightEnabled_ and mirrored onto the highlight view as VISIBLE or GONE on each
     * assignment.
     */
    var highlightEnabled: Boolean
        get() = highlightEnabled_
        set(value) {
            highlightEnabled_ = value
            viewTimePickerHighlight.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Background of the highlight view. The constructor makes it a rounded rectangle, and
     * setHighlightColor fills it.
     */
    val highlightDrawable = GradientDrawable()

    val hoursLabel: GBUITextView
        get() = viewTimePickerHoursLabel

    val minutesLabel: GBUITextView
        get() = viewTimePickerMinutesLabel

    val secondsLabel: GBUITextView
        get() = viewTimePickerSecondsLabel

    var labelsFont: GBUIFont = GBUIFont()
        set(font) {
            field = font
            viewTimePickerHoursLabel.font = this.labelsFont
            viewTimePickerMinutesLabel.font = this.labelsFont
            viewTimePickerSecondsLabel.font = this.labelsFont
        }

    /**
     * Also assigns separatorsFont, which replaces any separator font set earlier; set
     * separatorsFont afterwards to keep a different one.
     */
    var pickersFont: GBUIFont = GBUIFont()
        set(font) {
            field = font
            viewTimePickerHours.pickerFont = this.pickersFont
            viewTimePickerMinutes.pickerFont = this.pickersFont
            viewTimePickerSeconds.pickerFont = this.pickersFont
            separatorsFont = this.pickersFont
        }

    var separatorsFont: GBUIFont = GBUIFont()
        set(font) {
            field = font
            viewTimePickerHoursSeparator.font = this.separatorsFont
            viewTimePickerMinutesSeparator.font = this.separatorsFont
        }

    /**
     * When true, setCurrentTime arms the skip flags so that its own selections are not reported to
     * onSelectedTimeChangedListener.
     */
    var shouldSkipNonActionEvents = true

    private lateinit var viewTimePickerHighlight: View

    private lateinit var viewTimePickerHoursLabel: GBUITextView
    private lateinit var viewTimePickerMinutesLabel: GBUITextView
    private lateinit var viewTimePickerSecondsLabel: GBUITextView

    private lateinit var viewTimePickerHours: GBUIBasePicker
    private lateinit var viewTimePickerMinutes: GBUIBasePicker
    private lateinit var viewTimePickerSeconds: GBUIBasePicker

    private lateinit var viewTimePickerHoursSeparator: GBUITextView
    private lateinit var viewTimePickerMinutesSeparator: GBUITextView

    private lateinit var viewTimePickerHoursContainer: LinearLayout
    private lateinit var viewTimePickerMinutesContainer: LinearLayout
    private lateinit var viewTimePickerSecondsContainer: LinearLayout

    /**
     * Finds the longest entry across the current lists of all three wheels; lists 0..24, 0..59 and
     * 0..59 give 2.
     */
    private fun updateMaxCharactersInTimeValues() {
        var numberOfCharactersHours = 0
        for (value in viewTimePickerHours.displayedValues) {
            if (value.length > numberOfCharactersHours) {
                numberOfCharactersHours = value.length
            }
        }

        var numberOfCharactersMinutes = 0
        for (value in viewTimePickerMinutes.displayedValues) {
            if (value.length > numberOfCharactersMinutes) {
                numberOfCharactersMinutes = value.length
            }
        }

        var numberOfCharactersSeconds = 0
        for (value in viewTimePickerSeconds.displayedValues) {
            if (value.length > numberOfCharactersSeconds) {
                numberOfCharactersSeconds = value.length
            }
        }

        maxCharactersInTimeValues = maxOf(
                numberOfCharactersHours,
                numberOfCharactersMinutes,
                numberOfCharactersSeconds
        )
    }

    /**
     * Same placement as the constructor's pre-draw step, without moving the separators. It has no
     * effect once the highlight has a non-zero layout size.
     */
    private fun updateHighlightPosition() {
        val rowHeight = viewTimePickerHours.rowHeight
        val yPos = viewTimePickerHours.y + rowHeight * 1

        val params = viewTimePickerHighlight.layoutParams
        if (params.width == 0 || params.height == 0) {
            params.width = width
            params.height = rowHeight
            viewTimePickerHighlight.y = yPos
        }
    }

    /**
     * Left-pads with zeros to maxCharactersInTimeValues, so width 2 turns 5 into "05". Values that
     * are already as wide or wider, or a width of 0, come back unchanged.
     */
    private fun formatValueDisplay(intValue: Int): String {
        var timeString = intValue.toString()
        val delta = maxCharactersInTimeValues - timeString.length

        if (delta > 0) {
            timeString = "0".repeat(delta) + timeString
        }

        return timeString
    }

    // Disabled components are forced to zero
    private fun correctTimeValue(time: GBUITime): GBUITime {
        var hours = time.hours
        var minutes = time.minutes
        var seconds = time.seconds

        if (!hoursEnabled) hours = 0
        if (!minutesEnabled) minutes = 0
        if (!secondsEnabled) seconds = 0

        return GBUITime.new(seconds, minutes, hours)
    }

    private fun updateMinuteValuesDisplayed(): Boolean {
        // Seconds left from the selection up to maxTime, which bounds how far the minute list
        // reaches.
        val deltaInSeconds = maxTime.value - selectedTime.value
        val minutesToDisplay = arrayListOf<String>()

        // Current minute plus the whole minutes left from its start. For selected 1:10:20 and
        // maxTime 1:30:00, delta is 1180 and the maximum is 10 + (20 + 1180) / 60 = 30.
        var max = selectedTime.minutes + ((selectedTime.seconds + deltaInSeconds) / 60)
        if (max > MINUTES_LIMIT) {
            max = MINUTES_LIMIT
        }

        // Minutes below minTime's minute are cut only within minTime's hour; any later hour starts
        // at 0.
        val min = if (this.selectedTime.hours > this.minTime.hours) 0 else this.minTime.minutes
        for (index in min..max) {
            minutesToDisplay.add(formatValueDisplay(index))
        }

        // The previous minute string is captured before the list is replaced, so it can be
        // reselected and looked up afterwards.
        val selectedMinutes = viewTimePickerMinutes.currentValue
        viewTimePickerMinutes.displayedValues = minutesToDisplay

        if (viewTimePickerMinutes.displayedValues.size > 3) {
            viewTimePickerMinutes.selectValue(selectedMinutes)
        }

        updateMaxCharactersInTimeValues()

        // False when the previous minute dropped out of the new range; the hours listener then
        // withholds its notification.
        return viewTimePickerMinutes.displayedValues.contains(selectedMinutes)
    }

    private fun updateSecondValuesDisplayed(): Boolean {
        val deltaInSeconds = maxTime.value - selectedTime.value
        val secondsToDisplay = arrayListOf<String>()

        // Selected 0:00:10 with maxTime 0:00:30 lists up to 30. Selected 1:29:40 with maxTime
        // 1:30:00 reaches 60 and is capped to 59.
        val max = if (selectedTime.seconds + deltaInSeconds > SECONDS_LIMIT) SECONDS_LIMIT else selectedTime.seconds + deltaInSeconds
        // Starts at minTime's seconds only when neither the selected hour nor the selected minute
        // exceeds minTime's, with each component compared on its own.
        val min = if (selectedTime.hours > minTime.hours || selectedTime.minutes > minTime.minutes) 0 else minTime.seconds
        for (index in min..max) {
            secondsToDisplay.add(formatValueDisplay(index))
        }

        val selectedSeconds = viewTimePickerSeconds.currentValue
        viewTimePickerSeconds.displayedValues = secondsToDisplay

        if (viewTimePickerSeconds.displayedValues.size > 3) {
            viewTimePickerSeconds.selectValue(selectedSeconds)
        }

        updateMaxCharactersInTimeValues()

        // The minutes listener uses this result to decide whether to notify.
        return viewTimePickerSeconds.displayedValues.contains(selectedSeconds)
    }

    /**
     * Rebuilds all three lists from minTime, maxTime and selectedTime, with the same minute and
     * second bounds as the two methods above. It does not reselect the previous values.
     */
    private fun updateValuesDisplayed() {
        val deltaInSeconds = maxTime.value - selectedTime.value

        val hoursToDisplay = arrayListOf<String>()
        // From minTime's hour up to the selected hour plus the whole hours left before maxTime,
        // counted from the start of the selected hour, e.g. selected 1 with 7200 s left gives 1..3.
        for (index in minTime.hours..(selectedTime.hours + ((selectedTime.minutes * 60 + selectedTime.seconds + deltaInSeconds) / (60 * 60)))) {
            hoursToDisplay.add(formatValueDisplay(index))
        }

        val minutesToDisplay = arrayListOf<String>()

        var max = selectedTime.minutes + ((selectedTime.seconds + deltaInSeconds) / 60)
        if (max > MINUTES_LIMIT) {
            max = MINUTES_LIMIT
        }

        val min = if (this.selectedTime.hours > this.minTime.hours) 0 else this.minTime.minutes
        for (index in min..max) {
            minutesToDisplay.add(formatValueDisplay(index))
        }

        val secondsToDisplay = arrayListOf<String>()
        val secondsToDisplayMax = if (selectedTime.seconds + deltaInSeconds > SECONDS_LIMIT) SECONDS_LIMIT else selectedTime.seconds + deltaInSeconds
        val secondsToDisplayMin = if (selectedTime.hours > minTime.hours || selectedTime.minutes > minTime.minutes) 0 else minTime.seconds
        for (index in secondsToDisplayMin..secondsToDisplayMax) {
            secondsToDisplay.add(formatValueDisplay(index))
        }

        // All lists are assigned only after they are built, and the padding width is recomputed
        // only afterwards, so these strings use the width from the previous rebuild.
        viewTimePickerHours.displayedValues = hoursToDisplay
        viewTimePickerMinutes.displayedValues = minutesToDisplay
        viewTimePickerSeconds.displayedValues = secondsToDisplay

        updateMaxCharactersInTimeValues()
    }

    fun setCurrentTime(time: GBUITime) {
        // Disabled columns are zeroed and left alone. selectedTime itself changes only when the
        // wheels report the new values through their listeners.
        val timeToSet = correctTimeValue(time)
        if (hoursEnabled) {
            skipNextHoursChangeEvent = shouldSkipNonActionEvents
            viewTimePickerHours.selectValue(formatValueDisplay(timeToSet.hours))
        }

        if (minutesEnabled) {
            skipNextMinutesChangeEvent = shouldSkipNonActionEvents
            viewTimePickerMinutes.selectValue(formatValueDisplay(timeToSet.minutes))
        }

        if (secondsEnabled) {
            skipNextSecondsChangeEvent = shouldSkipNonActionEvents
            viewTimePickerSeconds.selectValue(formatValueDisplay(timeToSet.seconds))
        }
    }

    /**
     * Hiding a column also detaches its listener, so that wheel no longer changes selectedTime.
     * The separator after hours follows the hours column.
     */
    fun enableHours(enabled: Boolean) {
        hoursEnabled = enabled
        if (enabled) {
            viewTimePickerHours.valueChangedListener = this.getHoursValueChangedListener()
            viewTimePickerHoursContainer.visibility = View.VISIBLE
            viewTimePickerHoursSeparator.visibility = View.VISIBLE
        } else {
            viewTimePickerHours.valueChangedListener = null
            viewTimePickerHoursContainer.visibility = View.GONE
            viewTimePickerHoursSeparator.visibility = View.GONE
        }

        // minTime is re-applied before maxTime. Zeroing can only lower both, so minTime still
        // passes against the old maxTime, and the new maxTime is then checked against it.
        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)
        updateHighlightPosition()
    }

    fun enableMinutes(enabled: Boolean) {
        minutesEnabled = enabled
        if (enabled) {
            viewTimePickerMinutes.valueChangedListener = this.getMinutesValueChangedListener()
            viewTimePickerMinutesContainer.visibility = View.VISIBLE
            // The separator after the minutes column shows only before a seconds column.
            viewTimePickerMinutesSeparator.visibility = if (secondsEnabled) View.VISIBLE else View.GONE
        } else {
            viewTimePickerMinutes.valueChangedListener = null
            viewTimePickerMinutesContainer.visibility = View.GONE
            viewTimePickerMinutesSeparator.visibility = View.GONE
        }

        // Same order and reasoning as in enableHours.
        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)
        updateHighlightPosition()
    }

    fun enableSeconds(enabled: Boolean) {
        secondsEnabled = enabled
        if (enabled) {
            viewTimePickerSeconds.valueChangedListener = this.getSecondsValueChangedListener()
            viewTimePickerSecondsContainer.visibility = View.VISIBLE
            // The separator after the minutes column sits before the seconds column, so it is
            // hidden with seconds and shown with seconds while minutes are shown.
            viewTimePickerMinutesSeparator.visibility = if (minutesEnabled) View.VISIBLE else View.GONE
        } else {
            viewTimePickerSeconds.valueChangedListener = null
            viewTimePickerSecondsContainer.visibility = View.GONE
            viewTimePickerMinutesSeparator.visibility = View.GONE
        }

        // Same order and reasoning as in enableHours.
        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)
        updateHighlightPosition()
    }

    fun setSeparator(text: String) {
        viewTimePickerHoursSeparator.text = text
        viewTimePickerMinutesSeparator.text = text
    }

    private fun getHoursValueChangedListener(): ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(newValue: String?) {
                // Null or non-numeric strings are ignored, and padded values such as "05" parse to
                // 5.
                newValue?.toIntOrNull()?.let {
                    // Goes through the clamping setter, so the stored hour can differ from the one
                    // the wheel shows.
                    this@GBUITimePicker.selectedTime = GBUITime.new(this@GBUITimePicker.selectedTime.seconds, this@GBUITimePicker.selectedTime.minutes, it)

                    // The minute list is rebuilt even when this event is skipped, because that
                    // call comes before the skip check. Notification needs the previous minute
                    // still offered, or minutes hidden, and no skip.
                    if ((!this@GBUITimePicker.minutesEnabled || (this@GBUITimePicker.minutesEnabled && this@GBUITimePicker.updateMinuteValuesDisplayed())) && !skipNextHoursChangeEvent) {
                        this@GBUITimePicker.onSelectedTimeChangedListener?.onSelectedTimeChanged(this@GBUITimePicker.selectedTime.value.toLong())
                    }
                    // Cleared after each numeric event, so one setCurrentTime withholds at most
                    // one notification per column.
                    skipNextHoursChangeEvent = false
                }
            }
        }
    }

    private fun getMinutesValueChangedListener(): ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(newValue: String?) {
                newValue?.toIntOrNull()?.let {
                    this@GBUITimePicker.selectedTime = GBUITime.new(this@GBUITimePicker.selectedTime.seconds, it, this@GBUITimePicker.selectedTime.hours)

                    // Mirrors the hours listener one level down: the seconds list is rebuilt, and
                    // notification depends on the previous second still being in it.
                    if ((!this@GBUITimePicker.secondsEnabled || (this@GBUITimePicker.secondsEnabled && this@GBUITimePicker.updateSecondValuesDisplayed())) && !skipNextMinutesChangeEvent) {
                        this@GBUITimePicker.onSelectedTimeChangedListener?.onSelectedTimeChanged(this@GBUITimePicker.selectedTime.value.toLong())
                    }
                    skipNextMinutesChangeEvent = false
                }
            }
        }
    }

    private fun getSecondsValueChangedListener(): ValueChangedListener {
        return object : ValueChangedListener {
            override fun onValueChanged(newValue: String?) {
                newValue?.toIntOrNull()?.let {
                    this@GBUITimePicker.selectedTime = GBUITime.new(it, this@GBUITimePicker.selectedTime.minutes, this@GBUITimePicker.selectedTime.hours)

                    // Seconds have no dependent column, so only the skip flag gates the
                    // notification.
                    if (!skipNextSecondsChangeEvent)
                        this@GBUITimePicker.onSelectedTimeChangedListener?.onSelectedTimeChanged(this@GBUITimePicker.selectedTime.value.toLong())
                    skipNextSecondsChangeEvent = false
                }
            }
        }
    }

    fun setHighlightColor(color: GBUIColor) {
        // Fills highlightDrawable, which the constructor installs as the highlight background.
        highlightDrawable.setColor(color.toInt())
    }
}
