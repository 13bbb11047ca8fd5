/*
 * A card view for one subscription product, built on RelativeLayout. Each constructor inflates the
 * product_subscription_view layout into itself and binds the five child views. initUI must then be
 * called to style the card. It turns the store product id into a settings id, then reads colours,
 * fonts and button style for that id from Settings. The global shape setting decides the corner
 * style of both the background and the shadow.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class ProductSubscriptionView : RelativeLayout {

	constructor(context: Context) : super(context) {
		LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)

		mViewContainer = findViewById(R.id.view_container)
		mProductContainer = findViewById(R.id.view_product_container)
		mTitle = findViewById(R.id.view_title)
		mDescription = findViewById(R.id.view_description)
		mButton = findViewById(R.id.view_action_button)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)

		mViewContainer = findViewById(R.id.view_container)
		mProductContainer = findViewById(R.id.view_product_container)
		mTitle = findViewById(R.id.view_title)
		mDescription = findViewById(R.id.view_description)
		mButton = findViewById(R.id.view_action_button)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)

		mViewContainer = findViewById(R.id.view_container)
		mProductContainer = findViewById(R.id.view_product_container)
		mTitle = findViewById(R.id.view_title)
		mDescription = findViewById(R.id.view_description)
		mButton = findViewById(R.id.view_action_button)
	}

	/**
	 * These fields are assigned in every constructor right after inflation, so they are set before
	 * initUI can run.
	 */
	lateinit var mViewContainer: RelativeLayout
	lateinit var mProductContainer: RelativeLayout
	lateinit var mTitle: GBTextView
	lateinit var mDescription: GBTextView
	lateinit var mButton: GBButtonIcon
	/**
	 * The value is in dp and is converted to pixels when used; the SHARP shape uses 0 instead.
	 */
	private val ROUND_CORNER_RADIUS = 12

	fun initUI(productStoreId: String, isHorizontalDisplay: Boolean) {
		// If the store state, appInfo, products map, matching entry or its productSettingsId is
		// null, the raw store id is used as the settings key. For example, an id "a" with no entry
		// reads its colours and fonts under "a".
		val productId = ClassicAppInfoStoreManagement.getSelectorStore().stateData?.appInfo?.products
			?.get(productStoreId)?.productSettingsId ?: productStoreId
		val gradientBackground = Settings.getGbsettingsSubscriptionsBackgroundColorGradient(productId)
		val backgroundColor = Settings.getGbsettingsSubscriptionsBackgroundColor(productId)
		// The shape is one global setting, while colours, fonts and the button style are looked up
		// per product.
		val globalShape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())
		mProductContainer.background = when (globalShape) {
			SettingsConstants.SubscriptionShape.SHARP -> {
				UiUtils.generateRectangleGradientBackground(gradientBackground, backgroundColor, 0)
			}
			SettingsConstants.SubscriptionShape.ROUND -> {
				UiUtils.generateRectangleGradientBackground(gradientBackground, backgroundColor, UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS))
			}
			SettingsConstants.SubscriptionShape.ROUNDED -> {
				UiUtils.generateRoundedGradientBackground(gradientBackground, backgroundColor)
			}
			else -> null
		}
		// The shadow drawable follows the same shape. Any other shape, including null, falls back
		// to shadow_sharp.
		if (Settings.getGbsettingsSubscriptionShadowEnabled()) {
			mViewContainer.setBackgroundResource(
				when (globalShape) {
					SettingsConstants.SubscriptionShape.ROUND -> R.drawable.shadow_round
					SettingsConstants.SubscriptionShape.ROUNDED -> R.drawable.shadow_rounded
					else -> R.drawable.shadow_sharp
				}
			)
		} else {
			// Clearing the background here also removes a shadow set by an earlier initUI call.
			mViewContainer.background = null
		}
		mTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(productId))
		mDescription.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTextFont(productId))
		mButton.styleButtonWithLevel(1, Settings.getGbsettingsSubscriptionsActionButton(productId))

		if (isHorizontalDisplay) {
			// When the container has no layout params yet, the safe call skips the width change.
			mViewContainer.layoutParams?.width = getCellWidth()
		}
	}


	fun getCellWidth(): Int {
		// The width is 90% of the screen width, truncated. For example, 1080 px gives 972 px.
		val widthScreen = UiUtils.getScreenDimensions(context).x
		return (0.9 * widthScreen).toInt()
	}
}
