/*
 * Shows the order confirmation screen after an offline payment, using the section id and a
 * serialized GBPaymentResponse passed through the arguments bundle. onCreate restores those two
 * values, and onViewCreated binds the views, applies the section's checkout design settings and
 * alignment, and fills localized texts with the order number and email. The home button either
 * asks the browsing root to open its first section or navigates to the root and finishes the host
 * activity. The content is padded below the navbar of the host, which must be a
 * CommercePaymentSuccessActivity. The accessibility title reuses the subtitle, so it is only
 * usable once the view exists.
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

class CommerceMercadoPagoOfflinePaymentSuccessFragment : Fragment(), IAccessibilityInterface {

    companion object {
        private val LAYOUT_ID : Int = R.layout.commerce_offline_payment_success
        private val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private val EXTRA_PAYMENTRESPONSE = "EXTRA_PAYMENTRESPONSE"


        /**
         * Use this factory: onCreate reads both values only from the bundle it builds, and the
         * response must be Serializable to be stored there.
         */
        fun newInstance(sectionId: String, paymentResponse : GBPaymentResponse) : CommerceMercadoPagoOfflinePaymentSuccessFragment {
            val fragment = CommerceMercadoPagoOfflinePaymentSuccessFragment()

            val arguments = Bundle().apply {
                putString(EXTRA_SECTIONID, sectionId)
                putSerializable(EXTRA_PAYMENTRESPONSE, paymentResponse)
            }

            fragment.arguments = arguments
            return fragment
        }

    }

    private val TAG = CommerceMercadoPagoOfflinePaymentSuccessFragment::class.java.simpleName

    lateinit var sectionId : String
    lateinit var paymentResponse: GBPaymentResponse

    /**
     * View references are bound in onViewCreated; reading any of them before that throws because
     * they are lateinit.
     */
    lateinit var viewContainer : LinearLayout
    lateinit var mNavbar: CommonNavbar
    lateinit var homeButton : GBButtonIcon
    lateinit var titleTextView : GBTextView
    lateinit var subtitleTextView : GBTextView
    lateinit var textTextView  : GBTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments nothing is assigned, so the first read of sectionId or paymentResponse
        // in onViewCreated throws an uninitialized-property exception.
        arguments?.let {
            sectionId = it.getString(EXTRA_SECTIONID)!!
            paymentResponse = it.getSerializable(EXTRA_PAYMENTRESPONSE) as GBPaymentResponse
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewContainer = view.findViewById(R.id.view_container) as LinearLayout

        titleTextView = view.findViewById(R.id.view_tv_title) as GBTextView
        subtitleTextView = view.findViewById(R.id.view_tv_subtitle) as GBTextView
        textTextView = view.findViewById(R.id.view_tv_text) as GBTextView
        homeButton = view.findViewById(R.id.view_btn_home) as GBButtonIcon

        view.setBackgroundColor(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(sectionId, DesignSettings.DesignType.COMMERCE_BAG))

        val align =  Settings.getGbsettingsSectionsCheckoutConfirmHorizontalalign(sectionId)
        // One alignment setting drives both the container gravity and the gravity of all three
        // text views; a value outside these three cases leaves the layout's own gravity in place.
        when (align) {
            SettingsConstants.HorizontalAlign.LEFT -> {
                viewContainer.setHorizontalGravity(Gravity.LEFT)
                titleTextView.gravity = Gravity.LEFT
                subtitleTextView.gravity = Gravity.LEFT
                textTextView.gravity = Gravity.LEFT

            }
            SettingsConstants.HorizontalAlign.CENTER -> {
                viewContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
                titleTextView.gravity = Gravity.CENTER
                subtitleTextView.gravity = Gravity.CENTER
                textTextView.gravity = Gravity.CENTER

            }
            SettingsConstants.HorizontalAlign.RIGHT -> {
                viewContainer.setHorizontalGravity(Gravity.RIGHT)
                titleTextView.gravity = Gravity.RIGHT
                subtitleTextView.gravity = Gravity.RIGHT
                textTextView.gravity = Gravity.RIGHT
            }
        }

        titleTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        titleTextView.text = Languages.getCommerceCheckoutPaymentConfirmTitle()

        // ------------------------------------------------------------------------------------------

        subtitleTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        // Every literal "[X]" in the localized subtitle becomes the order number, matched
        // case-sensitively; for example "Order [X] received" with orderNum "1042" reads "Order
        // 1042 received".
        subtitleTextView.text = Languages.getCommerceCheckoutPaymentConfirmSubtitle().replace("[X]", paymentResponse.orderNum, false)


        // ------------------------------------------------------------------------------------------

        textTextView.setGBSettingsFont(DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        // Same substitution for the email address: each "[EMAIL]" token in the confirmation text
        // is replaced by paymentResponse.email.
        textTextView.text = Languages.getCommerceCheckoutOfllinePaymentConfirmText().replace("[EMAIL]", paymentResponse.email, false)

        // ------------------------------------------------------------------------------------------

        homeButton.styleButtonWithLevel(1, DesignSettings.getGbsettingsSectionsDesignCheckoutConfirmHomebutton(sectionId, DesignSettings.DesignType.COMMERCE_BAG))
        homeButton.text = Languages.getCommerceCheckoutPaymentConfirmReturnHomeButton()
        homeButton.setOnClickListener {

            // Inside the browsing root, a first-section action is sent and the root stays alive;
            // from any other host it navigates to the root and then finishes this activity so the
            // confirmation is not left on the back stack.
            if (homeButton.context is AbsRootBrowsingActivity<*>) {
                BrowsingMenuControllerHelper.sendOpenFirstSectionAction(homeButton.context)
            }
            else {
                GBLinksManager.instance().navigateToRoot(homeButton.context)
                activity?.finish()
            }

        }

        // ------------------------------------------------------------------------------------------

        mNavbar = (activity as CommercePaymentSuccessActivity).navbar

        // Top padding grows by the navbar height so the content starts below it; for example 16 px
        // of padding plus a 56 px navbar gives 72 px. The navbar is taken from the host by a cast,
        // which throws if the host is another activity type.
        viewContainer.setPadding(viewContainer.paddingLeft, viewContainer.paddingTop + mNavbar.navBarHeight, viewContainer.paddingRight, viewContainer.paddingBottom)
        ViewCompat.setNestedScrollingEnabled(viewContainer, false)
    }

    /**
     * Returns the subtitle, which includes the order number; it reads a lateinit view, so it must
     * only be called after onViewCreated.
     */
    override fun getScreenTitleForAccessibility(): String? {
        return subtitleTextView.text.toString()
    }
}
