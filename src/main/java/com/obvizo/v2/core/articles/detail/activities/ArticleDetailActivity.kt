/*
 * Reads the section id and the article list from the intent in onCreate, then builds a ViewPager2
 * whose inline adapter inflates one page per article. Each page gets its image, title, author and
 * date, and HTML content, and the pager opens on the requested position. The section's settings
 * give the background, the fonts and the screen title. finish turns the current page into the
 * result code.
 */
package com.obvizo.v2.core.articles.detail.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings

/**
 * The articles of a list, one page each, opened on the article that was tapped
 * (NavigationAndDetailsFactory.createArticleDetailIntent). With the extra "pageNumberReturn", it
 * gives back the page shown when it closes as the result code, the first page as -555, so that
 * the immersive list scrolls to it.
 */
class ArticleDetailActivity : AppCompatActivity() {

    lateinit var mSectionId: String
    lateinit var mArticles: List<GBArticle>
    lateinit var mPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing section id fail here with a NullPointerException.
        mSectionId = intent.getStringExtra(NavigationAndDetailsFactory.EXTRA_SECTION_ID)!!
        // Items that are not GBArticle are dropped, so page positions index this filtered list; a
        // missing extra fails the cast.
        mArticles = (intent.getSerializableExtra(NavigationAndDetailsFactory.EXTRA_ITEMS) as List<*>).filterIsInstance<GBArticle>()
        mPager = ViewPager2(this)
        mPager.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        mPager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_detail_page, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val article = mArticles[position]
                val page = holder.itemView
                GBImageLoader.init().url(article.largeThumbnailByDensity).hideViewIfFails().displayInto(page.findViewById<GBImageView>(R.id.article_detail_image)).loadImage()
                val title = page.findViewById<GBTextView>(R.id.article_detail_title)
                title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId))
                title.text = article.title
                val infos = page.findViewById<GBTextView>(R.id.article_detail_infos)
                infos.setGBSettingsFont(Settings.getGbsettingsSectionsInfosfont(mSectionId))
                // Author and formatted date are joined by " - ", and null or empty parts are left
                // out: both give "author - date", only a date gives the date alone, and neither
                // gives an empty line.
                infos.text = listOf(article.author, Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, article.date)).filter { !it.isNullOrEmpty() }.joinToString(" - ")
                // The article's url is the base URL, so relative links and images in the HTML
                // resolve against it.
                page.findViewById<WebView>(R.id.article_detail_content).loadDataWithBaseURL(article.url, article.content, "text/html", "utf-8", null)
            }

            override fun getItemCount(): Int = mArticles.size
        }
        // Without animation, so the first frame is the tapped article; ViewPager2 clamps a
        // position outside the list to its range.
        mPager.setCurrentItem(intent.getIntExtra(NavigationAndDetailsFactory.EXTRA_POSITION, 0), false)
        setContentView(mPager)
        title = Settings.getGbsettingsSectionsTitle(mSectionId)
    }

    override fun finish() {
        if (intent.getBooleanExtra("pageNumberReturn", false)) {
            // Page 0 would read as RESULT_CANCELED, the code a caller also gets when no result is
            // set, so it becomes -555; page 3 gives 3.
            setResult(if (mPager.currentItem == 0) -555 else mPager.currentItem)
        }
        super.finish()
    }
}
