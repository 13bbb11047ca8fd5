/*
 * Shows the order confirmation after a payment: a title, a subtitle holding the order number, a
 * body text holding the buyer's email, and a button that leads back to the app's first section.
 * newInstance packs the section id and payment response into the arguments. onCreate reads them
 * into fields, and onViewCreated uses those fields to look up this section's colours, fonts and
 * alignment. The host activity must be a CommercePaymentSuccessActivity, because the height of its
 * navbar sets the content's top padding.
 */
package com.obvizo.v2.commerce.core.checkout.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.activities.CommercePaymentSuccessActivity
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.commerce.models.GBPaymentResponse
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

open class CommercePaymentSuccessFragment : Fragment(), IAccessibilityInterface {
    lateinit var sectionId: String
    lateinit var paymentResponse: GBPaymentResponse
    lateinit var mNavbar: CommonNavbar

    lateinit var viewContainer: LinearLayout
    lateinit var titleTextView: GBTextView
    lateinit var subtitleTextView: GBTextView
    lateinit var textTextView: GBTextView
    lateinit var homeButton: GBButtonIcon

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must come from newInstance. sectionId and paymentResponse are lateinit and
        // are read without any check in onViewCreated.
        if (arguments != null) {
            sectionId = arguments!!.getString(EXTRA_SECTIONID)!!
            // The arguments store the response as a Serializable, so it is cast back to its
            // concrete type here.
            paymentResponse = arguments!!.getSerializable(EXTRA_PAYMENTRESPONSE) as GBPaymentResponse
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find view
        viewContainer = view.findViewById<View>(R.id.view_container) as LinearLayout
        titleTextView = view.findViewById<View>(R.id.view_tv_title) as GBTextView
        subtitleTextView = view.findViewById<View>(R.id.view_tv_subtitle) as GBTextView
        textTextView = view.findViewById<View>(R.id.view_tv_text) as GBTextView
        homeButton = view.findViewById(R.id.view_btn_home)

        // The design type is fixed, so every design lookup below reads this section's settings for
        // the bag design.
        val designType = DesignSettings.DesignType.COMMERCE_BAG

        // Set design
        view.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(sectionId, designType))

        // Horizontal align
        when (Settings.getGbsettingsSectionsCheckoutConfirmHorizontalalign(sectionId)) {
            // Each case sets gravity twice. It is set on the container to place each child, and on
            // each text view to align the lines inside it.
            SettingsConstants.HorizontalAlign.CENTER -> {
                viewContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
                titleTextView.gravity = Gravity.CENTER
                subtitleTextView.gravity = Gravity.CENTER
                textTextView.gravity = Gravity.CENTER
            }
            SettingsConstants.HorizontalAlign.LEFT -> {
                viewContainer.setHorizontalGravity(Gravity.LEFT)
                titleTextView.gravity = Gravity.LEFT
                subtitleTextView.gravity = Gravity.LEFT
                textTextView.gravity = Gravity.LEFT
            }
            SettingsConstants.HorizontalAlign.RIGHT -> {
                viewContainer.setHorizontalGravity(Gravity.RIGHT)
                titleTextView.gravity = Gravity.RIGHT
                subtitleTextView.gravity = Gravity.RIGHT
                textTextView.gravity = Gravity.RIGHT
            }
            // no default
        }

        titleTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTitlefont(sectionId, designType))
        titleTextView.text = Languages.getCommerceCheckoutPaymentConfirmTitle()
        subtitleTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(sectionId, designType))
        // The [X] placeholder becomes the order number. For example, a template "Order [X]" with
        // orderNum 1042 gives "Order 1042".
        subtitleTextView.text = Languages.getCommerceCheckoutPaymentConfirmSubtitle().replace("[X]", paymentResponse.orderNum)
        textTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTextfont(sectionId, designType))
        // The offline subclass overwrites this text after this method returns.
        textTextView.text = Languages.getCommerceCheckoutPaymentConfirmText().replace("[EMAIL]", paymentResponse.email)

        // The button is styled at level 1, using the home-button settings for this section and
        // design type.
        homeButton.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmHomebutton(sectionId, designType))
        homeButton.text = Languages.getCommerceCheckoutPaymentConfirmReturnHomeButton()
        homeButton.setOnClickListener {
            // the cart isn't started from a root activity: we have to go open the 1st section of the app
            if (homeButton.context !is AbsRootBrowsingActivity<*>) {
                // we have to go home, whatever root's id we are
                GBLinksManager.instance().navigateToRoot(homeButton.context)
                // After navigating to the root, the activity that hosts this screen is closed. The
                // safe call skips this step if the fragment is already detached.
                this@CommercePaymentSuccessFragment.activity?.finish()
            } else {
                // this is a root. Just click on the blank item & go to the 1st section (the current root content will can be emptied)
                BrowsingMenuControllerHelper.sendOpenFirstSectionAction(homeButton.context)
            }
        }

        // This cast throws if the fragment is hosted by any other activity type.
        mNavbar = (this.activity as CommercePaymentSuccessActivity).navbar

        // The navbar height is added to the top padding so the content starts below the navbar.
        // For example, a top padding of 16 with a navbar of 56 gives 72. Each view is freshly
        // inflated, so the padding does not pile up when the view is recreated.
        viewContainer.setPadding(viewContainer.paddingLeft, viewContainer.paddingTop + mNavbar!!.navBarHeight, viewContainer.paddingRight, viewContainer.paddingBottom)
        ViewCompat.setNestedScrollingEnabled(viewContainer, false)
    }

    /**
     * The subtitle, which holds the order number, is announced as the screen title.
     */
    override fun getScreenTitleForAccessibility(): String {
        return subtitleTextView.text.toString()
    }

    companion object {

        private val LAYOUT_ID = R.layout.commerce_payment_success

        /**
         * The offline subclass must use these same string values for its keys.
         */
        private val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private val EXTRA_PAYMENTRESPONSE = "EXTRA_PAYMENTRESPONSE"

        /**
         * The Bundle set here is what onCreate reads back. Because the framework keeps the
         * arguments, the fields are restored when the fragment is recreated.
         */
        fun newInstance(sectionId: String, paymentResponse: GBPaymentResponse): CommercePaymentSuccessFragment {
            val args = Bundle()
            val f = CommercePaymentSuccessFragment()
            args.putString(EXTRA_SECTIONID, sectionId)
            args.putSerializable(EXTRA_PAYMENTRESPONSE, paymentResponse)
            f.arguments = args
            return f
        }
    }
}
