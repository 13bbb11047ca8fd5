/*
 * A chat detail screen without left navigation buttons. It reloads the first message page on
 * resume if updates arrived while it was in the background.
 */
package com.obvizo.v2.core.chat.detail.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

class ChatBubbleActivity : ChatDetailActivity() {

    /**
     * Set by updateChatMessages while the screen is not displayed, and cleared by onResume.
     */
    private var shouldUpdateList: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNavBar.removeLeftButtons()
    }

    override fun onResume() {
        super.onResume()
        if (shouldUpdateList) {
            shouldUpdateList = false
            // Resetting hasMoreMessages lets paging continue after reloading from the first page.
            hasMoreMessages = true
            getOne2OneMessages(firstPage)
        }
    }

    override fun updateChatMessages(context: Context, intent: Intent) {
        super.updateChatMessages(context, intent)
        // Messages received while in background are reloaded on resume
        if (!isDisplayingActivity) {
            shouldUpdateList = true
        }
    }

    /**
     * Does not call super; it restarts the runnable and reloads the first page.
     */
    override fun cancelNotif(context: Context?) {
        initializeRunnable()
        getOne2OneMessages(firstPage)
    }
}
