/*
 * Checks GBNetworkManager's GET and POST calls, the status and body of its results, host
 * redirection through a system property, and the error result, all against a JDK HTTP server on
 * loopback. Before each test a server is bound and the replacement server property is saved; after
 * each test the server stops and the property is restored or cleared.
 */
package com.obvizo.v2

import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * GBNetworkManager against a plain HTTP server on a free loopback port: each answer echoes the
 * request's method, path, query, API-KEY header and body.
 */
@RunWith(RobolectricTestRunner::class)
class GBNetworkManagerTest {

    private lateinit var server: HttpServer
    private lateinit var base: String
    private var savedSetting: String? = null

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is read back from server.address to
        // build the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A missing query or API-KEY header prints as null, and a GET has an empty body, so
            // its answer ends in a space.
            val answer = "${exchange.requestMethod} ${exchange.requestURI.path} ${exchange.requestURI.rawQuery} " +
                    "${exchange.requestHeaders.getFirst("API-KEY")} $body"
            // A path under /missing answers 404 but still echoes the request, so error bodies can
            // be checked too.
            val status = if (exchange.requestURI.path.startsWith("/missing")) 404 else 200
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        savedSetting = System.getProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY)
    }

    @After
    fun stopServer() {
        server.stop(0)
        // Putting back the earlier value, rather than always clearing it, keeps a setting made
        // outside the test.
        if (savedSetting == null) System.clearProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY)
        else System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, savedSetting)
    }

    @Test
    fun getSendsParamsAndHeadersAndHandsBackStatusAndBody() {
        val result = GBNetworkManager.instance().get("$base/pushapi/list/", mapOf("page" to "2"), mapOf("API-KEY" to "k1"), -1)
        assertEquals(200, result.getHTTPCode())
        assertTrue(result.is2XX())
        assertEquals("GET /pushapi/list/ page=2 k1 ", result.getBody())
    }

    @Test
    fun postSendsAFormAndHandsBackTheErrorStatus() {
        val ok = GBNetworkManager.instance().post("$base/apiv3/reportComment/", linkedMapOf("id" to "7", "text" to "a b&c"))
        // linkedMapOf keeps the pairs in order; form encoding turns the space into + and the
        // ampersand into %26.
        assertEquals("POST /apiv3/reportComment/ null null id=7&text=a+b%26c", ok.getBody())
        val missing = GBNetworkManager.instance().post("$base/missing", mapOf("id" to "7"))
        assertEquals(404, missing.getHTTPCode())
        assertTrue(missing.is404())
        assertEquals("POST /missing null null id=7", missing.getBody())
    }

    @Test
    fun postWithoutEncodingKeepsFurtherPairsInAValue() {
        // With encoding off, the ampersand in the value is sent as is, so one map entry yields two
        // files[] pairs.
        val result = GBNetworkManager.instance().post("$base/apiv3/getPublishedFiles", mapOf("files[]" to "a.png&files[]=b.png"), 20000, false)
        assertEquals("POST /apiv3/getPublishedFiles null null files[]=a.png&files[]=b.png", result.getBody())
    }

    @Test
    fun namedHostsGoToTheReplacementServer() {
        System.setProperty(GBNetworkManager.REPLACEMENT_SERVER_PROPERTY, base)
        // With the property set, the named host is sent to the local server with its path and
        // query kept.
        val result = GBNetworkManager.instance().get("https://api.obvizo.net/pushapi/pushCount/?x=1", null)
        assertEquals("GET /pushapi/pushCount/ x=1 null ", result.getBody())
        val example = GBNetworkManager.instance().get("https://appinfo.example/v1/front/app/1001/", null)
        assertEquals("GET /v1/front/app/1001/ null null ", example.getBody())
    }

    @Test
    fun anUnreachableHostGivesTheErrorResult() {
        // Binding port 0 and closing the socket at once gives a port nothing listens on, so the
        // connection fails: code -1 and an empty body.
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        val result = GBNetworkManager.instance().get("http://127.0.0.1:$port/nothing", null)
        assertEquals(-1, result.getHTTPCode())
        assertFalse(result.is2XX())
        assertEquals("", result.getBody())
    }
}
