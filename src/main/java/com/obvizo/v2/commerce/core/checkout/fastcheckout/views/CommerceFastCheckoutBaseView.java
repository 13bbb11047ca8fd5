package com.obvizo.v2.commerce.core.checkout.fastcheckout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obvizo.v2.commerce.core.checkout.fastcheckout.FastCheckoutViewModel;

/**
 * Base of the fast checkout's blocks: each works on the fast checkout's view model, the one that
 * the checkout activity keeps for the section.
 */
public class CommerceFastCheckoutBaseView extends FrameLayout {

    protected FastCheckoutViewModel mViewModel;
    protected String mSectionID;

    public CommerceFastCheckoutBaseView(Context context) {
        super(context);
    }

    public CommerceFastCheckoutBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommerceFastCheckoutBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(String sectionId) {
        mSectionID = sectionId;
        if (getContext() instanceof FragmentActivity && sectionId != null) {
            mViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(sectionId, FastCheckoutViewModel.class);
        }
    }
}
