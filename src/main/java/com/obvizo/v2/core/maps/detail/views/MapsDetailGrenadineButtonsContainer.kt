/*
 * Builds a horizontally scrolling row of action buttons for one map point: route, email, phone and
 * website, each shown only when the point carries that data. initContainerAndButtons sets the
 * fading edges and a scroll-to-start listener once. It then builds buttons with createButton and
 * adds them to the inner LinearLayout. After the next pre-draw pass it resizes them with
 * applyCorrectedLayoutParams and scrolls to the start edge. A lone button keeps the default shape
 * and is stretched to the container width, while several buttons get a stacked compact style, a
 * width cap and spacing.
 */
package com.obvizo.v2.core.maps.detail.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.doOnPreDraw

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.toInt
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.views.GBHorizontalScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailBaseFragment.ButtonType
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class MapsDetailGrenadineButtonsContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBHorizontalScrollView(context, attrs, defStyleAttr) {
    /**
     * Guards the one-time setup, so later calls neither add another layout listener nor change the
     * stored section or edge settings.
     */
    private var mButtonsInitialized = false
    private val LAYOUT_ID = R.layout.maps_detail_grenadine_buttons_container
    private var mSectionId: String = ""
    /**
     * The inner row that receives every created button; only this class can reassign it.
     */
    var mButtonsContainer: LinearLayout
        private set

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        mButtonsContainer = findViewById(R.id.buttons_container)
        isHorizontalFadingEdgeEnabled = true
        // Set a longer edge length = 70dp
        setFadingEdgeLength(70.getPx())
    }

    // Shape rule of the buttons shown side by side
    private val customButtonShapeRule = object : SettingsConstants.ButtonShapeRule() {}

    /**
     * Can be called more than once. Only the first call stores sectionId and the fading-edge
     * direction, but every call appends a fresh set of buttons to the row.
     */
    fun initContainerAndButtons(sectionId: String, isRtl: Boolean, mapPoint: GBMaps?) {
        if (!mButtonsInitialized) {
            mSectionId = sectionId
            // In right-to-left layouts the row is scrolled to its right end, so the hidden part
            // lies on the left, and only that side fades.
            enableLeftFadingEdge = isRtl
            enableRightFadingEdge = !isRtl
            // Scroll to the edge on layout change
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> fullScroll(if(isRtl) FOCUS_RIGHT else FOCUS_LEFT) }
            mButtonsInitialized = true
        }
        // These strings are used only by the route click, and the route button exists only when
        // mapPoint is non-null.
        val latitude = mapPoint?.latitude.toString()
        val longitude = mapPoint?.longitude.toString()
        // Route needs the section setting enabled and both coordinates present; a place without a
        // point or at 0 hides it.
        val hasRoute = !Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId) && mapPoint != null && mapPoint.latitude != 0.0 && mapPoint.longitude != 0.0
        val hasEmail = Utils.isStringValid(mapPoint?.email)
        val hasPhone = Utils.isStringValid(mapPoint?.phoneNumber)
        val hasWebSite = Utils.isStringValid(mapPoint?.website)

        // Sums the four flags as integers. For example, a point with only a website gives 1, so
        // that button gets the single-button style.
        val buttonsCount = hasRoute.toInt() + hasEmail.toInt() + hasPhone.toInt() + hasWebSite.toInt()
        val isTheOnlyButton = buttonsCount == 1


        // Buttons are added in a fixed order: route, email, phone, website. Their index decides
        // which ones get an end margin later.
        if (hasRoute) {
            val button = createButton(ButtonType.ROUTE, Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId), mapPoint, isTheOnlyButton)
            button.setOnClickListener {
                // The point's coordinates become the destination, and ACTION_VIEW lets the system
                // choose the app that opens the URL.
                val intentUrl = "https://maps.google.com/maps?daddr=$latitude,$longitude"
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl))
                button.context.startActivity(mapIntent)
            }
            mButtonsContainer.addView(button)
        }

        // Email, phone and website share this one style setting, while the route button uses its
        // own setting above.
        val actionSettings = Settings.getGbsettingsSectionDetailGrenadineActionbutton(mSectionId)

        if(hasEmail) {
            mButtonsContainer.addView(createButton(ButtonType.MAIL, actionSettings, mapPoint, isTheOnlyButton))
        }
        if(hasPhone) {
            mButtonsContainer.addView(createButton(ButtonType.TEL, actionSettings, mapPoint, isTheOnlyButton))
        }
        if(hasWebSite) {
            mButtonsContainer.addView(createButton(ButtonType.WEBSITE, actionSettings, mapPoint, isTheOnlyButton))
        }

        // Runs once, just before the next draw, when widths are known. Every child except the last
        // gets an end margin, and a lone child is sized to the full width.
        mButtonsContainer.doOnPreDraw {
            // Resize the buttons once they are measured
            val childCount = mButtonsContainer.childCount
            for (index in 0 until childCount) {
                applyCorrectedLayoutParams(mButtonsContainer.getChildAt(index), index < childCount - 1, childCount == 1)
            }
            fullScroll(if(isRtl) FOCUS_RIGHT else FOCUS_LEFT)
        }
    }

    /**
     * Full width is the container width minus the gutter dimension. Otherwise, a button measured
     * wider than the max dimension is capped to it. The cast requires the button's params to be
     * LinearLayout.LayoutParams.
     */
    internal fun applyCorrectedLayoutParams(button: View, applyMargins: Boolean, isFullWidth: Boolean) = button.layoutParams.let {
        it as LinearLayout.LayoutParams
        if(isFullWidth) {
            it.width = this@MapsDetailGrenadineButtonsContainer.width - button.resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_gutter)
        } else {
            val maxWidth = button.resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_max_button_width)
            if (button.measuredWidth > maxWidth) it.width = maxWidth
            if(applyMargins) it.marginEnd = 8.getPx()
        }
        button.layoutParams = it
    }

    /**
     * The types differ only in icon name, label and click action. The route button gets its click
     * listener from the caller instead.
     */
    private fun createButton(buttonType: ButtonType, gbSettingsButton: GBSettingsButton, mapPoint: GBMaps?, isTheOnlyButton: Boolean) = GBButtonIcon(context).apply {
        val helper = GBButtonGlobalStyleHelper.startHelperButton(this)
        val iconSize = resources.getDimensionPixelSize(R.dimen.map_detail_icon_w)
        // A lone button keeps the default shape. In a row, all buttons share
        // customButtonShapeRule, an anonymous subclass that overrides nothing.
        val shapeRule = if(isTheOnlyButton) SettingsConstants.defaultButtonV2ShapeRule else customButtonShapeRule

        when (buttonType) {
            ButtonType.TEL -> {
                helper.styleButtonWithLevelAndIcon(1, gbSettingsButton, "phone", iconSize, shapeRule)
                text = Languages.getMapGrenadinePhone()
                setOnClickListener { IntentUtils.dialNumber(context, mapPoint?.phoneNumberUrl) }
            }
            ButtonType.MAIL -> {
                helper.styleButtonWithLevelAndIcon(1, gbSettingsButton, "email", iconSize, shapeRule)
                text = Languages.getMapGrenadineSendMail()
                // The !! depends on this button being created only when hasEmail is true for a
                // non-null point.
                setOnClickListener { IntentUtils.sendMail(context, "", "", mapPoint!!.email) }
            }
            ButtonType.WEBSITE -> {
                helper.styleButtonWithLevelAndIcon(1, gbSettingsButton, "web", iconSize, shapeRule)
                text = Languages.getMapGrenadineWebsite()
                setOnClickListener {
                    // If processInternalLink returns false, the website is opened as a custom or
                    // external page instead. That path casts the view's context to Activity.
                    if (!GBLinksManager.instance().processInternalLink(mapPoint!!.website, GBLinkContextBundle.createWebviewContext(context, mapPoint.website, mSectionId))) {
                        GBLinksManager.instance().goToCustomOrExternalWeb(context as Activity, mapPoint.website, mSectionId)
                    }
                }
            }
            ButtonType.ROUTE -> {
                helper.styleButtonWithLevelAndIcon(1, gbSettingsButton, "map", iconSize, shapeRule)
                text = Languages.getMapGrenadineSeeRoute()
            }
        }
        // Limit all buttons to one line
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
       // Force a minimum width of 88dp
        minimumWidth = 88.getPx()

        // With several buttons, each stacks its content vertically, centred, with a spacing
        // dimension below the icon and an 11sp label, so more buttons fit side by side.
        if (!isTheOnlyButton) {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setIconMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.maps_detail_grenadine_button_icon_title_spacing))
            textView.isAllCaps = false
            textView.textSize = 11f
        }
    }
}
