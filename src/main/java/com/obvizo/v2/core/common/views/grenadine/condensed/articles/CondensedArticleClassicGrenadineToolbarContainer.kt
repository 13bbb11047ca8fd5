/*
 * Supplies the article-specific actions for a condensed toolbar: opening comments, sharing,
 * toggling a bookmark, and reporting whether comments are enabled and how many there are. The
 * generic container calls these overrides with the section id and the article. Every value comes
 * from the GBArticle or from per-section settings, and nothing is stored on the view itself.
 */
package com.obvizo.v2.core.common.views.grenadine.condensed.articles

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.grenadine.condensed.CondensedClassicGrenadineToolbarContainer
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class CondensedArticleClassicGrenadineToolbarContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CondensedClassicGrenadineToolbarContainer<GBArticle>(context, attrs, defStyleAttr) {

    /**
     * Only an Activity context starts a screen; any other context makes the call do nothing. The
     * section's Disqus setting chooses between the Disqus screen and the standard comment list.
     */
    override fun openCommentsActivity(context: Context, sectionId:String, gbItem: GBArticle) {
        if (context is Activity) {
            if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                // When the Disqus URL is not valid, the article URL is used instead, so the Disqus
                // screen still receives a URL.
                val disqusUrl = if (Utils.isStringValid(gbItem.disqusUrl)) gbItem.disqusUrl else gbItem.url
                DisqusCommentsActivity.startActivity(context, sectionId!!, Settings.getGbsettingsSectionsDisqusshortname(sectionId), disqusUrl, gbItem.title, gbItem.disqusIdentifier)
            } else {
                CommentListActivity.startActivity(context, sectionId!!, gbItem.commentsUrl, gbItem.commentsPostUrl, gbItem.id, gbItem.title)
            }
        }
    }

    override fun openShareActivity(context: Context, sectionId:String, gbItem: GBArticle){
        if (context is Activity) {
            IntentUtils.share(context, gbItem.title, gbItem.url, gbItem.id, sectionId)
        }
    }

    /**
     * Feedback fires before the toggle. A selected view deletes the favorite. An unselected one
     * adds it under this section and records a favorite stat with the thumbnail, so only additions
     * are tracked.
     */
    override fun doBookmarkAction(view: View, sectionId:String, gbItem: GBArticle){
        ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, view)
        if (view.isSelected) {
            DataManager.instance().deleteFavorite(gbItem)
        } else {
            DataManager.instance().addFavorite(gbItem, sectionId)
            StatsManager.getInstance().trackItemFavorite(gbItem, sectionId, gbItem.thumbnail)
        }
    }

    override fun areCommentEnabled(gbItem: GBArticle): Boolean {
        return gbItem.isCommentsEnabled
    }

    override fun getNbComments(gbItem: GBArticle): Int {
        return gbItem.nbComments
    }


}
