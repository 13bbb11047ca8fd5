/*
 * Binds one GBArticle to an ArticleListClassicEnrichedGrenadineCell in a recycler list.
 * getViewCell creates the cell and initCell applies the section's UI parameters to it. refreshCell
 * then fills the thumbnail, title, info lines, author, toolbar, click handling and spacing for the
 * current position. Per-section Settings supply the info templates, which the article fills
 * through replaceTagsInString. Toolbar taps open a comment screen or toggle the favorite through
 * DataManager, and taps on the cell content go to a listener from the adapter, which must be an
 * ArticlesListClassicEnrichedGrenadineAdapter.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils.isStringNonNull
import com.obvizo.gbuikit.utils.Utils.isStringValid
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicEnrichedGrenadineAdapter
import com.obvizo.v2.core.articles.list.views.ArticleListClassicEnrichedGrenadineCell
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import kotlin.math.max

/**
 * Wraps the article passed as item, which the methods below read as objectData.
 */
class ArticleListClassicEnrichedGrenadineIndicator(item: GBArticle) :
    GBRecyclerViewIndicator<ArticleListClassicEnrichedGrenadineCell, GBArticle, ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters>(
        item
    ) {

    /**
     * Builds a new cell from the context alone; parent is not used.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): ArticleListClassicEnrichedGrenadineCell {
        return ArticleListClassicEnrichedGrenadineCell(context)
    }

    /**
     * Applies the section's UI parameters to the holder's cell; refreshCell then sets only the
     * content for each article.
     */
    override fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListClassicEnrichedGrenadineCell>,
        uiParameters: ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters
    ) {
        val view = gbRecyclerViewHolder.view
        view.initUI(uiParameters)
    }

    /**
     * Cells are reused across positions, so each block below sets visibility in both directions;
     * otherwise a view shown for one article would stay visible for the next. The thumbnail block
     * is the exception: it changes nothing when mShowThumb is false.
     */
    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<ArticleListClassicEnrichedGrenadineCell>,
        adapter: GBBaseRecyclerAdapter<*>,
        uiParameters: ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters,
        position: Int,
        columnPosition: Int
    ) {
        val view: ArticleListClassicEnrichedGrenadineCell = viewHolder.view

        // THUMB
        if (uiParameters.mShowThumb) {
            // Get the view and its container
            val thumbView =
                if (uiParameters.mThumbPosition === SettingsConstants.ThumbPosition.LEFT) view.mLeftThumbView else view.mRightThumbView
            // The container is picked on the same side as thumbView, so hiding it also hides the
            // image and its shadow wrapper together.
            val thumbViewContainer = if (uiParameters.mThumbPosition === SettingsConstants.ThumbPosition.LEFT) {
                view.mLeftThumbShadowContainer
            } else {
                view.mRightThumbShadowContainer
            }
            // With no valid thumbnail URL the container is hidden and no load is started.
            if (isStringValid(objectData.largeThumbnailByDensity)) {
                // Show image only if there is an effective thumbnail
                thumbViewContainer.setVisibility(View.VISIBLE)
                GBImageLoader.init()
                    .url(objectData.largeThumbnailByDensity)
                    .displayInto(thumbView)
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .hideViewIfFails()
                    .noResize()
                    .listener(object : ImageFileListener {
                        override fun onImageFileLoadFailed(response: GBImageResponse) {
                            // On failure the whole shadow container is hidden, not only the image
                            // view.
                            thumbViewContainer.setVisibility(View.GONE)
                        }

                        override fun onImageFileLoadSuccess(response: GBImageResponse) {}
                        override fun onImageFileLoadStarted() {}
                    })
                    .loadImage()
            } else {
                thumbViewContainer.setVisibility(View.GONE)
            }
        }

        // TITLE
        val itemTitleView = view.mTitleView
        val title = objectData.title
        if (isStringNonNull(title)) {
            itemTitleView.setVisibility(View.VISIBLE)
            // Items available for subscription also pass the title font size to
            // configurePremiumItem; other items pass only the title.
            if (objectData.isAvailableForSubscription) {
                itemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
            } else {
                itemTitleView.configurePremiumItem(objectData.title)
            }
        } else {
            itemTitleView.setVisibility(View.GONE)
        }

        // INFOS TOP
        val infosTopTemplate = Settings.getGbsettingsSectionsInfostopTemplate(uiParameters.mSectionId)
        val infosTopView = view.mInfosTopView
        // The line needs both the section flag and a valid template. The filled text is checked
        // again, and the view is hidden if it fails isStringValid.
        if (uiParameters.mShowInfosTop && isStringValid(infosTopTemplate)) {
            val infosTop = objectData.replaceTagsInString(infosTopTemplate)
            if (isStringValid(infosTop)) {
                infosTopView.setVisibility(View.VISIBLE)
                infosTopView.setText(infosTop)
            } else {
                infosTopView.setVisibility(View.GONE)
            }
        } else {
            infosTopView.setVisibility(View.GONE)
        }

        // INFOS BOTTOM
        val infosBottomTemplate = Settings.getGbsettingsSectionsInfosBottomtemplate(uiParameters.mSectionId)
        val infosBottomView = view.mInfosBottomView
        // Same rule as the top info line, using the bottom template.
        if (uiParameters.mShowInfosBottom && isStringValid(infosBottomTemplate)) {
            val infosBottom = objectData.replaceTagsInString(infosBottomTemplate)
            if (isStringValid(infosBottom)) {
                infosBottomView.setVisibility(View.VISIBLE)
                infosBottomView.setText(infosBottom)
            } else {
                infosBottomView.setVisibility(View.GONE)
            }
        } else {
            infosBottomView.setVisibility(View.GONE)
        }

        // AUTHOR AND INFOS BOTTOM 2
        val infosBottom2Template = Settings.getGbsettingsSectionsInfosBottom2template(uiParameters.mSectionId, "")
        // Falls back to an empty string, so the concatenation and the checks below work whether or
        // not each part is enabled.
        val infosBottom2 = if (uiParameters.mShowInfosBottom2 && isStringValid(infosBottom2Template)) {
            objectData.replaceTagsInString(infosBottom2Template)
        } else {
            ""
        }
        val authorName = if (uiParameters.mShowAuthor) {
            objectData.author
        } else {
            ""
        }
        val avatarView = view.mAvatarView
        // The avatar needs the author flag, avatars enabled and a valid name; if any is missing it
        // is hidden.
        if (uiParameters.mShowAuthor && uiParameters.mAuthorAvatarEnabled && isStringValid(
                authorName
            )
        ) {
            avatarView.setAvatarUI(objectData.authorAvatarUrl, authorName)
            avatarView.setVisibility(View.VISIBLE)
        } else {
            avatarView.setVisibility(View.GONE)
        }
        val authorAndInfosBottom2View = view.mAuthorNameAndInfosBottom2View
        // Tests the joined text, so the line shows if either part gives text. For example, an
        // empty author and empty infos give "", and the line is hidden.
        if (isStringValid(authorName + infosBottom2)) {
            authorAndInfosBottom2View.setVisibility(View.VISIBLE)
            authorAndInfosBottom2View.setText(formatAuthorAndInfosBottom2Font(authorName, infosBottom2, uiParameters))
        } else {
            authorAndInfosBottom2View.setVisibility(View.GONE)
        }

        // TOOLBAR
        val toolbarView = view.mToolbarView
        if (uiParameters.mShowToolbar) {
            // Does nothing unless the toolbar's context is an Activity, because both comment
            // screens are started from an Activity.
            toolbarView.setCommentListener {
                if (toolbarView.context is Activity) {
                    // Disqus uses the article's disqusUrl when valid and falls back to its url.
                    if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
                        // DISQUS
                        val disqusUrl =
                            if (isStringValid(objectData.disqusUrl)) objectData.disqusUrl else objectData.url

                        DisqusCommentsActivity.startActivity(
                            toolbarView.context as Activity,
                            uiParameters.mSectionId,
                            Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                            disqusUrl,
                            objectData.title,
                            objectData.disqusIdentifier
                        )
                    } else {
                        // BUILT IN COMMENTS
                        CommentListActivity.startActivity(
                            toolbarView.context as Activity,
                            uiParameters.mSectionId,
                            objectData.commentsUrl,
                            objectData.commentsPostUrl,
                            objectData.id,
                            objectData.title
                        )
                    }
                }
            }
            // `it` is the tapped bookmark view. Its selected state shows whether the article was a
            // favorite before this tap, which decides removing or adding.
            toolbarView.setBookmarkListener { it ->

                ImmersiveFeedbackManager.performFeedback(
                    FeedbackConstants.FeedbackName.ACTIONTOOLBAR,
                    it
                )
                // Only additions are reported to StatsManager; removals are not tracked.
                if (it.isSelected) {
                    // Delete from favorites
                    DataManager.instance().deleteFavorite(objectData)
                } else {
                    // Add to favorites
                    DataManager.instance().addFavorite(
                        objectData,
                        uiParameters.mSectionId
                    )

                    // Notify tracker
                    StatsManager.getInstance().trackItemFavorite(
                        objectData,
                        uiParameters.mSectionId,
                        objectData.thumbnail
                    )
                }
                // Reads the state back from DataManager rather than flipping the flag, so the
                // button matches what was stored.
                it.setSelected(DataManager.instance().isFavorite(objectData))
            }

            // Set on every bind so a reused toolbar shows this article's favorite state.
            toolbarView.setFavoriteSelected(DataManager.instance().isFavorite(objectData))
            // The button needs a full version, comments enabled and a valid comments URL;
            // nbComments is passed along for the count.
            toolbarView.showCommentButton(
                objectData.isFullVersion && objectData.isCommentsEnabled && isStringValid(
                    objectData.commentsUrl
                ), objectData.nbComments
            )
        }

        // CLICK LISTENER AND BOTTOM SEPARATOR
        view.setOnClickListener(null)
        // The root cell has no click handling; only mCellContent takes taps, with a listener from
        // the adapter for this position.
        view.setClickable(false)
        val mCellContent = view.mCellContent
        // Throws ClassCastException if the indicator is used with another adapter type.
        val classicEnrichedAdapter = adapter as ArticlesListClassicEnrichedGrenadineAdapter
        mCellContent.setOnClickListener(classicEnrichedAdapter.getOnCellClickListener(position))
        // With horizontal margins, position 0 gets no spacing and later ones get the larger of the
        // minimum dimension and mMarginLeft. For example, a minimum of 8px and a margin of 4px
        // give 8px. No separator is shown in this layout.
        if (uiParameters.hasHorizontalMargins()) {
            view.applyCellSpacing(
                if (position != 0) max(
                    view.resources.getDimensionPixelSize(R.dimen.article_list_classic_enriched_grenadine_cell_spacing_minimum),
                    uiParameters.mMarginLeft
                ) else 0
            )
            view.showSeparator(false)
        } else {
            // Every item but the last gets a separator. With 5 items, positions 0 to 3 show one
            // and position 4 does not.
            val showSeparator = position != classicEnrichedAdapter.getGBItemsCount() - 1
            view.showSeparator(showSeparator)
        }
    }

    /**
     * Returns one styled string: author text in the author font, followed by infos text in the
     * text font.
     */
    private fun formatAuthorAndInfosBottom2Font(
        authorName: String,
        infosBottom2: String,
        uiParameters: ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters
    ): SpannableStringBuilder {
        val authorAndinfos = authorName + infosBottom2
        // -1 means there is no infos part to style.
        var startInfosBottom2 = -1
        if (isStringValid(infosBottom2)) {
            // The text is author followed by infos, so the infos start at authorName.length. For
            // example, "Ann" + " · 3 min" gives 3.
            startInfosBottom2 = authorName.length
        }
        // The size spans are built with dip set to true, so font sizes are in density-independent
        // pixels.
        val authorSizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(uiParameters.mAuthorFont.size, true)
        val authorTypefaceSpan: CustomTypefaceSpan =
            CustomTypefaceSpan(DataManager.instance().getTypeface(uiParameters.mAuthorFont.urlFont))
        val authorColorSpan: ForegroundColorSpan = ForegroundColorSpan(uiParameters.mAuthorFont.color)
        val infosBottom2SizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(uiParameters.mTextFont.size, true)
        val infosBottom2TypefaceSpan: CustomTypefaceSpan =
            CustomTypefaceSpan(DataManager.instance().getTypeface(uiParameters.mTextFont.urlFont))
        val infosBottom2ColorSpan: ForegroundColorSpan = ForegroundColorSpan(uiParameters.mTextFont.color)
        val builder = SpannableStringBuilder(authorAndinfos)
        // The author size, typeface and color spans cover the whole string. The infos spans below
        // are then placed over the tail from startInfosBottom2 to the end.
        builder.setSpan(
            authorSizeSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            authorTypefaceSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            authorColorSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Skipped when there are no infos, so the whole text keeps the author style. An empty
        // author with infos gives a start of 0, and the infos spans then cover everything.
        if (startInfosBottom2 != -1) {
            builder.setSpan(
                infosBottom2SizeSpan, startInfosBottom2, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                infosBottom2TypefaceSpan, startInfosBottom2, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                infosBottom2ColorSpan, startInfosBottom2, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * Builds a new parameter object and fills it for the given section on each call.
     */
    override fun getUIParameters(sectionId: String): ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters {
        return ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters()
            .generateParameters(sectionId)
    }
}
