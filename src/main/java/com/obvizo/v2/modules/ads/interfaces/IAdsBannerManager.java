package com.obvizo.v2.modules.ads.interfaces;

/**
 * A banner (or native banner) ad built by the ads module for one activity.
 */
public interface IAdsBannerManager {
}
