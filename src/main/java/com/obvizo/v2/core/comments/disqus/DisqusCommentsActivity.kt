package com.obvizo.v2.core.comments.disqus

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The Disqus thread of an item (the comments part fills this screen).
 */
class DisqusCommentsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, sectionId: String, shortname: String?, url: String?, title: String?, identifier: String?) {
            context.startActivity(Intent(context, DisqusCommentsActivity::class.java)
                .putExtra("sectionId", sectionId).putExtra("shortname", shortname).putExtra("url", url)
                .putExtra("title", title).putExtra("identifier", identifier))
        }
    }
}
