package com.obvizo.v2.modules.ads.interfaces;

/**
 * Builds the list cells of native ads (first version; see INativeAdsIndicatorsFactory2).
 */
public interface INativeAdsIndicatorsFactory {
}
