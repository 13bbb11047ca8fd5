package com.obvizo.v2.modules.ads.interfaces;

/**
 * Told by a banner manager of the ads it gets.
 */
public interface AdsManagerListener {
}
