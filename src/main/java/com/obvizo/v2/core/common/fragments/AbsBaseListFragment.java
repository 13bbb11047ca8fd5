/*
 * Shows a section's items in a paged, pull-to-refresh list, and leaves the adapter and cell clicks
 * to subclasses. onCreate reads the arguments written by createBundle. onCreateView builds the
 * views, asks the subclass for its adapter and requests page 1 from DataManager, unless items are
 * already held, in which case it redraws them. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved, which merge pages into mItemsList and pass a copy to the adapter. mNextPage
 * links each response to onLoadMore and to the load-more control.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.PagerEffectListener;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the sections' item lists: a pull-to-refresh list of the section's (or subsection's)
 * items, fetched page by page from the content server, whose cells open the items.
 */
public abstract class AbsBaseListFragment extends Fragment implements IDataManager.ItemsListener {

    public static final String ARG_SECTION_ID = "sectionId";
    public static final String ARG_SUBSECTION_INDEX = "subsectionIndex";
    /**
     * Page size sent with every request; the first page is numbered 1.
     */
    public static final int ITEMS_PER_PAGE = 10;

    protected String mSectionId;
    /**
     * -1 stands for no subsection and is kept when the arguments lack the index.
     */
    protected int mSubsectionIndex = -1;
    protected GBRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Page number reported by the last response. Null means there is no further page, which
     * disables load-more and makes onLoadMore do nothing.
     */
    protected Integer mNextPage;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    private ProgressBar mProgressBar;
    /**
     * Outlives the views, so when onCreateView runs again on the same fragment the held items are
     * redrawn without a new request.
     */
    private final ArrayList<GBItem> mItemsList = new ArrayList<>();
    private PagerEffectListener mPagerEffectListener;
    /**
     * Last first-fully-visible position sent to the pager listener. It starts at 0, so position 0
     * is only reported after another position has been.
     */
    private int mCurrentPage;

    /**
     * onCreate reads these arguments, so this must be called before the fragment is created.
     */
    public void createBundle(String sectionId, int subsectionIndex) {
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putInt(ARG_SUBSECTION_INDEX, subsectionIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSectionId = getArguments().getString(ARG_SECTION_ID);
            mSubsectionIndex = getArguments().getInt(ARG_SUBSECTION_INDEX, -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        FrameLayout mainView = new FrameLayout(context);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new GBRecyclerView(context, null);
        mSwipeLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainView.addView(mSwipeLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mainView.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRecyclerAdapter = generateAdapter(context, mSectionId);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener((cell, indicator, position) ->
                processOnCellClick(cell, indicator, position));
        mRecyclerView.setGBAdapter(mRecyclerAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reacts only when scrolling stops and the layout manager is linear. For example,
                // if item 3 ends up first fully visible, the listener gets 3 once, and settling on
                // 3 again sends nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mPagerEffectListener != null
                        && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int page = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (page != RecyclerView.NO_POSITION && page != mCurrentPage) {
                        mCurrentPage = page;
                        mPagerEffectListener.onPageChanged(recyclerView, page);
                    }
                }
            }
        });
        // Refresh requests page 1 again; itemsRetrieved sees the refreshing flag and drops the old
        // items before adding the new ones.
        mSwipeLayout.setOnRefreshListener(() -> DataManager.instance().getItems(mSectionId, mSubsectionIndex, 1, ITEMS_PER_PAGE, this));

        if (mItemsList.isEmpty()) {
            DataManager.instance().getItems(mSectionId, mSubsectionIndex, 1, ITEMS_PER_PAGE, this);
        } else {
            hideProgressBar();
            mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
            // Passing a copy keeps later changes to mItemsList out of the list already given to
            // the adapter.
            onUpdateAdapterData(new ArrayList<>(mItemsList));
        }
        return mainView;
    }

    /**
     * Requests the next page, whose items are appended to the list.
     */
    public void onLoadMore() {
        if (mNextPage != null) {
            DataManager.instance().getItems(mSectionId, mSubsectionIndex, mNextPage, ITEMS_PER_PAGE, this);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Picks the merge from the swipe layout's state: a refresh or a first load replaces the
        // held items, and a load-more appends to them. For example, with 10 items held, page 2 of
        // 10 gives 20, while a refresh returning 10 gives 10.
        hideProgressBar();
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            mItemsList.clear();
        } else if (!mSwipeLayout.isLoadingMore()) {
            mItemsList.clear();
        }
        // Must come after the isLoadingMore check above, or every response would be treated as a
        // first load and replace the list.
        mSwipeLayout.setLoadingMore(false);
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        mItemsList.addAll(container.items);
        onUpdateAdapterData(new ArrayList<>(mItemsList));
    }

    @Override
    public void itemsNotRetrieved() {
        // The items and mNextPage are left unchanged, so a failed load-more can be tried again for
        // the same page.
        hideProgressBar();
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
    }

    /**
     * Hands the items to the adapter, which makes the cells anew.
     */
    @SuppressWarnings("unchecked")
    public void onUpdateAdapterData(ArrayList<GBItem> items) {
        mRecyclerAdapter.addListData(items, true);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    public void hideProgressBar() {
        // mProgressBar is only set in onCreateView, so earlier calls do nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it show up on the next redraw.
     */
    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getSubsectionIndex() {
        return mSubsectionIndex;
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public GBBaseRecyclerAdapter<?> getRecyclerAdapter() {
        return mRecyclerAdapter;
    }

    public SwipeRefreshLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public void setPagerEffectListener(PagerEffectListener listener) {
        mPagerEffectListener = listener;
    }

    /**
     * The list's padding inside its container, in pixels.
     */
    public void setTemplateMargins(int left, int top, int right, int bottom, boolean clipToPadding) {
        mRecyclerView.setPadding(left, top, right, bottom);
        // With clipToPadding false, cells keep drawing inside the padding while they scroll,
        // instead of being cut off at its edge.
        mRecyclerView.setClipToPadding(clipToPadding);
    }

    public void setRecyclerViewTopMargin(int top, boolean clipToPadding) {
        // Keeps the current left, right and bottom padding and replaces only the top.
        setTemplateMargins(mRecyclerView.getPaddingLeft(), top, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom(), clipToPadding);
    }

    public void recyclerViewScrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Called once for each onCreateView, before any data arrives, with the section id read from
     * the arguments.
     */
    public abstract GBBaseRecyclerAdapter<?> generateAdapter(Context context, String sectionId);

    /**
     * Receives each cell click forwarded by the adapter listener set in onCreateView.
     */
    public abstract void processOnCellClick(View cell, GBRecyclerViewIndicator<?, ?, ?> viewIndicator, int listPosition);
}
