/*
 * Holds a catalog cell height as LiveData that can only grow. It starts at 0, and setCellHeight
 * replaces it only with a larger value, so observers always see the tallest height reported so
 * far. getCellHeight reads the value and falls back to 0.
 */
package com.obvizo.v2.commerce.core.widgets.catalog.data;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class WidgetCatalogCellViewModel extends AndroidViewModel {

    private MutableLiveData<Integer> mCellHeightLiveData = new MutableLiveData<>();

    public WidgetCatalogCellViewModel(@NonNull Application application) {
        super(application);
        mCellHeightLiveData.setValue(0);
    }

    public void setCellHeight(int cellHeight) {
        // With a stored 120, a call with 100 is ignored and a call with 150 stores 150; zero and
        // negative heights never change the value. setValue must be called on the main thread.
        if (mCellHeightLiveData != null && mCellHeightLiveData.getValue() != null && mCellHeightLiveData.getValue() < cellHeight) {
            mCellHeightLiveData.setValue(cellHeight);
        }
    }

    public LiveData<Integer> getCellHeightLiveData() {
        return mCellHeightLiveData;
    }


    public int getCellHeight() {
        return (mCellHeightLiveData == null || mCellHeightLiveData.getValue() == null) ? 0 : mCellHeightLiveData.getValue();
    }
}
