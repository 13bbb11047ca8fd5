package com.obvizo.v2.commerce.core.data.repository;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.banner_message.ErrorAPIResponse;
import com.obvizo.v2.core.common.utils.ConsumableData;
import com.obvizo.v2.core.data.commerce.models.GBBag;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.data.commerce.models.GBOrder;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The bag as the screens follow it: the bag and its variants (live), whether a quantity is being
 * edited, the last removed row, the order being checked out and its last checkout error.
 */
public class CommerceBagRepositoryData {

    private final MutableLiveData<GBBag> mGbBagLive = new MutableLiveData<>();
    private final MutableLiveData<List<GBBagVariant>> mListBagVariants = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Boolean> mIsBagEditingQuantity = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> mNotifyItemPositionRemoved = new MutableLiveData<>();
    private LiveData<GBOrder> mPendingOrder = new MutableLiveData<>();
    private ConsumableData<ErrorAPIResponse> mCheckoutError;
    private boolean mPaymentFinish;
    private StatsManager.PaymentMethod mStatsPaymentMethod;
    private StatsManager.CheckoutPath mStatsCheckoutPath;

    // ---------------------------------------------------------------- stock rules

    /**
     * Some variant of the bag has no stock left.
     */
    public static boolean hasOutOfStockProduct(List<GBBagVariant> bagVariants) {
        for (GBBagVariant bagVariant : bagVariants) {
            if (!bagVariant.getVariant().hasStock()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Some variant in stock is in the bag beyond its stock.
     */
    public static boolean hasNotEnoughQuantityProduct(List<GBBagVariant> bagVariants) {
        for (GBBagVariant bagVariant : bagVariants) {
            if (bagVariant.getVariant().hasStock() && bagVariant.getQuantity() > bagVariant.getVariant().stock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every variant of a bag that has some is out of stock.
     */
    public static boolean isWholeBagOutOfStock(List<GBBagVariant> bagVariants) {
        for (GBBagVariant bagVariant : bagVariants) {
            if (bagVariant.getVariant().hasStock()) {
                return false;
            }
        }
        return !bagVariants.isEmpty();
    }

    // ---------------------------------------------------------------- the bag

    public LiveData<GBBag> getGbBagLive() {
        return mGbBagLive;
    }

    public LiveData<List<GBBagVariant>> getListBagVariants() {
        return mListBagVariants;
    }

    public List<GBBagVariant> getListBagItems() {
        List<GBBagVariant> items = mListBagVariants.getValue();
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * The bag as the server answered it (from any thread).
     */
    public void postBag(GBBag bag) {
        mGbBagLive.postValue(bag);
        mListBagVariants.postValue(bag.getItems());
    }

    /**
     * Empties the app's copy of the bag (at once on the main thread).
     */
    public void clearBag() {
        GBBag empty = new GBBag();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mGbBagLive.setValue(empty);
            mListBagVariants.setValue(empty.getItems());
        } else {
            postBag(empty);
        }
    }

    public LiveData<Boolean> getIsBagEditingQuantity() {
        return mIsBagEditingQuantity;
    }

    public boolean isBagEditingQty() {
        return Boolean.TRUE.equals(mIsBagEditingQuantity.getValue());
    }

    public void setBagEditingQuantity(boolean editing) {
        mIsBagEditingQuantity.postValue(editing);
    }

    public LiveData<Integer> getNotifyItemPositionRemoved() {
        return mNotifyItemPositionRemoved;
    }

    public void setNotifyItemPositionRemoved(int position) {
        mNotifyItemPositionRemoved.postValue(position);
    }

    // ---------------------------------------------------------------- checkout

    public LiveData<GBOrder> getPendingOrder() {
        return mPendingOrder;
    }

    public void setPendingOrder(MutableLiveData<GBOrder> pendingOrder) {
        mPendingOrder = pendingOrder == null ? new MutableLiveData<>() : pendingOrder;
    }

    /**
     * The last checkout error, while it lasts.
     */
    public ErrorAPIResponse getCheckoutError() {
        return mCheckoutError == null ? null : mCheckoutError.peek();
    }

    public void setCheckoutError(ConsumableData<ErrorAPIResponse> checkoutError) {
        mCheckoutError = checkoutError;
    }

    public void setPaymentFinish(boolean paymentFinish) {
        mPaymentFinish = paymentFinish;
    }

    /**
     * How the payment that starts was reached, for the purchase's stats.
     */
    public void registStartPaymentFlow(StatsManager.PaymentMethod paymentMethod, StatsManager.CheckoutPath checkoutPath) {
        mStatsPaymentMethod = paymentMethod;
        mStatsCheckoutPath = checkoutPath;
    }
}
