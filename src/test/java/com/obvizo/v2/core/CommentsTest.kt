package com.obvizo.v2.core

import com.obvizo.v2.core.comments.standard.manager.CommentRequestManager
import com.obvizo.v2.core.comments.standard.manager.ReportStateType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ReplacementServer

/** Reporting a comment: the server stores the report; an unreachable server gives the report error. */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {

    @Before
    fun startServer() {
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
    }

    @After
    fun stopServer() = ReplacementServer.stop()

    @Test
    fun reportReachesTheServer() {
        val state = runBlocking { CommentRequestManager().sendReport("news", "c7") }
        assertEquals(ReportStateType.SUCCESS, state.reportState)
        assertEquals("c7", ReplacementServer.stored("comment_reports")[0]["comment_id"].asText())
        assertEquals("news", ReplacementServer.stored("comment_reports")[0]["section_id"].asText())

        ReplacementServer.stop()
        assertEquals(ReportStateType.ERROR, runBlocking { CommentRequestManager().sendReport("news", "c8") }.reportState)
    }
}
