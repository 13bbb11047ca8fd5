/*
 * Tracks which activity and fragment are currently visible and reacts to the app moving between
 * foreground and background. One instance plays three roles. As activity callbacks, it keeps a
 * weak reference to the latest started or resumed activity and notifies the result, video and
 * player managers. It attaches itself as fragment callbacks to each activity on resume and
 * detaches on pause, so fragment events come only from the visible activity. As an observer of
 * lifecycle events, its ON_START, ON_RESUME and ON_PAUSE handlers drive open-app ads, user refresh
 * and logout checks.
 */
package com.obvizo.v2.core.common.observables;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;

public class GBApplicationLifecycleHandler extends FragmentManager.FragmentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Weak so a stopped or destroyed activity can still be garbage collected.
     */
    private WeakReference<Activity> mForegroundActivityRef;

    /**
     * Holds the simple class name of the most recently resumed fragment.
     */
    private MutableLiveData<String> foregroundFragmentNameLive = new MutableLiveData<>();
    /**
     * True from ON_START until the next activity resume, so it marks the first resume after
     * returning to the foreground.
     */
    private MutableLiveData<Boolean> mDidAppEnterForeground = new MutableLiveData<>();
    /**
     * Starts true and is then toggled by the ON_RESUME and ON_PAUSE handlers, so it is never null.
     */
    private Boolean isAppInForeground;
    /**
     * True only until the first activity is created.
     */
    private boolean hasAppJustStarted;

    public GBApplicationLifecycleHandler() {
        // Gives the LiveData a non-null value so the unboxing of getValue() in onActivityResumed
        // cannot fail. MutableLiveData.setValue must run on the main thread, so this constructor
        // must too.
        mDidAppEnterForeground.setValue(false);
        isAppInForeground = true;
        hasAppJustStarted = true;
    }



    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Formatters are reinitialised only for the first activity created after construction.
        if (hasAppJustStarted)
            Utils.reinitFormatters();
        hasAppJustStarted = false;
        ActivityResultManager.INSTANCE.registerForActivityResult(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Recorded on start as well as resume, so getForegroundActivity already has a value before
        // the activity resumes.
        mForegroundActivityRef = new WeakReference<>(activity);
        GBPiPVideoManager.INSTANCE.onLifeCycleStart(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The bag reminder runs only on the first resume after entering the foreground. It depends
        // on the flag being cleared a few lines below.
        if (GBCommerceModuleManager.getInstance().isModuleActivated() && mDidAppEnterForeground.getValue())
            GBCommerceModuleManager.getInstance().getBridgeImplementation().initBagReminder(activity);
        // Passing false means only fragments in this activity's own manager are reported, not
        // child fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, false);
        }
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(activity);
        // Cleared after the commerce check, so moving between activities while in the foreground
        // does not repeat it.
        mDidAppEnterForeground.setValue(false);
        mForegroundActivityRef = new WeakReference<>(activity);

        if (activity instanceof IAccessibilityInterface) {
            AccessibilityUtils.Companion.announceAccessibilityEvent(activity, ((IAccessibilityInterface) activity).getScreenTitleForAccessibility());
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pairs with the registration in onActivityResumed, so the same activity does not collect
        // a duplicate registration on each resume.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Releases the player and activity-result state held for this activity.
        GBTransversalPlayerManager.INSTANCE.onActivityLifeCycleDestroyed(activity);
        ActivityResultManager.INSTANCE.unRegisterActivity(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {

        // The conditions short-circuit left to right. The ad bridge is queried only when the ads
        // module is active, and the ad is skipped for users with ads disabled.
        if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().shouldShowBackgroundAd()) {
            AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().showAd();
        }

        // Set after the ad decision and consumed by the next onActivityResumed.
        mDidAppEnterForeground.setValue(true);

        // On the classic V3 path, purchases are always queried, but user details are fetched only
        // for a valid V3 user.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            AbsBaseModuleManager classicV3ModuleManager = GBClassicV3ModuleManager.INSTANCE;
            ((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation()).getSubscriptionsManager().queryPurchases();
            if(GBAppUser.instance().isValidClassicUserV3()) {
                ((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation()).getClassicV3UserManager().getClassicUserV3Details();
            }
        } else {
            if (GBAppUser.instance().isValidClassicUser()) {
                // The user refresh runs on the thread pool to keep the network call off the
                // lifecycle thread.
                GBThreadPoolExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        GBApiUserManager.instance().doGetUserAndGetError();
                    } // Refresh the user's data
                });
            }
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isAppInForeground = true;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onEnterBackground() {

        // The logout check runs on every pause, before the ad timestamp is recorded.
        GBApiUserManager.instance().manageShouldLogout();

        // The background timestamp is recorded only when an open ad is available, mirroring the
        // availability check in onEnterForeground.
        if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability())
            AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().setBackgroundTimestamp();

        isAppInForeground = false;
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Only the simple name is published, so same-named fragment classes in different packages
        // look identical.
        foregroundFragmentNameLive.setValue(fragment.getClass().getSimpleName());
        // The keyboard is hidden on every fragment resume and detach.
        UiUtils.hideSoftKeyboard(fragment.getActivity());
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(fragment.getActivity());

        if (fragment instanceof IAccessibilityInterface) {
            AccessibilityUtils.Companion.announceAccessibilityEvent(fragment.getActivity(), ((IAccessibilityInterface) fragment).getScreenTitleForAccessibility());
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        UiUtils.hideSoftKeyboard(fragment.getActivity());
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        GBTransversalPlayerManager.INSTANCE.onFragmentLifeCycleDestroyed(fragment);
    }

    /**
     * Returns null if no activity was recorded, if it has been collected, or if it is finishing.
     */
    public Activity getForegroundActivity(){

        if(mForegroundActivityRef != null){
            Activity foregroundActivity = mForegroundActivityRef.get();
            return (foregroundActivity != null && !foregroundActivity.isFinishing()) ? foregroundActivity : null;
        }
        return null;
    }

    public LiveData<Boolean> getDidAppEnterForeground(){
        return mDidAppEnterForeground;
    }

    public LiveData<String> getForegroundFragmentNameLive(){
        return foregroundFragmentNameLive;
    }

    public Boolean getIsAppInForeground() {
        return isAppInForeground;
    }
}
