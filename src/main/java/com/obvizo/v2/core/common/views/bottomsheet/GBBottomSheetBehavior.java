package com.obvizo.v2.core.common.views.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The behavior of the bottom sheet of GBBottomSheet: the material bottom sheet's, named in its layout.
 */
public class GBBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public GBBottomSheetBehavior() {
        super();
    }

    public GBBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told of the sheet's states and slides.
     */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /**
     * The behavior of the view, which its CoordinatorLayout parameters name.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> GBBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return (GBBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) params).getBehavior();
    }
}
