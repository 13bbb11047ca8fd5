package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * Base of the section screens shown under a navigation bar: the screen's own layout goes into
 * getContentView(), and the bar (mNavbar) lies over its top. The section id comes from the
 * arguments ("sectionId").
 */
public class SimpleNavbarFragment extends Fragment {

    protected String mSectionId = "";
    protected CommonNavbar mNavbar;
    private ViewGroup mContentView;
    private CommonNavbarButton mBackButton;
    private CommonNavbarButton mMenuButton;

    public void recoverBundle(Bundle arguments) {
        if (arguments != null && arguments.getString("sectionId") != null) {
            mSectionId = arguments.getString("sectionId");
        }
    }

    /**
     * The arguments that recoverBundle reads: the section and the subsection index.
     */
    public Bundle createBundle(String sectionId, int subsectionIndex) {
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", sectionId);
        arguments.putInt("subsectionIndex", subsectionIndex);
        setArguments(arguments);
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        mContentView = new FrameLayout(requireContext());
        root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNavbar = new CommonNavbar(requireContext(), mSectionId);
        root.addView(mNavbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mNavbar.getNavBarHeight()));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), this::onScreenStateChanged);
    }

    /**
     * The section's insets changed (player, banner ad, extra height): the content makes room.
     */
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    public boolean isDragEnabled() {
        return false;
    }

    public boolean isCoverTransition() {
        return false;
    }

    public boolean isNavbarCollapsed() {
        return false;
    }

    public void showBackButton(boolean show) {
        if (show && mBackButton == null) {
            mBackButton = CommonNavbarButton.createBackButton(getContext(), mSectionId);
            mNavbar.addLeftButton(mBackButton, v -> requireActivity().onBackPressed());
        } else if (!show && mBackButton != null) {
            mNavbar.removeButton(mBackButton);
            mBackButton = null;
        }
    }

    public void showMenuButton(boolean show) {
        if (show && mMenuButton == null) {
            mMenuButton = CommonNavbarButton.createMenuButton(getContext(), mSectionId);
            mNavbar.addLeftButton(mMenuButton, v -> GBLinksManager.instance().navigateToRoot(requireContext()));
        } else if (!show && mMenuButton != null) {
            mNavbar.removeButton(mMenuButton);
            mMenuButton = null;
        }
    }

    /**
     * The home button is the menu button of a screen that is not on the root.
     */
    public void showHomeButton(boolean show) {
        showMenuButton(show);
    }

    /**
     * Keeps the bar above the scrolling content.
     */
    public void attachNavbarToScroll(View scrollView) {
        mNavbar.bringToFront();
    }

    /**
     * Closes the screen with the cover animation (it slides out to the bottom).
     */
    public void finishWithSwipeAnimation() {
        requireActivity().finish();
        requireActivity().overridePendingTransition(R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
    }
}
