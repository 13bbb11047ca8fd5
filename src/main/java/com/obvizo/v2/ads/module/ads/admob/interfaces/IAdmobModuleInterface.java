package com.obvizo.v2.ads.module.ads.admob.interfaces;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Bridge of the AdMob module: makes the AdMob ad handler for an ad item and a listener, then
 * hands it out.
 */
public interface IAdmobModuleInterface {

    void createAdAdmod(AdmobAdItem adItem, AdsHandlerListener listener);

    AbstractAdHandler getAdmodHandler();
}
