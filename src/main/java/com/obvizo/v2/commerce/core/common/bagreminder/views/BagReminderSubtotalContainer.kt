/*
 * A row that shows a bag subtotal label and a formatted price, kept current by observing the
 * shared bag live data. Each constructor inflates the layout into this view, caches its three
 * child views and sets horizontal padding, so the fields are ready before any other call. initUI
 * must then be called with a section id: it applies RTL, fonts and the label text, and starts
 * observing the bag. Each bag update rewrites the price text only when both the bag and its
 * subtotal are non-null.
 */
package com.obvizo.v2.commerce.core.common.bagreminder.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.data.CommerceRepository
import com.obvizo.v2.commerce.core.data.CommerceUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.commerce.models.GBBag
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.DesignSettings.DesignType
import com.obvizo.v2.data.Settings

class BagReminderSubtotalContainer : RelativeLayout {
    /**
     * Assigned in every constructor right after inflation, so they are set before initUI reads
     * them.
     */
    lateinit var subtotalContainer: GBRelativeLayout
    lateinit var labelTextView: GBTextView
    lateinit var valueTextView: GBTextView

    /**
     * Created in initUI and handed to the bag live data; null until initUI has run.
     */
    private var obsLiveBag : Observer<GBBag>? = null

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.bag_reminder_subtotal_layout, this, true)
        subtotalContainer = findViewById(R.id.subtotal_container)
        labelTextView = findViewById(R.id.view_tv_subtotal_label)
        valueTextView = findViewById(R.id.view_tv_subtotal_value)
        // The same padding resource goes on the left and right sides only, while top and bottom
        // padding is forced to zero.
        val horizontalMargins = resources.getDimensionPixelSize(R.dimen.commerce_bag_item_padding)
        this.setPadding(horizontalMargins, 0, horizontalMargins, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.bag_reminder_subtotal_layout, this, true)
        subtotalContainer = findViewById(R.id.subtotal_container)
        labelTextView = findViewById(R.id.view_tv_subtotal_label)
        valueTextView = findViewById(R.id.view_tv_subtotal_value)
        val horizontalMargins = resources.getDimensionPixelSize(R.dimen.commerce_bag_item_padding)
        this.setPadding(horizontalMargins, 0, horizontalMargins, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(this.context).inflate(R.layout.bag_reminder_subtotal_layout, this, true)
        subtotalContainer = findViewById(R.id.subtotal_container)
        labelTextView = findViewById(R.id.view_tv_subtotal_label)
        valueTextView = findViewById(R.id.view_tv_subtotal_value)
        val horizontalMargins = resources.getDimensionPixelSize(R.dimen.commerce_bag_item_padding)
        this.setPadding(horizontalMargins, 0, horizontalMargins, 0)
    }

    /**
     * The context argument is cast to LifecycleOwner for observe, so it must be one (for example
     * an activity), and updates follow that owner's lifecycle.
     */
    fun initUI(sectionId: String,context: Context?) {
        subtotalContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        labelTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignHeadertitlefont(sectionId, DesignType.COMMERCE_BAG))
        valueTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignSubtotalpricefont(sectionId, DesignType.COMMERCE_BAG))
        labelTextView.setText(Languages.getCommerceBagSubtotal())
        // Forces left-to-right text direction on the price, so it keeps that order even when the
        // section is set to RTL.
        valueTextView.textDirection = TEXT_DIRECTION_LTR

        // A null bag or a null subtotal is skipped, so the last shown price stays until a non-null
        // value arrives.
        obsLiveBag = Observer { bag ->
            bag?.subtotalValue?.let {
                valueTextView.text = CommerceUtils.getFormattedPrice(it)
            }
        }
        // LiveData hands an active observer its latest value, so a bag that is already loaded
        // fills the price without waiting for the next change.
        CommerceRepository.getInstance().bagRepository.gbBagLive.observe(context as LifecycleOwner, obsLiveBag!!)
    }
}
