package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;

/**
 * This is the interface to implement in the Ads modules.
 */
public interface IAdsModuleInterface {
	
	/**
	 * Sets up the module. resetModule() returns it to its initial state.
	 */
	public void initAdsModule();
	public void resetModule();
	
	/**
	 * Passes a user action to the module.
	 */
	public void onUserAction(String userAction);
	
	/**
	 * Builds the ads banner manager of the module.
	 * 
	 * @param activity context to use
	 * @param listener listener to fill
	 * @param priorOrderMultiSdk priority order between the SDKs
	 * @return the banner manager
	 */
	public IAdsBannerManager buildAdsBannerManager( Activity activity, AdsManagerListener listener, String priorOrderMultiSdk );
	
	/**
	 * Unlike buildAdsBannerManager, this takes no priority order between SDKs.
	 */
	public IAdsBannerManager buildFacebookNativeAdsManager( Activity activity, AdsManagerListener listener );
	
	/**
	 * Builds the Ad Item of the module from its JSON definition.
	 * 
	 * @param jsonNode ad definition
	 * @return the ad item
	 */
	public AdItem factoryAdItemsFromJson(JsonNode jsonNode);
	
	/**
	 * Starts the interstitial ad activity.
	 * 
	 * @param context context to use
	 */
	public void startAdInterstitialActivity(Context context);
	
	/**
	 * @return the native ads manager
	 */
	public INativeAdsManager getNativeAdsManagerInstance();
	
	/**
	 * @return the App Open Ad manager
	 */
	public IAppOpenAdManager getAppOpenAdManagerInstance();
	
	/**
	 * @return the widget factory (WidgetLoader and WidgetIndicator)
	 */
	public IWidgetsFactoryModule getWidgetFactory();
	
	/**
	 * @return the native ads indicators factory
	 */
	public INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory();
	
	/**
	 * @return the second native ads indicators factory
	 */
	public INativeAdsIndicatorsFactory2 getNativeAdsIndicatorFactory2();
	
	/**
	 * @return the TCF v2 popup manager
	 */
	public ITcfv2PopupManager getTcfv2PopupManager();
	
}
