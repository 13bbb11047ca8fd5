package com.obvizo.v2.modules;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Base of the module managers. Each manager names its module's bridge class; the base creates
 * one instance of it by that name on first use. A bridge class that is absent from the app means
 * that the module is off.
 *
 * @param <T> the module's interface, which the bridge implements
 */
public abstract class AbsBaseModuleManager<T> {

    private static final String TAG = AbsBaseModuleManager.class.getSimpleName();

    private T mBridgeImplementation;
    private boolean mBridgeLookedUp;

    public abstract String getModuleName();

    public abstract String getBridgeClassName();

    public boolean isModuleActivated() {
        return getBridgeImplementation() != null;
    }

    /**
     * The module's bridge, or null when the module is off.
     */
    @SuppressWarnings("unchecked")
    public synchronized T getBridgeImplementation() {
        if (!mBridgeLookedUp) {
            mBridgeLookedUp = true;
            try {
                mBridgeImplementation = (T) Class.forName(getBridgeClassName()).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                GBLog.i(TAG, getModuleName() + " is off: no " + getBridgeClassName());
            } catch (ReflectiveOperationException | ClassCastException e) {
                GBLog.e(TAG, getModuleName() + ": " + getBridgeClassName() + " cannot be created", e);
            }
        }
        return mBridgeImplementation;
    }
}
