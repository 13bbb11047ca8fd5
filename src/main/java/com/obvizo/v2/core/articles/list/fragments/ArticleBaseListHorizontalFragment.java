package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;

/**
 * Base of the horizontal article lists: the section's articles one page each, swiped from side to
 * side, with pager dots at the bottom; the next page of articles loads as the user nears the end,
 * and a tap opens the article's detail.
 */
public abstract class ArticleBaseListHorizontalFragment extends AbsAutomaticLoadMoreListFragment {

    protected RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

    /**
     * The arguments already set (by createBundle), or a new bundle.
     */
    public Bundle createOrGetBundle() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments : new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    /**
     * Reads the arguments of the subclass; the section and subsection are read by the base list.
     */
    protected void recoverBundle(Bundle arg) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The base list loads more when scrolled down; this one is scrolled sideways.
                if (dx > 0) {
                    triggerAutomaticLoadMore(null, true);
                }
            }
        });
        mRecyclerPagerIndicatorDots = new RecyclerPagerIndicatorDots(requireContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom);
        view.addView(mRecyclerPagerIndicatorDots, params);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), this::onScreenStateChanged);
    }

    /**
     * Called with the section's screen state (player, banner ad) each time it changes.
     */
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
    }

    public void enablePagerIndicator(int onColor, int backgroundColor, float backgroundOpacity) {
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, onColor);
        mRecyclerPagerIndicatorDots.setBackgroundColor(backgroundColor, backgroundOpacity);
        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    public void disablePagerIndicator() {
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }

    @Override
    public GBBaseRecyclerAdapter<?> generateAdapter(Context context, String sectionId) {
        return generateAdapter(context, new GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(), sectionId);
    }

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId);

    @Override
    public void processOnCellClick(View cell, GBRecyclerViewIndicator<?, ?, ?> viewIndicator, int listPosition) {
        int index = getmItemsList().indexOf(viewIndicator.getObjectData());
        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), index, getContext(), mSubsectionIndex);
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId);
    }

    @Override
    public void recyclerViewScrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }
}
