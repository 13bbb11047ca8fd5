package com.obvizo.v2.core.common.banner_message;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.data.languages.Languages;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The information banners of the app, one at most per key (a screen or a module): a screen
 * observes its key and shows what is displayed there.
 */
public class BannerMessageManager {

    public enum InfoBannerType {
        ERROR
    }

    public static class BannerMessageData {
        private final String mMessage;
        private final InfoBannerType mType;
        private final boolean mIsPersistent;

        public BannerMessageData(String message, InfoBannerType type) {
            this(message, type, false);
        }

        public BannerMessageData(String message, InfoBannerType type, boolean isPersistent) {
            mMessage = message;
            mType = type;
            mIsPersistent = isPersistent;
        }

        public String getMessage() {
            return mMessage;
        }

        public InfoBannerType getType() {
            return mType;
        }

        public boolean isPersistent() {
            return mIsPersistent;
        }
    }

    private static BannerMessageManager sInstance;

    private final Map<String, MutableLiveData<BannerMessageData>> mMessages = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BannerMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new BannerMessageManager();
        }
        return sInstance;
    }

    /**
     * The banner shown under key (null when none).
     */
    public synchronized LiveData<BannerMessageData> getMessageLiveData(String key) {
        MutableLiveData<BannerMessageData> data = mMessages.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            mMessages.put(key, data);
        }
        return data;
    }

    public void displayMessage(String key, BannerMessageData data) {
        post(key, data);
    }

    public void hideMessage(String key) {
        post(key, null);
    }

    /**
     * Shows the error of an API answer under key, in the text that its language key names.
     */
    public void onAPIResponse(String key, ErrorAPIResponse error) {
        onAPIResponse(key, error, new String[0]);
    }

    /**
     * As above, except for the error codes in ignoredCodes; no error, no banner.
     */
    public void onAPIResponse(String key, ErrorAPIResponse error, String[] ignoredCodes) {
        if (error == null || Arrays.asList(ignoredCodes).contains(String.valueOf(error.getErrorCode()))) {
            return;
        }
        String message = Languages.getLanguageString(error.getErrorLanguageVar());
        if (message == null) {
            message = Languages.getShopErrorGeneric(String.valueOf(error.getErrorCode()));
        }
        displayMessage(key, new BannerMessageData(message, InfoBannerType.ERROR));
    }

    private void post(String key, BannerMessageData data) {
        MutableLiveData<BannerMessageData> liveData = (MutableLiveData<BannerMessageData>) getMessageLiveData(key);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(data);
        } else {
            mMainHandler.post(() -> liveData.setValue(data));
        }
    }
}
