/*
 * Checks what the application sets up when it starts, under Robolectric, which creates the
 * manifest's application before each test. The tests cover the static accessors, a preferences
 * flag, the connectivity receiver feeding the network manager, foreground tracking by the
 * lifecycle handler, the sandbox app restored from the disk cache, and the crash report keys. The
 * sandbox tests change process-wide static state and put it back in finally blocks, so the tests
 * after them start with no sandbox app.
 */
package com.obvizo.v2

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The manifest's application is GBApplication: starting the app runs its onCreate.
 */
@RunWith(RobolectricTestRunner::class)
class GBApplicationTest {

    private val app = RuntimeEnvironment.getApplication() as GBApplication

    @Test
    fun startingTheAppRunsOnCreate() {
        assertSame(app, GBApplication.getApplication())
        assertSame(app.applicationContext, GBApplication.getAppContext())
        // The flag must already be true right after start; the lookup falls back to false when
        // nothing was written.
        assertTrue(app.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE).getBoolean("fixed", false))

        // The connectivity receiver is registered and publishes each change to the network manager.
        val receiver = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is NetworkConnectivityChangedReceiver }
        assertTrue(receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling the main looper delivers the broadcast, so the receiver has run before the live
        // data is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The live data must equal whatever GBNetworkManager reports, so the test holds for any
        // network state Robolectric gives.
        assertEquals(GBNetworkManager.isNetworkAvailable(), GBNetworkManager.instance().mHasNetworkConnectionLiveData.value)
    }

    @Test
    fun theLifecycleHandlerTracksTheForegroundActivityAndTheBackground() {
        // Robolectric installs no content provider: the manifest's App Startup provider, which
        // starts the process lifecycle, is created as the system creates it at the app's start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertSame(controller.get(), GBApplication.getForegroundActivity())
        assertTrue(GBApplication.getIsAppInForeground())

        controller.pause().stop()
        // The process lifecycle reports the move to the background after a delay, so the main
        // looper's clock is moved on a second before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(GBApplication.getIsAppInForeground())

        controller.get().finish()
        // Finishing the stopped activity is enough for the handler to drop it as the foreground
        // activity.
        assertNull(GBApplication.getForegroundActivity())
    }

    @Test
    fun theSandboxAppStoredIsRestoredAtStart() {
        // With app id 42 and staging true, the directory prefix becomes 42_staging, as asserted
        // below; mIdentifier also sets the deep link scheme.
        DiskCache("sandbox").saveText(
            """{"mSandboxAppBaseUrl":"https://demo-app.example","mCurrentAppId":"42","mIsStaging":true,
               "mAppName":"Demo News","mDefaultSplash":-1,"mIdentifier":"demo"}""",
            "sandboxInfo", true)

        val scheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME
        try {
            // onCreate is run again by hand so that it reads the cache that was just written; the
            // run made before the test came before that write.
            app.onCreate()

            assertTrue(GBApplication.isSandboxApp())
            assertEquals("https://demo-app.example", GBApplication.getAppBaseUrl())
            assertEquals("42_staging", GBApplication.getSandboxDirPrefix())
            assertEquals("Demo News", GBApplication.getAppName())
            // The scheme becomes the identifier followed by ://, which is why its previous value
            // is kept and restored in finally.
            assertEquals("demo://", CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
        } finally {
            // The process-wide state goes back to no sandbox app for the tests that follow.
            GBApplication.setCurrentSandboxApp("", "", null, null, "", null, null, -1, "", false)
            CommonConstants.DEEP_LINKING_CUSTOM_SCHEME = scheme
        }
    }

    @Test
    fun theTestedAppIsNamedInTheCrashReports() {
        // The identifier passed here has a prefix and a dash, and the crash key keeps only the
        // part after the dash.
        GBApplication.setCurrentSandboxApp("https://demo-app.example", "42", null, null, "Demo News", null, null, -1, "duoapps-demonews", false)
        try {
            @Suppress("UNCHECKED_CAST")
            val keys = FirebaseCrashlytics::class.java.getDeclaredField("mCustomKeys").apply { isAccessible = true }
                .get(FirebaseCrashlytics.getInstance()) as Map<String, String>
            assertEquals("Demo News", keys["App Name"])
            assertEquals("42", keys["App Id"])
            assertEquals("demonews", keys["App Identifier"])
        } finally {
            GBApplication.setCurrentSandboxApp("", "", null, null, "", null, null, -1, "", false)
        }
    }
}
