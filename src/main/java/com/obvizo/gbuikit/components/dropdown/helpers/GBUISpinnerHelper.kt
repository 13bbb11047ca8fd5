package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUISpinnerHelper(private val spinnerStyle: GBUISpinnerStyle, private val context: Context) {

    private lateinit var spinnerView: View

    /**
     * This contains the value selected visible for the user and the arrow to open the drop-down.
     *
     * @param parent the parent of the spinner where it will be added.
     * @param selectedValue  if the user had selected a value for the spinner
     * @return view to be set on the spinner
     */
    fun getSpinnerView(parent: ViewGroup, selectedValue: String?): View {
        // The parent is given only so its LayoutParams type is used. The caller attaches the
        // returned view.
        spinnerView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_selected_item, parent, false)
        val mSelectedItemTV = spinnerView.findViewById<GBUITextView>(R.id.viewSelectedItem)
        mSelectedItemTV.setTextColor(spinnerStyle.primaryColor.toInt())
        mSelectedItemTV.text = selectedValue
        mSelectedItemTV.setTextSize(spinnerStyle.valueTextSize)
        // A value of -1 means no ems limit, and the text view's own setting is kept.
        if (spinnerStyle.valueMaxEms != -1) {
            mSelectedItemTV.maxEms = spinnerStyle.valueMaxEms
        }
        val drawable: VectorDrawableCompat? =
                VectorDrawableCompat.create(context.resources, R.drawable.gb_dropdown_arrow, null)
        val mDropdownArrow: AppCompatImageView? =
                spinnerView.findViewById(R.id.viewDropdownArrow)
        if (mDropdownArrow != null) {
            mDropdownArrow.setImageDrawable(drawable)
            mDropdownArrow.setColorFilter(spinnerStyle.primaryColor.toInt(), PorterDuff.Mode.MULTIPLY)
        }
        // Must run after inflation, because setBorder returns early while spinnerView is
        // uninitialized.
        setBorder()
        // Padding is set after the background, because assigning a background can reset view
        // padding.
        spinnerView.setPadding(
                spinnerStyle.contentPadding.left,
                spinnerStyle.contentPadding.top,
                spinnerStyle.contentPadding.right,
                spinnerStyle.contentPadding.bottom
        )
        if (spinnerStyle.centerContent) {
            centerSpinnerContent()
        }
        return spinnerView
    }

    private fun centerSpinnerContent() {
        if (!::spinnerView.isInitialized) return
        val valueTV = spinnerView.findViewById<GBUITextView>(R.id.viewSelectedItem)
        valueTV?.let {
            (valueTV.layoutParams as LinearLayout.LayoutParams).weight = 0f
        }
    }

    /***
     * Create the background shape with the right corner values, this background will be applied to selected field and will appear when the popup list
     * is closed.
     */
    private fun setBorder() {
        if (!::spinnerView.isInitialized) return
        val shape = GradientDrawable()
        shape.setColor(spinnerStyle.secondaryColor.toInt())
        // A primaryColor of 0, fully transparent, draws no border stroke.
        if (spinnerStyle.primaryColor.toInt() != 0) {
            shape.setStroke(GBUiUtils.convertDpToPixel(1f, context), spinnerStyle.primaryColor.toInt())
        }
        when (spinnerStyle.borderType) {
            GBUISpinnerStyle.BorderType.SQUARE -> {
                shape.shape = GradientDrawable.RECTANGLE
            }
            GBUISpinnerStyle.BorderType.SQUAREROUNDED -> {
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = GBUiUtils.convertDpToPixel(3f, context).toFloat()
            }
            GBUISpinnerStyle.BorderType.ROUNDED -> {
                // A radius beyond half the height is clamped, so the short ends become fully round.
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = Float.MAX_VALUE
            }
            else -> {
            }
        }
        spinnerView.background = shape
    }

    fun getArrowImageView() : AppCompatImageView? {
        // This throws if called before getSpinnerView, and reads only the most recently built
        // view.
        val mDropdownArrow: AppCompatImageView? = spinnerView.findViewById(R.id.viewDropdownArrow)
        return mDropdownArrow
    }

}
