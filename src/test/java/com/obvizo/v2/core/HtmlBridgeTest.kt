/*
 * Calls the JavaScript interface of a PluginWebView directly, as a page would, passing JSON
 * strings. It then checks the script the bridge evaluates back in the web view. Each answer is a
 * call to the callback named in the arguments. lastScript polls the last evaluated script until it
 * starts with the expected prefix, because answers can arrive only after main-looper tasks or a
 * network reply. Requests go to a fresh replacement server for each test.
 */
package com.obvizo.v2.core

import android.app.Activity
import android.os.Looper
import com.obvizo.v2.core.common.views.PluginWebView
import com.obvizo.v2.core.users.data.GBAppUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer

/** A web page's calls to the plugin bridge: storage, HTTP requests and the user. */
@RunWith(RobolectricTestRunner::class)
class HtmlBridgeTest {

    private lateinit var webView: PluginWebView
    private lateinit var bridge: PluginWebView.Bridge

    @Before
    fun setUp() {
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
        webView = PluginWebView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // The bridge is the object registered under BRIDGE_NAME, so calls go through the same
        // object a page would reach.
        bridge = shadowOf(webView).getJavascriptInterface(PluginWebView.BRIDGE_NAME) as PluginWebView.Bridge
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    /**
     * Returns the last script as soon as it starts with prefix, idling the main looper between
     * checks. After 10 seconds it returns whatever was evaluated last, or an empty string if
     * nothing was, so the caller's assertion shows the mismatch.
     */
    private fun lastScript(prefix: String): String {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val js = shadowOf(webView).lastEvaluatedJavascript ?: ""
            if (js.startsWith(prefix)) return js
            Thread.sleep(20)
        }
        return shadowOf(webView).lastEvaluatedJavascript ?: ""
    }

    @Test
    fun storedValueIsReadBack() {
        // The stored item contains quotes, which must come back escaped inside the callback's
        // string argument.
        bridge.setStorageItem("""{"key":"score","item":"say \"12\""}""")
        bridge.getStorageItem("""{"key":"score","callback":"onScore"}""")
        assertEquals("""onScore("say \"12\"");""", lastScript("onScore"))

        bridge.getAllStorageKeys("""{"callback":"onKeys"}""")
        assertEquals("""onKeys(["score"]);""", lastScript("onKeys"))
        bridge.removeStorageItem("""{"key":"score"}""")
        bridge.getStorageItem("""{"key":"score","callback":"onScore"}""")
        // The prefix includes the empty string argument, so the earlier onScore call that carried
        // a value cannot match.
        assertEquals("""onScore("");""", lastScript("onScore(\"\""))
    }

    @Test
    fun httpRequestAnswersTheRightCallback() {
        // Although the address names another host, the stored report shows the request reaching
        // the replacement server. The params are a JSON string nested inside the JSON argument.
        bridge.request("""{"url":"https://app.example/apiv3/reportComment/","method":"POST","params":"{\"section_id\":\"7\",\"comment_id\":\"3\"}","successCallback":"done","errorCallback":"failed"}""")
        assertEquals("""done("{\"stat\":\"ok\"}");""", lastScript("done"))
        assertEquals("3", ReplacementServer.stored("comment_reports")[0]["comment_id"].asText())

        bridge.request("""{"url":"https://app.example/apiv3/nothing","method":"GET","successCallback":"done","errorCallback":"failed"}""")
        // A path the server does not serve triggers the error callback; its argument is not
        // checked.
        assertTrue(lastScript("failed").startsWith("failed("))
    }

    @Test
    fun userCallWithoutUserGetsTheErrorCallback() {
        // The user is reset first, so no earlier login leaks into this test.
        GBAppUser.instance().resetUser()
        bridge.getUser("""{"successCallback":"onUser","errorCallback":"noUser"}""")
        assertEquals("""noUser({"code":1,"message":"There's no user logged in the app."});""", lastScript("noUser"))
    }
}
