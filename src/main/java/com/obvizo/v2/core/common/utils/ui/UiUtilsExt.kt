package com.obvizo.v2.core.common.utils.ui

import android.graphics.Rect
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPadding

/**
 * px converts dp to pixels; dp goes the other way.
 */
val Int.px: Int
    get() = UiUtils.convertDpToPixel(this)

/**
 * toInt() truncates, so any fractional dp is dropped.
 */
val Int.dp: Int
    get() = UiUtils.convertPixelsToDp(this.toFloat()).toInt()

val Float.dp: Float
    get() = UiUtils.convertPixelsToDp(this)

/**
 * For a TextView, set a text containing HTML tags corresponding to text properties (font-weight, style, etc),
 * along with anchors.
 * All links are meant to respect the ObviZo linking rules, and will be handled by the GBLinksManager.
 * 
 * If underlineLinks is true, the links displayed (linking text) will be underlined. 
 */
fun TextView.setHTMLWithLinks(html: String, currentSectionId: String, underlineLinks: Boolean) {
    // Html.fromHtml() ignores the \n character, we replace it by a <br/> tag
    val modifiedHTML = html.replace("\n", "<br />")
    val htmlText = Html.fromHtml(modifiedHTML, Html.FROM_HTML_MODE_COMPACT)

    val htmlTextBuilder = SpannableStringBuilder(htmlText) // Spannables are mutable text, the default one is immutable
    val allUrls = htmlTextBuilder.getSpans(0, htmlText.length, URLSpan::class.java)
    // Each URLSpan is swapped for a CustomClickableSpan over the same range and flags, so clicks
    // go through GBLinksManager with the current section.
    for (urlSpan in allUrls) {
        val startPosition = htmlTextBuilder.getSpanStart(urlSpan)
        val endPosition = htmlTextBuilder.getSpanEnd(urlSpan)
        val flags = htmlTextBuilder.getSpanFlags(urlSpan)
        htmlTextBuilder.setSpan(object : CustomClickableSpan(underlineLinks) {
            override fun onClick(view: View) {
                GBLinksManager.instance().processLink(context, urlSpan.url, currentSectionId)
            }
        }, startPosition, endPosition, flags)
        // Without this, two clickable spans would cover the same text.
        htmlTextBuilder.removeSpan(urlSpan)
    }
    text = htmlTextBuilder
    // Clickable spans only receive taps when a LinkMovementMethod is set.
    movementMethod = LinkMovementMethod.getInstance()

}

fun View.setPaddingBottom(bottom: Int) {
    setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottom)
}

fun View.setPadding(paddings: GBPadding) {
    setPadding(paddings.paddingLeft, paddings.paddingTop, paddings.paddingRight, paddings.paddingBottom)
}

/**
 * Each edge of boundsEdit is added to the hit rect, so negative left/top and positive right/bottom
 * enlarge it. The parent must be a View, or the cast fails. Work waits for the parent's next
 * pre-draw, when the hit rect reflects layout. A parent holds one TouchDelegate, so a later call
 * for a sibling replaces this one.
 */
fun View.modifyHitArea(boundsEdit: Rect) {
    val parentView = this.parent as View
    OneShotPreDrawListener.add(parentView, Runnable {
        val rect = Rect()
        this.getHitRect(rect)
        rect.left += boundsEdit.left
        rect.top += boundsEdit.top
        rect.right += boundsEdit.right
        rect.bottom += boundsEdit.bottom
        parentView.touchDelegate = TouchDelegate(rect, this)
    })
}

fun View.increaseHitAreaBy(value: Int) {
    // Example: 10 pushes every edge out by 10 px, so a 40x40 view is touchable over 60x60.
    val bounds = Rect(-value, -value, value, value)
    modifyHitArea(bounds)
}
