/*
 * Shows a section's articles as full-screen items that snap one page at a time, on top of the
 * automatic load-more list. Once the view exists, an image preloader is bound to the recycler
 * view, a PagerSnapHelper is attached, and a listener plays a slide feedback on each page change.
 * The top margin then depends on the category template and the navbar settings. Every batch of
 * retrieved items has its thumbnail URLs handed to the preloader before the base class takes the
 * batch. Tapping an item opens the detail screen for a result, and the returned result code is
 * used as the page to scroll back to.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.PagerSnapHelper

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.adapters.ArticleListImmersiveRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.handlers.GBRecyclerViewImagePreloadingHandler
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.categories.CategoryUtils
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.views.PagerEffectListener

class ArticleListImmersiveFragment : AbsAutomaticLoadMoreListFragment() {

   /**
    * This is set only in onCreateView. itemsRetrieved dereferences it with !!, so a batch arriving
    * before the view is created would throw.
    */
   private var preloadingHandler : GBRecyclerViewImagePreloadingHandler<GBArticle>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // The preloader reads the same thumbnail size that itemsRetrieved collects, so both refer
        // to the same image URLs.
        preloadingHandler = object : GBRecyclerViewImagePreloadingHandler<GBArticle>(recyclerView) {
            override fun getItemImageUrl(item: GBArticle): String? {
                return item.getXXLargeThumbnailByDensity()
            }
        }
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        setPagerEffectListener(object : PagerEffectListener {
            override fun onPageHalfScrolled(view: View) {
            }

            override fun onPageChanged(view: View, newPage: Int) {
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view)
            }

        })

        // For the TAGS, LABELS and FILTERS templates, CategoryUtils supplies the margin and the
        // flag is false. Every other template computes the margin below.
        when(mCategoryTemplate){
            SettingsConstants.CategoryTemplate.TAGS, SettingsConstants.CategoryTemplate.LABELS, SettingsConstants.CategoryTemplate.FILTERS -> {
                setRecyclerViewTopMargin(CategoryUtils.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId), false)
            }
            else -> {
                var top = 0
                val marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
                // The section's top margin only gates this branch and is never added itself.
                // Example: with a transparent navbar, a top margin of 8 and two or more
                // subsections, top is the collapsed navbar height plus circleband_height. With
                // margin 0, top stays 0.
                if (NavbarUtils.isNavbarTransparent(sectionId) && marginTop > 0) {
                    top += NavbarUtils.getCollapsedNavbarHeight(sectionId)

                    // if sub sections with more than 1 section
                    if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                        top += resources.getDimensionPixelSize(R.dimen.circleband_height)
                    }
                }
                // The flag is true only when the navbar is opaque.
                setRecyclerViewTopMargin(top, !NavbarUtils.isNavbarTransparent(sectionId))
            }
        }

        return view
    }

    override fun processOnCellClick(pCell: View?, pViewIndicator: GBRecyclerViewIndicator<*, *, *>?, pListPosition: Int) {
        // Gives -1 if the tapped object is not in the list. The !! throws on a null indicator.
        val indexOfClickedItem: Int = getmItemsList().indexOf(pViewIndicator!!.objectData)

        val intent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), indexOfClickedItem, context, subsectionIndex)
        intent.putExtra("pageNumberReturn", true) // Ask details screen to return current page on finish activity.
        // Request code 555 is what onActivityResult checks to restore the page.
        startActivityForResult(intent, 555)

        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun generateAdapter(pContext: Context, pSectionId: String): GBBaseRecyclerAdapter<*> {
        return ArticleListImmersiveRecyclerAdapter(pContext, pSectionId)
    }

    override fun recyclerViewScrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The parameter is shadowed so that -555 can be remapped.
        var resultCode = resultCode
        // RESULT_OK (-1) and RESULT_CANCELED (0) are excluded, so page 0 cannot be sent as 0 and
        // arrives as -555 instead. For example, a result of 4 scrolls to position 4 and triggers
        // load-more from there, while -555 scrolls to 0.
        if(requestCode == 555 && resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            if(resultCode == -555){
                resultCode = 0 // -555 stands for the first item
            }
            recyclerView.scrollToPosition(resultCode)
            triggerAutomaticLoadMore(resultCode, false)
        }

        // Runs for every result, including other request codes, OK and cancel.
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        val urls = mutableListOf<String?>()
        for (item in container.items) {
            // Every item is cast to GBArticle, and any other type throws ClassCastException.
            urls.add((item as GBArticle).getXXLargeThumbnailByDensity())
        }
        // Preloading starts before super.itemsRetrieved hands the batch to the base class.
        preloadingHandler!!.preloadInitialImages(urls)
        super.itemsRetrieved(container)
    }

    companion object {
        /**
         * Passes the section id and subsection index to createBundle on a new fragment.
         */
        fun newInstance(pSectionId: String, pSubsectionIndex: Int): ArticleListImmersiveFragment {
            val fragment = ArticleListImmersiveFragment()
            fragment.createBundle(pSectionId, pSubsectionIndex)
            return fragment
        }
    }
}
