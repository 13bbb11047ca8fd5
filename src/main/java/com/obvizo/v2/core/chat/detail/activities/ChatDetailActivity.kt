package com.obvizo.v2.core.chat.detail.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obvizo.v2.core.chat.data.GBChatApiManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.notifications.utils.NotificationUtils

/**
 * The one-to-one conversation screen that a chat notification opens: the conversation of the
 * "conv" extra, titled with its other member's name ("exp"). Its messages come from the chat API a
 * page at a time, the newest at the bottom; the next older page follows when the list shows its
 * oldest message. The app user's own messages stand on the right.
 * A new message of the conversation (NotificationUtils.ACTION_NEW_CHAT_MESSAGE) cancels its
 * notification and reloads the first page, which is also reloaded every REFRESH_DELAY_MS while the
 * screen is displayed.
 */
open class ChatDetailActivity : GBNavbarActivity() {

    companion object {
        const val EXTRA_CONVERSATION_ID = "conv"
        const val EXTRA_SENDER = "exp"
        private const val REFRESH_DELAY_MS = 15000L
    }

    protected val firstPage = 1
    protected var hasMoreMessages = true
    protected var isDisplayingActivity = false
        private set

    private var mConversationId = ""
    private var mLastPage = 0
    private var mLoadingOlderPage = false
    /** Newest first, as the pages come. */
    private val mMessages = ArrayList<GBChatApiManager.Message>()
    private val mAdapter = MessagesAdapter()
    private var mList: ListView? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private val mRefresh = Runnable {
        getOne2OneMessages(firstPage)
        initializeRunnable()
    }
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updateChatMessages(context, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID) ?: ""
        mNavBar.setTitle(intent.getStringExtra(EXTRA_SENDER) ?: "", true)
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId)) { onBackPressed() }

        val list = ListView(this)
        mList = list
        list.isStackFromBottom = true
        list.divider = null
        list.clipToPadding = false
        list.setPadding(0, mNavBar.navBarHeight, 0, 0)
        list.adapter = mAdapter
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (firstVisibleItem == 0 && totalItemCount > 0) getOne2OneMessages(mLastPage + 1)
            }
        })
        mContent.addView(list)

        ContextCompat.registerReceiver(this, mReceiver, IntentFilter(NotificationUtils.ACTION_NEW_CHAT_MESSAGE),
            ContextCompat.RECEIVER_NOT_EXPORTED)
        getOne2OneMessages(firstPage)
    }

    override fun onResume() {
        super.onResume()
        isDisplayingActivity = true
        initializeRunnable()
    }

    override fun onPause() {
        isDisplayingActivity = false
        mHandler.removeCallbacks(mRefresh)
        super.onPause()
    }

    override fun onDestroy() {
        unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    /**
     * The first page replaces the messages; a later one, asked for only while hasMoreMessages and
     * no other is on its way, adds the older messages. A short page is the last.
     */
    protected fun getOne2OneMessages(page: Int) {
        if (page != firstPage && (!hasMoreMessages || mLoadingOlderPage)) return
        mLoadingOlderPage = page != firstPage
        GBChatApiManager.instance().getOne2OneMessages(mConversationId, page) { messages ->
            if (page != firstPage) mLoadingOlderPage = false
            if (messages != null) {
                if (page == firstPage) mMessages.clear()
                val countBefore = mMessages.size
                // a page shifted by messages that came since the previous one repeats some
                for (message in messages) if (mMessages.none { it.id == message.id }) mMessages.add(message)
                mLastPage = page
                hasMoreMessages = messages.size == GBChatApiManager.PAGE_SIZE
                mAdapter.notifyDataSetChanged()
                if (page != firstPage) mList?.let { list ->
                    val top = (list.getChildAt(0)?.top ?: list.paddingTop) - list.paddingTop
                    list.setSelectionFromTop(list.firstVisiblePosition + mMessages.size - countBefore, top)
                }
            }
        }
    }

    /** (Re)starts the periodic reload of the first page, which runs while the screen is displayed. */
    protected fun initializeRunnable() {
        mHandler.removeCallbacks(mRefresh)
        if (isDisplayingActivity) mHandler.postDelayed(mRefresh, REFRESH_DELAY_MS)
    }

    /** A new chat message: one of this conversation goes to cancelNotif. */
    open fun updateChatMessages(context: Context, intent: Intent) {
        if (mConversationId == intent.getStringExtra(EXTRA_CONVERSATION_ID)) cancelNotif(context)
    }

    /** The conversation's notification goes, the screen shows its message instead. */
    open fun cancelNotif(context: Context?) {
        NotificationUtils.cancelChatNotification(context ?: this, mConversationId)
        getOne2OneMessages(firstPage)
    }

    override fun isNavbarCollapsed(): Boolean = true

    /** One row a message, the oldest at the top. */
    private inner class MessagesAdapter : BaseAdapter() {
        override fun getCount(): Int = mMessages.size

        override fun getItem(position: Int): GBChatApiManager.Message = mMessages[mMessages.size - 1 - position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView as TextView? ?: TextView(parent.context).apply { setPadding(getPx(16), getPx(8), getPx(16), getPx(8)) }
            val message = getItem(position)
            row.text = message.text
            row.gravity = if (message.own) Gravity.END else Gravity.START
            return row
        }
    }
}
