/*
 * Wraps a GBUIPickerRecyclerView in an inflated layout and turns a list of strings into a looping,
 * snapping wheel. Assigning displayedValues pads short lists with blank rows, turns scrolling on
 * or off, feeds the GBUIPickerAdapter and passes the padded count to the slider as pickerSize.
 * selectIndex shifts the target one row up so the chosen entry lands in the middle row. Value
 * changes flow from the slider's listener, set in init, to valueChangedListener and then into
 * selectedIndex.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.GBUIPickerAdapter
import com.obvizo.gbuikit.components.pickers.slider.GBUIPickerRecyclerView
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * Shared picker logic built around a [GBUIPickerRecyclerView]
 */
class GBUIBasePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
    }

    /**
     * Created on the first displayedValues assignment and reused afterwards through setDataList.
     */
    private var pickerAdapter: GBUIPickerAdapter? = null
    private lateinit var viewPickerSlider: GBUIPickerRecyclerView
    var selectedIndex: Int = 0
        /**
         * Out-of-range values, such as -1 from indexOf on a missing value, are ignored, and an
         * empty list keeps the index unchanged.
         */
        private set(value) {
            if (displayedValues.size > 0 && (value >= 0) && (value < displayedValues.size)) {
                field = value
            }
        }

    var valueChangedListener: ValueChangedListener? = null

    var pickerFont: GBUIFont = GBUIFont()
        set(value) {
            field = value
            pickerAdapter?.pickerFont = value
        }

    val LAYOUT_ID = R.layout.gb_base_picker

    var displayedValues: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            // Scrolling is re-enabled first so that a longer list assigned after a short one can
            // scroll again.
            viewPickerSlider.pickerLayoutManager.setAllowScroll(true)
            // Padding fills out the three visible rows: one value x becomes ["", x, ""], two
            // values a, b become ["", a, b], and an empty list becomes three blanks.
            if (displayedValues.size == 1) {
                displayedValues.add(0, "")
                displayedValues.add("")
                viewPickerSlider.pickerLayoutManager.setAllowScroll(false)
            } else if (displayedValues.size < 3) {
                for (i in displayedValues.size until 3) {
                    displayedValues.add(0, "")
                }
                viewPickerSlider.pickerLayoutManager.setAllowScroll(false)
            }

            if (pickerAdapter == null) {
                pickerAdapter = GBUIPickerAdapter(displayedValues)
                viewPickerSlider.adapter = pickerAdapter
            } else {
                pickerAdapter!!.setDataList(displayedValues)
            }
            // The padded size is used, so the slider wraps and snaps over the blank rows as well.
            viewPickerSlider.pickerSize = displayedValues.size
        }

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        viewPickerSlider = findViewById(R.id.viewPickerSlider)
        viewPickerSlider.valueChangedListener = pickerValueChangedListener
    }

    fun selectValue(value: String) {
        val index = displayedValues.indexOf(value)

        // An unknown value falls back to the first row.
        selectIndex(if (index < 0) 0 else index)
    }

    fun selectIndex(index: Int) {
        viewPickerSlider.moveToPosition(getRealIndexToSelect(index))

    }

    private fun getRealIndexToSelect(index: Int): Int {
        val fakeIndex = index - 1 // Further explanation in the GBUIPickerAdapter. For now this will allow to center the index

        // With 5 values, index 0 gives -1 and then position 4, whose next row is position 5, which
        // the adapter shows as value 0; index 3 gives position 2.
        val realIndex = if (fakeIndex < 0) displayedValues.size - 1 else fakeIndex

        return realIndex % displayedValues.size
    }

    val currentValue: String
        get() {
            // forceUpdate reads the row after the first visible one and may fire
            // valueChangedListener before returning.
            viewPickerSlider.forceUpdate()
            return viewPickerSlider.currentValue
        }

    val currentPosition: Int
        get() = selectedIndex


    private fun getPickerSlotAt(index: Int): GBUIPickerTextView? {
        return viewPickerSlider.getPickerTextAt(index)
    }

    @Suppress("unused")
    private val currentPickerSlot: GBUIPickerTextView?
        get() {
            return getPickerSlotAt(selectedIndex)
        }

    val rowHeight: Int
        get() = viewPickerSlider.cellHeight


    ///////////////////////
    /// LISTENERS ///
    ///////////////////////

    private val pickerValueChangedListener: ValueChangedListener
        get() = object : ValueChangedListener {
            override fun onValueChanged(newValue: String?) {
                valueChangedListener?.onValueChanged(newValue)

                newValue?.let {
                    // On a padded list, a blank value resolves to the first blank row.
                    selectedIndex = displayedValues.indexOf(newValue)
                }
            }
        }

}
