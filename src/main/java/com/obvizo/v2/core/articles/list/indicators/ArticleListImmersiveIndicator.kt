/*
 * Binds one GBArticle to an immersive list cell. It loads the background image, shows or hides the
 * title, the bottom and top infos and the author according to parameter flags and section
 * templates, and registers line-limit rules for the visible text. When the toolbar is enabled, its
 * item callback handles share, favorite and comment taps through IntentUtils, DataManager,
 * StatsManager and the comment activities. After initUI, the toolbar state is set from the
 * article: share enabled, favorite selected, and comment button with its count. getUIParameters
 * builds the per-section parameters that initCell and refreshCell both read.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class ArticleListImmersiveIndicator(item: GBArticle) : GBRecyclerViewIndicator<ArticleListImmersiveCell, GBArticle, ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters>(item) {

	override fun getViewCell(context: Context, parent: ViewGroup): ArticleListImmersiveCell {
		return ArticleListImmersiveCell(context)
	}

	override fun getUIParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
		return ArticleListImmersiveCellUIParameters().generateParameters(sectionId)
	}

	override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<ArticleListImmersiveCell>, uiParameters: ArticleListImmersiveCellUIParameters) {
		gbRecyclerViewHolder.view.initUI(uiParameters)
	}

	override fun refreshCell(viewHolder: GBRecyclerViewHolder<ArticleListImmersiveCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: ArticleListImmersiveCellUIParameters, position: Int, columnPosition: Int) {
		viewHolder.view.apply {
			mBackgroundImage.run {
				// The background is loaded on every refresh from the density-specific extra-large
				// thumbnail, using the default bitmap as a placeholder, the cache and no resizing.
				// No load listener is attached here.
				GBImageLoader.init()
					.url(objectData.getXXLargeThumbnailByDensity())
					.displayInto(this)
					.defaultBitmap(uiParameters.mDefaultBitmap)
					.useCache()
					.noResize()
					.loadImage()
			}

			//set visible/gone ItemTitle
			if (Utils.isStringNonNull(objectData.title)) {
				mItemTitleView.visibility = View.VISIBLE

				// Subscription-available articles pass the title font size to the overload, and
				// other articles pass only the title.
				if (objectData.isAvailableForSubscription) {
					mItemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
				}
				else {
					mItemTitleView.configurePremiumItem(objectData.title)
				}
			} else {
				mItemTitleView.visibility = View.GONE
			}

			// Ajout des infos de bas de texte
			val bottomInfosTpl: String? = Settings.getGbsettingsSectionsImmersiveinfosBottomtemplate(uiParameters.mSectionId)
			// Bottom infos need both the flag and a valid section template. The template's tags
			// are filled from the article, and a result that is not a valid string hides the
			// subtitle.
			if (uiParameters.mShowInfosBottom && Utils.isStringValid(bottomInfosTpl)) {
				val itemSubtitle = objectData.replaceTagsInString(bottomInfosTpl)

				if (Utils.isStringValid(itemSubtitle)) {
					mSubtitleView.visibility = View.VISIBLE
					mSubtitleView.text = itemSubtitle
				} else {
					mSubtitleView.visibility = View.GONE
				}
			} else {
				mSubtitleView.visibility = View.GONE
			}

			// Ajout des infos du haut
			val topInfosTpl = Settings.getGbsettingsSectionsImmersiveinfosToptemplate(uiParameters.mSectionId)
			// Top infos follow the same rule as the bottom infos, with their own flag and their
			// own section template.
			if (uiParameters.mShowInfosTop && Utils.isStringValid(topInfosTpl)) {
				val infosTop = objectData.replaceTagsInString(topInfosTpl)

				if (Utils.isStringValid(infosTop)) {
					mTopInfoTextView.visibility = View.VISIBLE
					mTopInfoTextView.text = infosTop
				} else {
					mTopInfoTextView.visibility = View.GONE
				}
			} else {
				mTopInfoTextView.visibility = View.GONE
			}

			// Ajout de l'auteur
			if (uiParameters.mShowAuthor) {
				// Ajoute de l'auteur
				mAuthorContainer.visibility = View.VISIBLE

				// The avatar is only set when it is enabled in the parameters; otherwise this
				// refresh leaves the avatar view untouched.
				if (uiParameters.mAuthorAvatarEnabled) {
					mAuthorAvatar.setAvatarUI(objectData.authorAvatarUrl, objectData.author)
				}

				mAuthorNameView.text = objectData.author
			} else {
				mAuthorContainer.visibility = View.GONE
			}

			// Masquage éventuel de texte
			val filterBuilder = TextLinesLimiterHandler.TextLinesLimiterBuilder().apply {
				// The limiter watches the whole cell. The title rule is always added, and the
				// other rules are added only when their part is enabled, so hidden parts get no
				// rule.
				setObservedView(viewHolder.view)
				addRule(mItemTitleView.titleView, 0, 4)

				setMaxLines(7)

				if (uiParameters.mShowInfosBottom) {
					addRule(mSubtitleView, 1, 2);
				}

				if (uiParameters.mShowInfosTop) {
					addRule(mTopInfoTextView, 2, 1);
				}

				if (uiParameters.mShowAuthor) {
					addRule(mAuthorNameView, 3, 1);
				}
			}
			filterBuilder.build()

			//Configuration de la toolbar
			if (uiParameters.mShowToolbar) {

				//Ajout de l'UI
				mIconContainer.initUI(
					uiParameters.mSectionId,
					uiParameters.mIconColor.toInt(),
					uiParameters.mSelectedIconColor.toInt(),
					{
						// The callback receives the tapped toolbar item as it, and its type
						// selects the action; any other type is ignored.
						when (it.getType()) {
							CommonToolbarItem.ItemType.SHARE -> {
								val context = viewHolder.view.context
								// Share and comment both need an Activity context; from any other
								// context the tap does nothing.
								if (context is Activity) {
									IntentUtils.share(
										context,
										objectData.title,
										objectData.getUrl(),
										objectData.id,
										uiParameters.mSectionId)
								}
							}
							CommonToolbarItem.ItemType.FAVORITE -> {
								ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, it)

								// The item's state before the tap decides the action: a selected
								// item removes the favorite, and an unselected one adds it and
								// records a favorite stat. The state is then read back from
								// DataManager rather than toggled, so it matches what was stored.
								if (it.isSelected) {
									DataManager.instance().deleteFavorite(objectData)
								} else {
									DataManager.instance().addFavorite(objectData, uiParameters.mSectionId)
									StatsManager.getInstance().trackItemFavorite(objectData, uiParameters.mSectionId, objectData.thumbnail)
								}
								it.isSelected = DataManager.instance().isFavorite(objectData)
							}
							CommonToolbarItem.ItemType.COMMENT -> {
								val context = viewHolder.view.context
								if (context is Activity) {
									// When Disqus is enabled for the section, the thread uses the
									// article's disqusUrl if it is valid and its web URL
									// otherwise. When Disqus is off, the standard comment list
									// opens with the article's comment and post URLs.
									if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
										val disqusUrl = if (Utils.isStringValid(objectData.disqusUrl)) {
											objectData.disqusUrl
										} else {
											objectData.getUrl()
										}
										DisqusCommentsActivity.startActivity(context, uiParameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId), disqusUrl, objectData.title, objectData.disqusIdentifier)
									} else {
										CommentListActivity.startActivity(context, uiParameters.mSectionId, objectData.commentsUrl, objectData.commentsPostUrl, objectData.id, objectData.title)
									}
								}
							}
							else -> {
								// do nothing
							}
						}
					}
				)

				//Configuration de l'ui de la toolbar
				mIconContainer.setShareEnabled(Utils.isStringNonNull(objectData.getUrl()))
				// The favorite state is read from DataManager on each refresh, so a reused cell
				// shows the current article's state.
				mIconContainer.setFavoriteSelected(DataManager.instance().isFavorite(objectData))
				// The comment button appears only for full-version articles that have comments
				// enabled and a valid comments URL, and nbComments is passed along with that
				// decision.
				mIconContainer.showCommentButton(objectData.isFullVersion && objectData.isCommentsEnabled && Utils.isStringValid(objectData.commentsUrl), objectData.nbComments)
			}
		}
	}
}
