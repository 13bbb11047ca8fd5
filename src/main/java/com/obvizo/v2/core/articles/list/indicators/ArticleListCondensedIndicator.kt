/*
 * Binds one GBArticle to a condensed list row. getViewCell builds the ArticleListCondensedCell,
 * and getUIParameters turns a section id into display parameters, which initCell hands to the cell
 * and refreshCell reads to fill it. refreshCell fills, in order, the thumbnail, title, top infos,
 * a combined author and bottom-2 line, the toolbar, the cell spacing and the separator. Each part
 * is shown only when its parameter flag is on and the article or the section template gives
 * non-empty text; otherwise it is set to GONE, so a reused row keeps nothing from its previous
 * article. formatAuthorAndInfosBottom2Font styles the combined line with the author font and the
 * text font.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell
import com.obvizo.v2.core.articles.list.views.ArticleListCondensedCell.ArticleListCondensedCellUIParameters
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings

class ArticleListCondensedIndicator(dataObject: GBArticle)
	: GBRecyclerViewIndicator<ArticleListCondensedCell, GBArticle, ArticleListCondensedCell.ArticleListCondensedCellUIParameters>(dataObject) {

	override fun getViewCell(context: Context, parent: ViewGroup?): ArticleListCondensedCell {
		return ArticleListCondensedCell(context);
	}

	/**
	 * Parameters are generated per section id, so rows of different sections can differ in flags,
	 * fonts and margins.
	 */
	override fun getUIParameters(sectionId: String?): ArticleListCondensedCellUIParameters {
		return ArticleListCondensedCellUIParameters().generateParameters(sectionId)
	}

	override fun initCell(
		gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListCondensedCell>?,
		uiParameters: ArticleListCondensedCellUIParameters?) {

		// Without parameters the cell keeps its current UI, and a null holder or view skips the
		// call through the safe-call chain.
		if (uiParameters != null) {
			gbRecyclerViewHolder?.view?.initUI(uiParameters);
		}
	}

	override fun refreshCell(
		viewHolder: GBRecyclerViewHolder<ArticleListCondensedCell>?,
		adapter: GBBaseRecyclerAdapter<*>,
		uiParameters: ArticleListCondensedCellUIParameters,
		position: Int,
		columnPosition: Int) {

		// A null holder or view ends the refresh early, because every step below writes into this
		// view.
		val view = viewHolder?.view ?: return

		/*
		 * Thumbnail
		 */

		if (uiParameters.mShowThumb) {
			// The thumbnail background is made visible before loading starts and hidden again by
			// the failure callback, so a URL that fails to load leaves no empty frame.
			if (Utils.isStringValid(objectData.largeThumbnailByDensity)) {
				view.getVisibleThumbBackgroundView(uiParameters).visibility = View.VISIBLE
				// The default bitmap is shown until the image arrives; the image comes from the
				// density-specific large thumbnail, uses the cache and is not resized.
				GBImageLoader.init()
						.url(objectData.largeThumbnailByDensity)
						.displayInto(view.getVisibleThumbView(uiParameters))
						.defaultBitmap(uiParameters.mDefaultBitmap)
						.useCache()
						.noResize()
						.listener(object : ImageFileListener {
							override fun onImageFileLoadFailed(response: GBImageResponse) {
								view.getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
							}

							override fun onImageFileLoadStarted() {

							}

							override fun onImageFileLoadSuccess(response: GBImageResponse) {

							}
						})
						.loadImage()
			}
			else {
				view.getVisibleThumbBackgroundView(uiParameters).visibility = View.GONE
			}
		}

		/*
		 * Title
		 */

		val titleView = view.mTitleView;
		if(Utils.isStringNonNull(objectData.title)){
			titleView.visibility = View.VISIBLE

			// Articles available for subscription use the overload that also takes the title font
			// size, and other articles use the title-only overload.
			if (objectData.isAvailableForSubscription) {
				titleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
			}
			else {
				titleView.configurePremiumItem(objectData.title)
			}
		}
		else{
			titleView.visibility = View.GONE
		}

		/*
		 * Top Infos
		 */

		val tplInfosTop = Settings.getGbsettingsSectionsInfostopTemplate(uiParameters.mSectionId)

		val infosTopView = view.mInfoTopView;
		// Top infos need both the flag and a valid section template. The template's tags are
		// replaced with article values, and a result that is not a valid string hides the view as
		// well.
		if (uiParameters.mShowInfosTop && Utils.isStringValid(tplInfosTop)) {
			val infosTop = objectData.replaceTagsInString(tplInfosTop)
			if (Utils.isStringValid(infosTop))
			{
				infosTopView.visibility = View.VISIBLE
				infosTopView.text = infosTop
			}
			else
			{
				infosTopView.visibility = View.GONE
			}
		}
		else {
			infosTopView.visibility = View.GONE
		}

		/*
		 * Infos bottom 2
		 */
		var infosBottom2 = ""
		// The bottom-2 text and the author stay empty strings unless their flags and the template
		// allow them, so the check below can test their concatenation in one call.
		val tplInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2template(uiParameters.mSectionId, "")
		if (uiParameters.mShowInfosBottom2 && Utils.isStringValid(tplInfosBottom2)) {
			infosBottom2 = objectData.replaceTagsInString(tplInfosBottom2)
		}

		var author = ""
		if (uiParameters.mShowAuthor) {
			author = objectData.author
		}

		/*
		 * Entete auteur
		 */

		val authorAndInfosBottom2View = view.mAuthorAndInfoBottom2View;
		// Both parts share one view. For example, author "Ann" with an empty bottom-2 gives "Ann",
		// which is valid and is shown with author styling only; if both parts are empty, the line
		// is hidden.
		if (Utils.isStringValid(author + infosBottom2))
		{
			authorAndInfosBottom2View.visibility = View.VISIBLE
			val text = formatAuthorAndInfosBottom2Font(author, infosBottom2, uiParameters)
			authorAndInfosBottom2View.text = text
		}
		else
		{
			authorAndInfosBottom2View.visibility = View.GONE
		}

		/*
		 * Toolbar
		 */

		if(uiParameters.mShowToolbar){
			view.mToolbarContainerView.refreshToolbar(uiParameters.mSectionId, objectData)
		}

		/*
		 * Ajout de la marge entre les cellules
		 */

		if (uiParameters.hasHorizontalMargins()) {
			// The first row gets no spacing. Every later row gets the larger of the
			// minimum-spacing dimension and mMarginLeft; for example, a 8px minimum and a 12px
			// left margin give 12px.
			view.applyCellSpacing(when {
				position == 0 -> 0
				else -> Math.max(view.resources.getDimensionPixelSize(R.dimen.article_list_condensed_min_cell_spacing), uiParameters.mMarginLeft)
			})
		}

		// The separator is hidden whenever rows are spaced by horizontal margins, and also under
		// the last row, for example position 9 of 10 items.
		view.mCellSeparator.visibility = when {
			uiParameters.hasHorizontalMargins() || position == adapter.gbItemsCount - 1 -> View.GONE
			else -> View.VISIBLE
		}
	}

	/**
	 * Builds the combined line by applying author font spans across the whole text, then, when
	 * bottom-2 text exists, adding text font spans from the end of the author name to the end of
	 * the string.
	 */
	private fun formatAuthorAndInfosBottom2Font(authorName: String,
												infosBottom2: String,
												uiParameters: ArticleListCondensedCellUIParameters) : SpannableStringBuilder {
		val text = authorName + infosBottom2
		// -1 means there is no bottom-2 part to style. For example, author "Ann" and bottom-2 " ·
		// 3 min" make the bottom-2 range start at index 3; an empty author makes it start at 0.
		val infosBottom2Start = if (Utils.isStringValid(infosBottom2)) {
			authorName.length
		} else {
			-1
		}

		val authorSizeSpan = AbsoluteSizeSpan(uiParameters.mAuthorFont.size, true)
		val authorTypefaceSpan = CustomTypefaceSpan(DataManager.instance().getTypeface(uiParameters.mAuthorFont.urlFont))
		val authorFontColor = ForegroundColorSpan(uiParameters.mAuthorFont.color)

		val infosBottom2SizeSpan = AbsoluteSizeSpan(uiParameters.mTextFont.size, true)
		val infosBottom2TypefaceSpan = CustomTypefaceSpan(DataManager.instance().getTypeface(uiParameters.mTextFont.urlFont))
		val infosBottom2FontColor = ForegroundColorSpan(uiParameters.mTextFont.color)

		val str = SpannableStringBuilder(text)
		// Author size, typeface and color cover the full length, so a line with only an author is
		// styled completely by these three spans.
		str.setSpan(authorSizeSpan, 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		str.setSpan(authorTypefaceSpan, 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		str.setSpan(authorFontColor, 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

		// When bottom-2 text is present, its range carries both the author spans and these text
		// spans.
		if (infosBottom2Start != -1) {
			str.setSpan(infosBottom2SizeSpan, infosBottom2Start, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			str.setSpan(infosBottom2TypefaceSpan, infosBottom2Start, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			str.setSpan(infosBottom2FontColor, infosBottom2Start, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		}

		return str
	}
}
