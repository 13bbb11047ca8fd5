/*
 * A horizontal article list fragment in "minimal" form, set up by a MinimalMode passed in through
 * its arguments. The mode is read back in recoverBundle, passed to the adapter, and in PICTURE
 * mode drives the margin calculation in onViewCreated. That calculation stores the configured
 * bottom margin in mMarginBottom, which onScreenStateChanged later reuses to place the pager dots
 * above the current inset. The pager dot indicator and its colours come from per-section settings,
 * and paging between pages triggers immersive feedback.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalRecyclerAdapter;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerEffectListener;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListMinimalFragment extends ArticleBaseListHorizontalFragment {

    private static final String TAG = "ArticleListMinimalFragment";

    /**
     * Stays null if the argument is missing or cannot be cast. A null mode is treated as
     * non-picture in onViewCreated and is still passed to the adapter.
     */
    private CommonConstants.MinimalMode mMinimalMode;
    /**
     * Holds the section's bottom margin, set only in PICTURE mode. It stays 0 otherwise, and
     * onScreenStateChanged then adds nothing for it.
     */
    private int mMarginBottom;

    public static ArticleListMinimalFragment newInstance(String sectionId, int position, CommonConstants.MinimalMode minimalMode) {
        ArticleListMinimalFragment fragment = new ArticleListMinimalFragment();
        fragment.createBundle(sectionId, position);
        Bundle arg = fragment.createOrGetBundle();
        // Stored under the key "MinimalMode", which recoverBundle reads back.
        arg.putSerializable("MinimalMode", minimalMode);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle arg) {
        super.recoverBundle(arg);
        if (arg != null) {
            // A failed cast or read is only logged, and mMinimalMode keeps its previous value.
            try {
                mMinimalMode = (CommonConstants.MinimalMode) arg.getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        final boolean showPagerIndicator = Settings.getGbsettingsSectionsMinimalShowpager(mSectionId);
        if (showPagerIndicator) {
            enablePagerIndicator(
                Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId),
                Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId)
            );
        } else {
            disablePagerIndicator();
        }

        // Immersive feedback fires once a page is half scrolled. onPageChanged is left empty, so a
        // completed page change triggers nothing more.
        setPagerEffectListener(new PagerEffectListener() {

            @Override
            public void onPageHalfScrolled(@NonNull View container) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, container);
            }

            @Override
            public void onPageChanged(@NonNull View container, int position) {
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

            mMarginBottom = bottom;
            // extra is the part of the inset beyond the floating tab bar margin, and it is 0 when
            // the inset is smaller. Example: inset 40 and tab bar margin 16 give extra 24; with no
            // floating tab bar, extra equals the whole inset.
            int insetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, false);
            int floatingTabBarBottomMargin = 0;
            if (GBApplication.getForegroundActivity() instanceof FloatingTabBarRootBrowsingActivity) {
                floatingTabBarBottomMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin);
            }
            int extra = 0;
            if (insetValue >= floatingTabBarBottomMargin) {
                extra = Math.min(insetValue, insetValue - floatingTabBarBottomMargin);
            }

            int bottomMargin;
            // Example with margin 30: inset 20 with no tab bar gives extra 20, so the result is 20
            // + (30 - 20) = 30. Inset 40 with tab bar 16 gives extra 24, so the result is 24 + 30
            // = 54.
            if (insetValue < mMarginBottom) {
                bottomMargin = extra + (mMarginBottom - insetValue);
            }else{
                bottomMargin = extra + bottom;
            }

            //Case of validation for tags and filters (Minimal)
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS
                    || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS
                    || mCategoryTemplate == SettingsConstants.CategoryTemplate.FILTERS) {
                // Tag, label and filter templates add the category tag top padding to the
                // configured top margin. The computed bottom margin is used only when the
                // configured bottom is positive; otherwise the raw value is passed.
                setTemplateMargins(0, top + CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId),
                        0, bottom > 0 ? bottomMargin : bottom,
                        false);
            } else{
                setTemplateMargins(
                        0,
                        top,
                        0,
                        bottom > 0 ? bottomMargin : bottom,
                        !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            }
        } else {
            // Outside PICTURE mode every margin is 0, except the tag top padding for tag, label
            // and filter templates.
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS
                || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS
                || mCategoryTemplate == SettingsConstants.CategoryTemplate.FILTERS) {
                setTemplateMargins(
                        0,
                        CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId),
                        0,
                        0,
                        false);
            } else{
                setTemplateMargins(
                        0,
                        0,
                        0,
                        0,
                        !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            }
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);
        // This uses the single-argument inset lookup, unlike the one in onViewCreated. The dots
        // end up at inset + dimension + the extra below. Example: dimension 8 and mMarginBottom 30
        // give 38 at inset 20, and 40 + 8 + 30 = 78 at inset 40.
        int insetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom);

        if (insetValue < mMarginBottom) {
            marginBottom = marginBottom + (mMarginBottom - insetValue);
        } else {
            marginBottom = marginBottom + mMarginBottom;
        }
        // This assumes the dots view's layout params are MarginLayoutParams; any other type would
        // throw a ClassCastException.
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerPagerIndicatorDots.getLayoutParams();
        marginLayoutParams.bottomMargin = insetValue + marginBottom;
        mRecyclerPagerIndicatorDots.setLayoutParams(marginLayoutParams);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId){
        // The recovered minimal mode is passed to the adapter, so the adapter sees the same mode
        // as the margin logic.
        ArticlesListMinimalRecyclerAdapter adapter =
                new ArticlesListMinimalRecyclerAdapter(context, configs, sectionId, mMinimalMode);
        return adapter;
    }
}
