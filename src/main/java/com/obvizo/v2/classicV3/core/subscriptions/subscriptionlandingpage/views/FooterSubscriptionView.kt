package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLink
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

/**
 *   List layout for footer view
 */
class FooterSubscriptionView : GBLinearLayout {

    lateinit var mLinksContainer : LinearLayout

    private var mIsUserLogged : Boolean = false

    /**
     * Constructors - Initialization
     */

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflation must happen before initUI, which looks up child views by id.
        LayoutInflater.from(context).inflate(R.layout.footer_subscription_view, this, true)
        this.orientation = LinearLayout.VERTICAL
        // Text direction follows the app settings, unlike the header, which is always left to
        // right.
        this.setIsRtl(Settings.getGbsettingsIsrtl())

        this.initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Init views corresponding to the sectionId
     */
    fun initUI() {
        val settingsFontObject = Settings.getGbsettingsSubscriptionTextFont()

        // LABEL
        val labelTextview: GBTextView = this.findViewById(R.id.subscription_footer_title)
        labelTextview.setGBSettingsFont(settingsFontObject)
        labelTextview.typeface = labelTextview.typeface
        labelTextview.text = Languages.getIAPSubscriptionConditions()

        // TEXT
        val termsTextview: GBTextView = this.findViewById(R.id.subscription_footer_terms)
        termsTextview.setGBSettingsFont(settingsFontObject)
        termsTextview.text = Settings.getGbsettingsSubscriptionContentTerms()

        // LINKS
        mLinksContainer = this.findViewById(R.id.subscription_footer_links_container)
        // Throws if the store has no login state yet. The cached value lets the observer skip
        // rebuilds when the state has not changed.
        mIsUserLogged = UserV3StoreManagement.selectorStore.getIsLoggedIn()!!
        // The context must be a LifecycleOwner or this cast throws. The observer lives as long as
        // that owner.
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn().observe((context as LifecycleOwner), Observer { newIsLoggedIn ->
            if (newIsLoggedIn!= mIsUserLogged) {
                // the layout have changed
                mLinksContainer.removeAllViews()
                // The container is cleared first so that regenerated links are not appended after
                // the old ones.
                setLinks()       // Links are regenerated.
                mIsUserLogged = newIsLoggedIn
            }
        })

        // Initial build; after this the observer rebuilds only when the login state actually
        // changes.
        setLinks()
    }

    /**
     * Set links by looking for orders link and add separators.
     */
    private fun setLinks() {
        val borderColor = Settings.getGbsettingsSubscriptionSeparatorColor() // get color of separators
        val borderMargin = resources.getDimensionPixelSize(R.dimen.footer_subscription_separator_vertical_margin) // vertical margin around separators
        val textSettingsFontObject = Settings.getGbsettingsSubscriptionLinkFont()
        val linkItemPadding = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_vertical_padding) // Padding between item and separator
        val linksOrderArray = Settings.getGbsettingsSubscriptionLinksOrder()
        // The index comes from the settings array, not from the links drawn. If entry 0 is
        // skipped, the first separator shown still gets a top margin.
        for (index in 0 until linksOrderArray.size)  {
            val linkIdentifier = linksOrderArray[index]
            // Null or empty identifiers are skipped and add no separator.
            if (linkIdentifier != null && !linkIdentifier.isEmpty()) {
                val aLink = Settings.getGbsettingsSubscriptionContentLinks(linkIdentifier)
                // We check if the link is valid. In the case of the logout link, it is displayed only if the user is logged in.
                val linkNavigation = aLink.linkNavigation
                // Every link except logout is always shown; the logout link needs a valid
                // GBAppUser. A separator is added above each shown link, including the first.
                if (linkNavigation?.type != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBAppUser.instance().isValid){
                    addLinkSeparator(borderColor,borderMargin,index == 0)
                    generateLink(aLink,textSettingsFontObject,linkItemPadding)
                }
            }
        }
    }

    /**
     * Generate a link view.
     * @param aLink a link object
     * @param settingsFontobject font of the link text
     * @param itemPadding paddin for links item
     */
    private fun generateLink(aLink: GBLink, settingsFontobject : GBSettingsFont, itemPadding :Int){
        val view = GBTextView(context)
        view.text = aLink.title
        view.gravity = Gravity.START
        view.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        view.setGBSettingsFont(settingsFontobject)
        // Only vertical padding is applied, so link text lines up with the container's start edge.
        view.setPadding(0,itemPadding,0,itemPadding)

        view.setOnClickListener {
            // Each tap opens the captured link's navigation. The final argument is passed as
            // false.
            GBLinkNavigationController.openLinkNavigation(context, aLink.linkNavigation, false)
        }

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLinksContainer?.addView(view,layoutParams)
    }

    /**
     * Add separator between links
     * @param pColor color of the separator
     * @param pMargin margin of the separator
     * @param pNoTopMargin bool indicates if the separator is the first one.
     */
    private fun addLinkSeparator(pColor: Int, pMargin: Int, pNoTopMargin: Boolean) {
        val separator = GBSeparator(getContext())
        separator.setColor(pColor)
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_separator_height)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight)
        // Only the separator for index 0 drops its top margin; every separator keeps its bottom
        // margin.
        if (!pNoTopMargin)
        {
            layoutParams.topMargin = pMargin
        }
        layoutParams.bottomMargin = pMargin
        mLinksContainer?.addView(separator, layoutParams)
    }
}
