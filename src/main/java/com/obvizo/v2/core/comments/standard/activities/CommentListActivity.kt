/*
 * Starts this screen with its urls in the intent. It runs three coroutine flows on the lifecycle
 * scope: loading the list, posting a comment and reporting one. Each flow makes its request on
 * Dispatchers.IO and comes back to the main thread before it touches views, so the adapter's list
 * and the empty label change only there. After a successful post the field is cleared and
 * loadComments runs again; a failed post, and every report answer, ends in showMessage's alert.
 */
package com.obvizo.v2.core.comments.standard.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.R
import com.obvizo.v2.core.comments.standard.manager.CommentRequestManager
import com.obvizo.v2.core.comments.standard.models.GBComment
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The comments of an item under the section's title bar: the comments that its commentsUrl
 * answers (author, date, text), in the answer's order, each with a report action
 * (CommentRequestManager.sendReport, whose message shows in a popup); a field and a send button
 * post a comment to its commentsPostUrl, after which the list is read again.
 */
class CommentListActivity : GBNavbarActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, sectionId: String, commentsUrl: String?, commentsPostUrl: String?, itemId: String?, title: String?) {
            context.startActivity(Intent(context, CommentListActivity::class.java)
                .putExtra("sectionId", sectionId).putExtra("commentsUrl", commentsUrl).putExtra("commentsPostUrl", commentsPostUrl)
                .putExtra("itemId", itemId).putExtra("title", title))
        }
    }

    private val mRequestManager = CommentRequestManager()
    private val mComments = ArrayList<GBComment>()
    private val mAdapter = CommentsAdapter()
    /**
     * lateinit: assigned in onCreate before the first loadComments, whose coroutine is the only
     * other reader.
     */
    private lateinit var mEmptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNavBar.setTitle(intent.getStringExtra("title") ?: "", true)
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId)) { onBackPressed() }

        val root = layoutInflater.inflate(R.layout.comment_list, mContent, false)
        // Top padding of the bar's height keeps the list and the post field from starting under
        // the navigation bar, which overlaps the content frame.
        root.setPadding(0, mNavBar.navBarHeight, 0, 0)
        mContent.addView(root)
        root.findViewById<ListView>(R.id.comments_list).adapter = mAdapter
        mEmptyView = root.findViewById(R.id.comments_empty)
        val body = root.findViewById<EditText>(R.id.comments_post_body)
        body.hint = Languages.getCommentsPostPlaceholder()
        val send = root.findViewById<Button>(R.id.comment_post_button)
        send.text = Languages.getCommentsPostSend()
        send.setOnClickListener {
            // Trimmed first, so a message of only spaces counts as empty and nothing is sent.
            val text = body.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            // The button stays disabled until the post returns, so a second tap can't send the
            // same text again while the first request is in flight.
            send.isEnabled = false
            lifecycleScope.launch {
                // A missing commentsPostUrl extra is passed as an empty string; the returned
                // boolean picks between clearing and reloading, or the error popup.
                val posted = withContext(Dispatchers.IO) { mRequestManager.postComment(intent.getStringExtra("commentsPostUrl") ?: "", text) }
                // Re-enabled whatever the outcome, so the user can retry after a failure.
                send.isEnabled = true
                if (posted) {
                    body.setText("")
                    loadComments()
                } else {
                    showMessage(Languages.getSomethingWrongHappened())
                }
            }
        }
        loadComments()
    }

    private fun loadComments() {
        lifecycleScope.launch {
            // A null answer is kept apart from an empty list below, to choose the label's text.
            val comments = withContext(Dispatchers.IO) { mRequestManager.getComments(intent.getStringExtra("commentsUrl") ?: "") }
            // The list is replaced rather than appended to, so the reload after a post doesn't
            // show comments twice.
            mComments.clear()
            mComments.addAll(comments ?: emptyList())
            mAdapter.notifyDataSetChanged()
            // A null answer gives the error text and any list, even an empty one, gives the
            // no-comments text. The label shows only when nothing is held, so a failure shows the
            // error and an empty answer shows the empty text.
            mEmptyView.text = if (comments == null) Languages.getSomethingWrongHappened() else Languages.getCommentsEmpty()
            mEmptyView.visibility = if (mComments.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun report(comment: GBComment) {
        lifecycleScope.launch {
            // A null section id is sent as an empty string; the answer's message, or an empty
            // string, is shown whatever the outcome.
            val state = withContext(Dispatchers.IO) { mRequestManager.sendReport(mSectionId ?: "", comment.id) }
            showMessage(state.message ?: "")
        }
    }

    private fun showMessage(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(Languages.getOk(), null).show()
    }

    override fun isNavbarCollapsed(): Boolean = true

    /** One cell a comment: its author, date and text, and its report action. */
    private inner class CommentsAdapter : BaseAdapter() {
        override fun getCount(): Int = mComments.size

        override fun getItem(position: Int): GBComment = mComments[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Cells are reused, so every field and the click listener are set again on each call;
            // a recycled cell never keeps another comment's text or reports the wrong comment.
            val cell = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.comment_cell, parent, false)
            val comment = getItem(position)
            cell.findViewById<TextView>(R.id.comment_author).text = comment.author
            // Day and hour come from the same date string through two output formats and are
            // joined by one space.
            cell.findViewById<TextView>(R.id.comment_date).text = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, comment.date) +
                    " " + Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, comment.date)
            cell.findViewById<TextView>(R.id.comment_body).text = comment.text
            cell.findViewById<TextView>(R.id.comment_report).apply {
                text = Languages.getCommentReport()
                setOnClickListener { report(comment) }
            }
            return cell
        }
    }
}
