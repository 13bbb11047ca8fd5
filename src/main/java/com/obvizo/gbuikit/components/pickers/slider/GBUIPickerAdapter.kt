package com.obvizo.gbuikit.components.pickers.slider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUIPickerTextView
import com.obvizo.gbuikit.styles.GBUIFont

/**
 * A RecyclerView Adapter for the GBUIPickerRecyclerView, it only handles Strings
 */
class GBUIPickerAdapter (private var dataList: ArrayList<String>) : RecyclerView.Adapter<GBUIPickerAdapter.GBUIPickerViewHolder>() {

    /**
     * Manages the font style for each picker
     */
    var pickerFont: GBUIFont = GBUIFont()

    /**
     * Used for dynamically updating the list without the need to recreate the entire RecyclerView
     */
    fun setDataList(dataList: ArrayList<String>) {
        // The adapter keeps the list instance it was built with and replaces its contents instead
        // of swapping the reference.
        val newData = ArrayList(dataList)
        this.dataList.clear()
        this.dataList.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * Handles the creation of each cell
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GBUIPickerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val pickerView = inflater.inflate(R.layout.gb_picker_item, parent, false) as RelativeLayout

        val viewPickerTextView = pickerView.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView)
        // The font is applied only when a row is created. Rows already built keep their font.
        viewPickerTextView.setFont(pickerFont)

        return GBUIPickerViewHolder(pickerView)
    }


    /**
     * This attribute is used for returning twice the needed value
     * This is also the reason why the PickerRecyclerView first index is not the first one in order to always allow
     * scrolling towards any direction
     */
    override fun getItemCount(): Int {
        // The count is doubled so the list can scroll past the real items in either direction
        // before looping; for example, 5 values give 10 positions. An empty list gives 0, so
        // binding never divides by zero.
        return dataList.size * 2
    }

    /**
     * Handles the binding and updating of all the cells
     * The data is going to wrap around if there are more cells than elements in dataList
     */
    override fun onBindViewHolder(holder: GBUIPickerAdapter.GBUIPickerViewHolder, position: Int) {
        // Positions wrap onto the data: with 5 values, position 7 shows dataList[2].
        holder.pickerTextView.text = dataList[position % dataList.size]
    }


    /**
     * This ViewHolder only retains the custom TextView
     */
    class GBUIPickerViewHolder(private val container: RelativeLayout) : RecyclerView.ViewHolder(container) {

        val pickerTextView: GBUIPickerTextView = container.findViewById(R.id.viewPickerTextView)

    }

}
