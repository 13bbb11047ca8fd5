/*
 * Runs photo and text submissions through SubmitContentManager against a local ReplacementServer
 * and checks the items that the server stores. Before each test the server starts, and the port it
 * returns becomes the replacement.server system property. The manager is then initialised, and
 * after each test the server stops. A test submits, waits in awaitEnd for a finishing state, then
 * reads the first item stored under submissions.
 */
package com.obvizo.v2.core

import android.os.Looper
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.submit.manager.SubmitContentManager
import com.obvizo.v2.core.submit.manager.SubmitStateType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer
import java.net.URL

/** Submissions reach the replacement server: the file through uploadFile, then the item. */
@RunWith(RobolectricTestRunner::class)
class SubmitContentTest {

    @Before
    fun startServer() {
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
        SubmitContentManager.initManager()
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    /**
     * Polls for at most 10000 ms and idles the main looper on each pass so that posted state
     * updates run. It returns the first FINISH_SUCCESS or FINISH_ERROR it sees. On timeout it
     * returns whatever state is current, which then fails the caller's assertion.
     */
    private fun awaitEnd(): SubmitStateType {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = SubmitContentManager.mSubmitStateLive.value!!.state
            if (state == SubmitStateType.FINISH_SUCCESS || state == SubmitStateType.FINISH_ERROR) return state
            Thread.sleep(20)
        }
        return SubmitContentManager.mSubmitStateLive.value!!.state
    }

    @Test
    fun photoArrivesWithItsFile() {
        // Values run from 0 to 250 and then wrap, so byte 251 is 0 again and the content varies
        // across the whole file.
        val bytes = ByteArray(3000) { (it % 251).toByte() }
        SubmitContentManager.doSubmitPhoto(GBFileToUpload(bytes, android.net.Uri.parse("file:///sdcard/shot.unknownext")), "submit", "At the beach", "Ann")
        assertEquals(SubmitStateType.FINISH_SUCCESS, awaitEnd())
        assertEquals(100, SubmitContentManager.mSubmitStateLive.value!!.progress)

        val item = ReplacementServer.stored("submissions")[0]
        assertEquals("photo", item["submit_item"].asText())
        assertEquals("Ann", item["submit_user"].asText())
        assertEquals("At the beach", item["submit_text"].asText())
        assertEquals("submit", item["section"].asText())
        // The stored file field is a URL, and fetching it must give back exactly the submitted
        // bytes.
        assertArrayEquals(bytes, URL(item["file"].asText()).readBytes())
    }

    @Test
    fun textNeedsNoUpload() {
        SubmitContentManager.doSubmitText("Hello", "Bob", "submit")
        assertEquals(SubmitStateType.FINISH_SUCCESS, awaitEnd())
        val item = ReplacementServer.stored("submissions")[0]
        assertEquals("article", item["submit_item"].asText())
        assertEquals(false, item.has("file"))
    }
}
