/*
 * On each connectivity broadcast, checks availability afresh and posts the result to
 * GBNetworkManager's shared LiveData.
 */
package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obvizo.v2.core.common.utils.network.GBNetworkManager;

/**
 * Publishes each connectivity change to GBNetworkManager's network LiveData.
 */
public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    /**
     * Matches the broadcast that onReceive expects; whoever registers the receiver passes this
     * filter.
     */
    public static IntentFilter getIntentFilters() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; availability is queried again, and postValue
        // delivers it to observers on the main thread.
        GBNetworkManager.instance().mHasNetworkConnectionLiveData.postValue(GBNetworkManager.isNetworkAvailable());
    }
}
