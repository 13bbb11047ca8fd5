package com.obvizo.v2.core.chat.data;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat API of the current app: the messages of a one-to-one conversation, a page at a time
 * (GET apiv3/chat/conversations/[conversation id]/messages?page=N), newest first, PAGE_SIZE a page.
 * It is dropped when "test your app" changes the current app, with the other per-app managers.
 */
public class GBChatApiManager {

    private static final String TAG = GBChatApiManager.class.getSimpleName();
    /** The messages of a full page; a shorter page is the conversation's last. */
    public static final int PAGE_SIZE = 20;

    private static GBChatApiManager sInstance;

    /** One message of a conversation; own is true for the app user's messages. */
    public static class Message {
        public final String id;
        public final String text;
        public final boolean own;

        Message(JSONObject json) {
            id = json.optString("id");
            text = json.optString("text");
            own = json.optBoolean("own");
        }
    }

    public interface MessagesListener {
        /** On the main thread: the page's messages, newest first, or null when they did not load. */
        void onMessages(List<Message> messages);
    }

    public static synchronized GBChatApiManager instance() {
        if (sInstance == null) {
            sInstance = new GBChatApiManager();
        }
        return sInstance;
    }

    public static synchronized void reset() {
        sInstance = null;
    }

    public void getOne2OneMessages(String conversationId, int page, MessagesListener listener) {
        final String url;
        try {
            url = GBApplication.getAppBaseUrl() + "/apiv3/chat/conversations/" + URLEncoder.encode(conversationId, "UTF-8")
                    + "/messages?page=" + page;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        GBThreadPoolExecutor.instance().execute(() -> {
            final List<Message> messages = parseMessages(GBNetworkManager.instance().get(url, null));
            new Handler(Looper.getMainLooper()).post(() -> listener.onMessages(messages));
        });
    }

    private List<Message> parseMessages(HttpResult result) {
        if (!result.is2XX()) {
            GBLog.w(TAG, "Messages not loaded (" + result.getHTTPCode() + "): " + result.getRequestUrl());
            return null;
        }
        try {
            List<Message> messages = new ArrayList<>();
            JSONArray array = new JSONObject(result.getBody()).getJSONArray("messages");
            for (int i = 0; i < array.length(); i++) {
                messages.add(new Message(array.getJSONObject(i)));
            }
            return messages;
        } catch (JSONException e) {
            GBLog.e(TAG, "Unreadable messages: " + result.getRequestUrl(), e);
            return null;
        }
    }
}
