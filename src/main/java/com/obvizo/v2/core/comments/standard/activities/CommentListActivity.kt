package com.obvizo.v2.core.comments.standard.activities

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The comments of an item (the comments part fills this screen).
 */
class CommentListActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, sectionId: String, commentsUrl: String?, commentsPostUrl: String?, itemId: String?, title: String?) {
            context.startActivity(Intent(context, CommentListActivity::class.java)
                .putExtra("sectionId", sectionId).putExtra("commentsUrl", commentsUrl).putExtra("commentsPostUrl", commentsPostUrl)
                .putExtra("itemId", itemId).putExtra("title", title))
        }
    }
}
