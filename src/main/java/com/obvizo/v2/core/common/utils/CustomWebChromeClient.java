package com.obvizo.v2.core.common.utils;

import android.webkit.WebChromeClient;

/**
 * The app's web chrome client: the platform's behaviour.
 */
public class CustomWebChromeClient extends WebChromeClient {
}
