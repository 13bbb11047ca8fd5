/*
 * Gives every checkout block the view model that belongs to its section. initUI stores the section
 * id and, when the view sits directly in a FragmentActivity, asks that activity's
 * ViewModelProvider for the CommerceCheckoutViewModel keyed by the id. Views of one section in one
 * activity therefore share a single instance, and subclasses read it through mViewModel after
 * initUI.
 */
package com.obvizo.v2.commerce.core.checkout.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.obvizo.v2.commerce.core.checkout.data.CommerceCheckoutViewModel;

/**
 * Base of the checkout's blocks: each works on the checkout's view model, the one that the
 * checkout activity keeps for the section.
 */
public class CommerceCheckoutBaseView extends FrameLayout {

    /**
     * Null until initUI runs with a non-null section id in a FragmentActivity context, so
     * subclasses reach it only through null-safe calls.
     */
    protected CommerceCheckoutViewModel mViewModel;
    protected String mSectionID;

    public CommerceCheckoutBaseView(Context context) {
        super(context);
    }

    public CommerceCheckoutBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommerceCheckoutBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(String sectionId) {
        mSectionID = sectionId;
        // A context that merely wraps the activity fails this instanceof check and leaves
        // mViewModel unset.
        if (getContext() instanceof FragmentActivity && sectionId != null) {
            // Keyed by section id, so two checkout sections in one activity keep separate view
            // models.
            mViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(sectionId, CommerceCheckoutViewModel.class);
        }
    }

    public CommerceCheckoutViewModel getMViewModel() {
        return mViewModel;
    }
}
