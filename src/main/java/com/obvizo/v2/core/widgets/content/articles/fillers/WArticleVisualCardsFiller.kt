/*
 * Fills a visual-card article cell from one article and returns the cell. Each text slot builds
 * its text by putting the article's tags into a template. The slot is hidden when it is disabled,
 * when the template is not valid or when the result is not valid. The title is drawn in one of two
 * ways, depending on whether the article is available for subscription. Horizontal padding then
 * splits the cell spacing between neighbours, leaving the outer edges of the first and last items
 * at zero.
 */
package com.obvizo.v2.core.widgets.content.articles.fillers

import android.view.View
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.CellContentFiller
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle
import com.obvizo.v2.core.widgets.content.articles.views.WArticleVisualCardsCell

class WArticleVisualCardsFiller(cell: WArticleVisualCardsCell) :
    CellContentFiller<WArticleVisualCardsCell, GBWidgetArticle, WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters>(
        cell
    ) {

    private var uiParams: WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters? = null

    override fun fillCellWithInfo(
        objectData: GBWidgetArticle,
        uiParams: WArticleVisualCardsCell.WArticleVisualCardsCellUIParameters,
        shouldInitUI: Boolean
    ): WArticleVisualCardsCell? {

        this.uiParams = uiParams
        // With no cell, nothing is filled and null is returned.
        mCell?.let {
            // When shouldInitUI is false the cell keeps its earlier uiParameters. All reads below
            // use it.uiParameters, except mTextFont, which comes from the uiParams argument.
            if (shouldInitUI) {
                it.initUI(uiParams)
            }

            // Infos top, like infos bottom 1, is VISIBLE only when enabled, with a valid template
            // and a valid substituted result. Its text is set only inside also, so a hidden view
            // keeps its old text.
            val article = objectData.article

            // Infos top
            it.mInfosTopView.visibility = if (it.uiParameters.mInfosTopEnabled && Utils.isStringValid(it.uiParameters.mInfosTopTemplate) &&
                Utils.isStringValid(article.replaceTagsInString(it.uiParameters.mInfosTopTemplate)).also { notNull ->
                    if (notNull) it.mInfosTopView.text = article.replaceTagsInString(it.uiParameters.mInfosTopTemplate)
                }
            ) View.VISIBLE else View.GONE

            // Title view
            it.mTitleView.apply {
                // Articles available for subscription use the overload that also takes the title
                // font size.
                if (article.isAvailableForSubscription()) {
                    configurePremiumItem(it.uiParameters.mTitleFont.size, article.title, false)
                } else {
                    configurePremiumItem(article.title, false)
                }
            }

            // Infos bottom 1
            it.mInfosBottom1View.visibility = if (it.uiParameters.mInfosBottom1Enabled && Utils.isStringValid(it.uiParameters.mInfosBottom1Template) &&
                Utils.isStringValid(article.replaceTagsInString(it.uiParameters.mInfosBottom1Template)).also { notNull ->
                    if (notNull) it.mInfosBottom1View.text = article.replaceTagsInString(it.uiParameters.mInfosBottom1Template)
                }
            ) View.VISIBLE else View.GONE

            // Author and infos bottom 2
            val author = if (it.uiParameters.mShowAuthor) article.author else ""

            it.mAuthorAvatarView.apply {
                // author is "" when mShowAuthor is false, so turning off the author also hides the
                // avatar.
                visibility = if (it.uiParameters.mAuthorAvatarEnabled && Utils.isStringValid(author)) {
                    setAvatarUI(article.authorAvatarUrl, author)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // The tags are substituted twice, once to check the result and once to produce it, and
            // the value is "" whenever a check fails.
            val infosBottom2 = if (it.uiParameters.mInfosBottom2Enabled && Utils.isStringValid(it.uiParameters.mInfosBottom2Template) && Utils.isStringValid(article.replaceTagsInString(it.uiParameters.mInfosBottom2Template)) && it.uiParameters.mInfosBottom2Enabled) {
                article.replaceTagsInString(it.uiParameters.mInfosBottom2Template)
            } else {
                ""
            }

            it.mAuthorNameAndInfosBottom2View.apply {
                // The check runs on the joined string, so author "" with infos "5 min" still shows
                // the view.
                if (Utils.isStringValid(author + infosBottom2)) {
                    visibility = View.VISIBLE
                    text = UiUtils.formatAuthorAndInfosBottom2Font(
                        author,
                        infosBottom2,
                        it.uiParameters.mAuthorFont,
                        uiParams.mTextFont
                    )
                } else {
                    visibility = View.GONE
                }
            }

            // Handling spacing between cells
            val margin = if (it.uiParameters.cellSpacing > 0) it.uiParameters.cellSpacing / 2 else 0
            // Each inner edge gets half the spacing: spacing 10 gives 5+5, a gap of 10, while odd
            // 7 gives 3+3 through integer division. The first item's left and the last item's
            // right stay 0.
            it.setPadding(
                if (objectData.isFirstItem()) 0 else margin,
                0,
                if (objectData.isLastItem()) 0 else margin,
                0
            )
        }
        return mCell
    }
}
