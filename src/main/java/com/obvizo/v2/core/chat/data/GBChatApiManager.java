package com.obvizo.v2.core.chat.data;

/**
 * The chat API of the current app. The tree holds no chat requests: what it keeps is dropped when
 * "test your app" changes the current app, with the other per-app managers.
 */
public class GBChatApiManager {

    private static GBChatApiManager sInstance;

    public static synchronized void reset() {
        sInstance = null;
    }
}
