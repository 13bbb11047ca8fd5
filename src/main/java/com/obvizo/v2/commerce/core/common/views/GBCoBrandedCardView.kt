/*
 * Shows a spinner for choosing among a card's co-branded networks. The collapsed view shows one
 * brand icon and, optionally, a tinted drop-down arrow. The open list shows one row per brand.
 * notifyCoBrandedCardsChanged rebuilds the adapter's item list, while setBrandIcon changes only
 * the collapsed view. Call setRowsTextColor before notifyCoBrandedCardsChanged, because the color
 * is copied into each item when the list is built. The adapter keeps its own list and overrides
 * getItem and getCount, so ArrayAdapter's internal storage is never filled.
 */
package com.obvizo.v2.commerce.core.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.obvizo.gbuikit.utils.getDpToPx
import com.obvizo.v2.R.dimen
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.common.StripeUtils
import com.obvizo.v2.core.common.views.CustomSelectionSpinner
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.commerce.models.GBCardBrand
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBIcon

class GBCoBrandedCardView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
        CustomSelectionSpinner(context, attributeSet, 1) {

    /**
     * One drop-down row. A null or 0 rowTextColor keeps the layout's text color, and a null
     * cardIcon hides the icon.
     */
    data class CoBrandedCardItem(
        val cardBrand: String,
        val rowTextColor: Int? = null,
        val cardIcon: Drawable? = null
    )

    /**
     * Zero means no override, because getDropDownView skips a color of 0.
     */
    private var rowsTextColor = 0

    private val spinnerAdapter = CoBrandedCardSpinnerAdapter(context)

    init {
        adapter = spinnerAdapter
        isClickable = true
        elevation = 24.getDpToPx().toFloat()
        setPopupBackgroundResource(android.R.color.white)
    }

    /**
     * Returns the adapter's own mutable list, not a copy, so edits made through it appear once the
     * adapter is notified.
     */
    fun getBrands(): List<CoBrandedCardItem> = spinnerAdapter.getItemsList()

    fun setRowsTextColor(textColor: Int) {
        rowsTextColor = textColor
    }

    fun setBrandIcon(cardIcon: Drawable, tintColor: Int, isCoBranded: Boolean) {
        spinnerAdapter.setBrandIcon(cardIcon, tintColor, isCoBranded)
    }

    //region Public

    fun notifyCoBrandedCardsChanged(coBrandedCards: List<GBCardBrand>) {
        // The spinner can open only when there is a real choice. With zero or one brand it is
        // disabled and its list stays empty.
        isEnabled = coBrandedCards.size > 1

        val items = spinnerAdapter.getItemsList()
        items.clear()
        if (coBrandedCards.size > 1) {
            // A prompt row with no color or icon sits at position 0, so brand rows start at 1. For
            // example, two brands give three items.
            items.add(0, CoBrandedCardItem(Languages.getSelectCardBrand()))

            coBrandedCards.forEach {
                items.add(
                    CoBrandedCardItem(
                        it.getDisplayName(),
                        rowsTextColor,
                        StripeUtils.getSvgBrandIcon(it.getDisplayName())
                    )
                )
            }
        }

        // Makes the spinner re-query getCount, getView and getDropDownView from the rebuilt list.
        spinnerAdapter.notifyDataSetChanged()
    }
    //endregion Public

    //region class CoBrandedCardSpinnerAdapter

    class CoBrandedCardSpinnerAdapter(context: Context) :
        ArrayAdapter<CoBrandedCardItem>(context, R.layout.co_branded_card_dropdown) {

        private var cardIcon: Drawable? = null
        private var tintColor = 0
        private var isCoBranded = false

        init {
            setDropDownViewResource(R.layout.co_branded_card_item)
        }

        /**
         * Affects only what getView draws. notifyDataSetChanged redraws the collapsed view with
         * the new icon and arrow state.
         */
        fun setBrandIcon(cardIcon: Drawable, tintColor: Int, isCoBranded: Boolean) {
            this.cardIcon = cardIcon
            this.tintColor = tintColor
            this.isCoBranded = isCoBranded
            notifyDataSetChanged()
        }

        private val itemsList = ArrayList<CoBrandedCardItem>()

        @JvmName("getItemsList")
        fun getItemsList() = itemsList

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            var newConvertView = convertView
            if (newConvertView == null)
                newConvertView = LayoutInflater.from(context).inflate(R.layout.co_branded_card_item, parent, false)

            // The first row gets a full gutter on top and the last row gets one at the bottom,
            // with half a gutter elsewhere. With a 16 px gutter, the list edges get 16 px and
            // adjacent rows are separated by 8 + 8 px.
            val spacing = newConvertView!!.resources.getDimensionPixelSize(dimen.common_gutter)
            newConvertView.setPadding(
                spacing,
                if (position == 0) spacing else spacing / 2,
                spacing,
                if (position == itemsList.size - 1) spacing else spacing / 2
            )

            val coBrandedCardIcon: GBImageView = newConvertView.findViewById(R.id.co_branded_card_icon)
            val cardIcon = itemsList[position].cardIcon
            coBrandedCardIcon.setImageDrawable(cardIcon)
            coBrandedCardIcon.visibility = if (cardIcon != null) View.VISIBLE else View.GONE
            newConvertView.findViewById<GBTextView>(R.id.co_branded_card_brand)
                .text = itemsList[position].cardBrand
            // Sets the text color only when the item carries a non-zero color, so the prompt row
            // and uncolored rows keep the layout color.
            itemsList[position].rowTextColor?.takeIf { it != 0 }?.let {
                newConvertView.findViewById<GBTextView>(R.id.co_branded_card_brand).setTextColor(it)
            }

            return newConvertView
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var newConvertView = convertView
            if (newConvertView == null)
                newConvertView =
                    LayoutInflater.from(context).inflate(R.layout.co_branded_card_dropdown, parent, false)

            // The collapsed view ignores position and always shows the icon passed to
            // setBrandIcon, not the selected item's icon.
            val coBrandedCardIcon: GBImageView = newConvertView!!.findViewById(R.id.co_branded_card_icon)
            coBrandedCardIcon.setImageDrawable(cardIcon)

            // The arrow appears only for co-branded cards and is drawn from the settings icon,
            // tinted with tintColor.
            val selectionIcon: GBImageView = newConvertView.findViewById(R.id.co_branded_card_selection_icon)
            selectionIcon.visibility = if (isCoBranded) View.VISIBLE else View.GONE
            if (isCoBranded) selectionIcon.setImageBitmap(
                DataManager.instance()
                    .getSettingsIcon(GBIcon("arrow_drop_down", tintColor))
            )

            return newConvertView
        }

        override fun getItem(position: Int): CoBrandedCardItem {
            return itemsList[position]
        }

        /**
         * Reports one item while the list is empty, so the spinner still has a collapsed view to
         * draw.
         */
        override fun getCount(): Int {
            return if (itemsList.isEmpty()) 1 else itemsList.size
        }
    }
    //endregion class CoBrandedCardSpinnerAdapter
}
