/*
 * Shows a section's push notification history in a vertical list, or a styled empty-state view
 * when the list has no items. onCreateView inflates the layout into the base fragment's content
 * view and builds the navbar. onViewCreated binds the views, applies the section settings, creates
 * the adapter and feeds five sample pushes through pushsRetrieved. The swipe layout's refresh and
 * load-more callbacks ask DataManager for a page, and it answers through pushsRetrieved or
 * pushsNotRetrieved. mPushsList collects pushes across pages, and mPage holds the next page to
 * request, where -1 means there are no more pages.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import java.util.Calendar

class PushListV3Fragment : SimpleNavbarFragment(), SwipeRefreshLayout.Callbacks,
    IDataManager.PushsListener {

    override fun isDragEnabled(): Boolean = false
    private val LAYOUT_ID = R.layout.push_list_v3_fragment

    private lateinit var mEmptyPushContainer: LinearLayout
    private lateinit var mEmptyPushIcon: GBImageView
    private lateinit var mEmptyPushTitle: GBTextView
    private lateinit var mSwipeLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: GBRecyclerView

    private lateinit var mPushListAdapter: PushListV3Adapter

    /**
     * Page passed to the next getPushs call. onRefresh resets it to 1 and each successful response
     * replaces it with container.nextPage, so -1 here also turns load more off.
     */
    private var mPage = 1
    /**
     * All pushes collected so far. The adapter always receives this whole list, and its size
     * decides whether the empty view or the list is shown.
     */
    private val mPushsList: MutableList<GBPush> = ArrayList()

    companion object {
        // The section id is stored in the arguments under the key "sectionId".
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Attaching to contentView puts this layout inside the base fragment's content area, while
        // the base fragment's root view is still the one returned.
        inflater.inflate(LAYOUT_ID, contentView, true)
        setupNavbar()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeLayout = view.findViewById(R.id.swipe_layout)
        mRecyclerView = view.findViewById(R.id.push_recycler_view)
        mEmptyPushContainer = view.findViewById(R.id.empty_push_list_list)
        mEmptyPushIcon = view.findViewById(R.id.push_empty_icon)
        mEmptyPushTitle = view.findViewById(R.id.push_empty_title)

        view.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId))

        mSwipeLayout.initUI(
            mSectionId,
            SettingsConstants.CategoryTemplate.NONE,
            NavbarSettings.getGbsettingsNavbarPulltorefresh(),
            Settings.getGbsettingsLoadmoreTextcolor(),
            true
        )

        // The empty view is styled before any data arrives, because refreshListViews may show it
        // on the first response.
        initEmptyListView()

        // Routes the swipe layout's refresh and load-more gestures to onRefresh and onLoadMore.
        mSwipeLayout.setCallbacks(this)

        mPushListAdapter = PushListV3Adapter(
            requireContext(),
            GBBaseAdapterConfigs.Builder()
                .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                .build(),
            mSectionId
        )
        mPushListAdapter.adapterConfigs
        mRecyclerView.setGBAdapter(mPushListAdapter)

        attachNavbarToScroll(mRecyclerView)
        // The top padding equals the collapsed navbar height so the first row is not drawn under
        // the navbar. isNavbarCollapsed always reports the navbar as collapsed.
        mRecyclerView.setPadding(
            0,
            NavbarUtils.getCollapsedNavbarHeight(mSectionId),
            0,
            0
        )
        mSwipeLayout.setRefreshEnabled(false)

        // Sample pushes shown in the list
        val data = IDataManager.PushsContainer()
        val fakeList = arrayListOf<GBPush>()
        // Each date is a clone of the current time, so the base calendar stays unchanged. The
        // offsets are +1 hour, -23 hours, -1 day, -7 days and -9 days.
        val calendar = Calendar.getInstance()
        calendar.let {
            val date1 = (it.clone() as Calendar).apply { add(Calendar.HOUR, 1) }
            fakeList.add(GBPush(Languages.getFakeText1(), date1))
            val date2 = (it.clone() as Calendar).apply { add(Calendar.HOUR, -23) }
            fakeList.add(GBPush(Languages.getFakeText2(), date2))
            val date3 = (it.clone() as Calendar).apply { add(Calendar.DATE, -1) }
            fakeList.add(GBPush(Languages.getFakeText3(), date3))
            val date4 = (it.clone() as Calendar).apply { add(Calendar.DATE, -7) }
            fakeList.add(GBPush(Languages.getFakeText4(), date4))
            val date5 = (it.clone() as Calendar).apply { add(Calendar.DATE, -9) }
            fakeList.add(GBPush(Languages.getFakeText5(), date5))
        }
        data.pushs = fakeList
        // Setting nextPage to -1 makes pushsRetrieved turn load more off for this sample list.
        data.nextPage = -1
        // At this point the swipe layout is neither refreshing nor loading more, so whether the
        // list is cleared first depends only on container.isLoadMore.
        pushsRetrieved(data)
    }


    private fun setupNavbar() {

        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        // The back button's style follows the opening animation: the cover transition gets the
        // details back button.
        val backButton =
            if (isCoverTransition()) CommonNavbarButton.createDetailsBackButton(
                context,
                mSectionId
            ) else CommonNavbarButton.createBackButton(context, mSectionId)

        // A cover transition is closed with the swipe animation; otherwise the whole host activity
        // finishes.
        mNavbar.addLeftButton(backButton) { _ ->
            if (isCoverTransition()) {
                finishWithSwipeAnimation()
            } else {
                activity?.finish()
            }
        }

        // The settings button that opens PushSettingsV3Activity appears only when the section is
        // set to display scheduled pushes.
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            val rightButtonSettings =
                CommonNavbarButton.createSettingsFilledButton(context, mSectionId)

            rightButtonSettings.contentDescription =
                Languages.getAccessibilityProfileV3PushSettingsOpen()

            mNavbar.addRightButton(rightButtonSettings) {
                PushSettingsV3Activity.startActivity(requireContext(), mSectionId)
            }
        }
    }
    /**
     * True only when the section's detail opening animation setting is COVER.
     */
    override fun isCoverTransition(): Boolean =
        Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER

    private fun initEmptyListView() {
        mEmptyPushContainer.setBackgroundColor(
            Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(
                mSectionId
            )
        )

        // The icon bitmap is built from the image and color of the configured no-push icon.
        mEmptyPushIcon.setImageBitmap(
            UiUtils.generateSettingsImageBitmap(
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).image,
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).color
            )
        )

        mEmptyPushTitle.setGBSettingsFont(
            Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(
                mSectionId
            )
        )

        mEmptyPushTitle.text = Languages.getProfileV3PushHistoryEmpty()
    }

    override fun onLoadMore() {
        // Requests the page stored in mPage by the last response, marked as load more so the
        // result is appended.
        loadPushs(true, false)
    }

    override fun onRefresh() {
        /** Stats **/
        StatsManager.getInstance().trackEvent(
            "section", "Refreshed",
            Settings.getGbsettingsSectionsTitle(mSectionId)
        )
        // Restarting at page 1 is safe because pushsRetrieved clears the list while isRefreshing
        // is true.
        mPage = 1
        loadPushs(false, false)
    }

    /**
     * A refresh replaces the list and load more appends to it. Any other response clears the list
     * unless it is marked load more. For example, 5 shown items plus a load-more page of 3 gives
     * 8.
     */
    override fun pushsRetrieved(container: IDataManager.PushsContainer) {
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.isRefreshing = false
            mPushsList.clear()
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.isLoadingMore = false
        } else if (!container.isLoadMore) {
            mPushsList.clear()
        }

        mPage = container.nextPage
        // Load more stays enabled until a response reports nextPage as -1.
        mSwipeLayout.setLoadMoreEnabled(mPage != -1)

        val morePushsList = container.pushs
        mPushsList.addAll(morePushsList)

        // The adapter receives the full collected list, not just the new page.
        mPushListAdapter.addListData(mPushsList, true)
        refreshListViews()
    }

    /**
     * On failure, only the refresh or load-more indicator is stopped. Pushes already shown are
     * kept and the empty view is updated from the current count.
     */
    override fun pushsNotRetrieved() {
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.isRefreshing = false
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.isLoadingMore = false
        }
        refreshListViews()
    }

    private fun refreshListViews() {
        val count = mPushsList.size

        // An empty list hides the recycler and shows the styled empty container; any item reverses
        // this.
        if (count == 0) {
            mEmptyPushContainer.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            mEmptyPushContainer.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun loadPushs(isLoadMore: Boolean, bypassCache: Boolean) {
        // Both callers pass bypassCache as false. The response comes back through this fragment's
        // PushsListener methods.
        DataManager.instance()
            .getPushs(this, mSectionId, mPage, isLoadMore, bypassCache, true, true)
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

}
