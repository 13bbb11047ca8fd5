/*
 * Drives the console's activities one at a time under Robolectric against a replacement server
 * that each test starts on its own port, with the server's URL published through the
 * "replacement.server" system property. A test builds an activity, clicks its views, and lets
 * settle or settleUntil pump the main looper while background work runs. It then takes the Intent
 * the screen started and, after passing it through parcelled, builds the next activity from it.
 * Most tests begin with login and tabIntent, which supply the account's apps and login info that
 * the later screens read from their extras. The After hook stops the server and restores the
 * property and the default time zone, which tests may change.
 */
package com.obvizo.mygoodbarber

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.obvizo.mygoodbarber.activities.AlphabeticalListActivity
import com.obvizo.mygoodbarber.activities.LoginActivity
import com.obvizo.mygoodbarber.activities.MyGBSplashScreenActivity
import com.obvizo.mygoodbarber.activities.PushListActivity
import com.obvizo.mygoodbarber.activities.PushOptionsActivity
import com.obvizo.mygoodbarber.activities.PushPreviewActivity
import com.obvizo.mygoodbarber.activities.PushWriteActivity
import com.obvizo.mygoodbarber.activities.SupportActivity
import com.obvizo.mygoodbarber.activities.StatsActivity
import com.obvizo.mygoodbarber.activities.SupportWriteActivity
import com.obvizo.mygoodbarber.activities.WebzineGridActivity
import com.obvizo.mygoodbarber.datamodels.Notification
import com.obvizo.mygoodbarber.datamodels.Webzine
import com.obvizo.mygoodbarber.utils.HashUtils
import com.obvizo.v2.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.fragment.app.DialogFragment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ReplacementServer
import java.time.Duration
import java.time.Instant
import java.util.Calendar
import java.util.TimeZone

/**
 * The console's jobs, run through its own screens against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class ConsoleTest {

    /**
     * The property as it stood before the test, kept so stopServer can put it back or clear it
     * again.
     */
    private val hostSetting = System.getProperty("replacement.server")
    /**
     * Kept because a test switches the default zone to Tokyo; stopServer puts this one back so
     * later tests see the original zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun startServer() {
        // Port 0 is passed and the port that start answers is used, so each test gets its own
        // address and the property names exactly that server.
        val port = ReplacementServer.start(0)
        System.setProperty("replacement.server", "http://127.0.0.1:$port")
    }

    @After
    fun stopServer() {
        ReplacementServer.stop()
        TimeZone.setDefault(zone)
        // A null value means the property was unset before the test; System.setProperty throws on
        // a null value, so the property is cleared instead.
        if (hostSetting == null) System.clearProperty("replacement.server") else System.setProperty("replacement.server", hostSetting)
    }

    @Test
    fun splashWithoutStoredLoginOpensLogin() {
        // With no stored login the splash is expected to start LoginActivity; settle answers that
        // started intent.
        val splash = Robolectric.buildActivity(MyGBSplashScreenActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, settle(splash)?.component?.className)
    }

    @Test
    fun loginWithTheServersAccountOpensTheGridOfItsApps() {
        // The non-null assertion makes the test fail here if the login starts nothing, that is, if
        // the error label filled instead.
        val grid = login("demo", "demo1234")!!
        assertEquals(WebzineGridActivity::class.java.name, grid.component?.className)
        // The "webzines" extra holds the account's apps in the order the grid shows them.
        val names = grid.getParcelableArrayListExtra<Webzine>("webzines")!!.map { it.name }
        assertEquals(listOf("Demo News", "Second Shop"), names)
        val prefs = app().getSharedPreferences(app().getString(R.string.preferences), Context.MODE_PRIVATE)
        // The stored "hash" preference must equal HashUtils' SHA-1 of the id, "@" and HashUtils'
        // SHA-1 of the password; the default "" makes a missing preference fail the comparison.
        assertEquals(HashUtils.toSHA1(("demo@" + HashUtils.toSHA1("demo1234".toByteArray())).toByteArray()), prefs.getString("hash", ""))
    }

    @Test
    fun aPendingLinkWithoutAnAppOpensTheGridAfterLogin() {
        // A pending "support" link with no app chosen must not skip the grid: after login the grid
        // still opens.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("link", "support")).setup().get()
        assertEquals(WebzineGridActivity::class.java.name, submitLogin(login, "demo", "demo1234")?.component?.className)
    }

    @Test
    fun aWrongPasswordShowsTheError() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A rejected login starts no activity, so settle stops on the error label's text and
        // answers null.
        assertEquals(null, submitLogin(login, "demo", "wrong"))
        assertEquals(app().getString(R.string.err_wrong_userpass), login.findViewById<TextView>(R.id.login_error).text.toString())
    }

    @Test
    fun theGridOpensThePublishedAppsStatsAndTestYourAppForTheOther() {
        // The login intent goes through parcelled so the grid reads its Webzine extras rebuilt
        // from a parcel, as between real activities.
        val gridActivity = Robolectric.buildActivity(WebzineGridActivity::class.java, parcelled(login("demo", "demo1234")!!)).setup().get()
        val grid = gridActivity.findViewById<GridView>(R.id.webzine_gridview)
        // Both apps must have a grid cell before the clicks, or getChildAt would answer null.
        settleUntil { grid.childCount == 2 }
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // nextStartedActivity removes the intent it answers, so the check after the second click
        // sees only that click's intent.
        assertEquals(StatsActivity::class.java.name, shadowOf(gridActivity).nextStartedActivity.component?.className)
        grid.performItemClick(grid.getChildAt(1), 1, 1)
        assertEquals("com.obvizo.mygoodbarber.activities.TestYourAppActivity", shadowOf(gridActivity).nextStartedActivity.component?.className)
    }

    @Test
    fun theStatsShowTheTrafficAndDownloadTotalsOfTheServer() {
        val gridActivity = Robolectric.buildActivity(WebzineGridActivity::class.java, parcelled(login("demo", "demo1234")!!)).setup().get()
        val grid = gridActivity.findViewById<GridView>(R.id.webzine_gridview)
        settleUntil { grid.childCount == 2 }
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val stats = Robolectric.buildActivity(StatsActivity::class.java, parcelled(shadowOf(gridActivity).nextStartedActivity)).setup().get()
        // Totals are found by view tag; toLongOrNull turns any text that is not a whole number
        // into null, so the wait below ends only when both views hold numbers.
        val total = { tag: String -> stats.window.decorView.findViewWithTag<TextView>(tag)?.text?.toString()?.toLongOrNull() }
        settleUntil { total("totalNumber") != null && total("footerRightText") != null }
        assertTrue(total("totalNumber")!! > 0)
        assertTrue(total("footerRightText")!! > 0)
    }

    @Test
    fun logoutGoesBackToTheLoginScreen() {
        val gridActivity = Robolectric.buildActivity(WebzineGridActivity::class.java, parcelled(login("demo", "demo1234")!!)).setup().get()
        // The left navbar button shows a dialog fragment tagged "logout"; the wait lets its
        // transaction run before the lookup.
        gridActivity.findViewById<View>(R.id.navbar_button_left).performClick()
        settleUntil { gridActivity.supportFragmentManager.findFragmentByTag("logout") != null }
        val dialog = gridActivity.supportFragmentManager.findFragmentByTag("logout") as DialogFragment
        dialog.dialog!!.findViewById<View>(R.id.logout_button).performClick()
        // Logout must start LoginActivity with the "cleanup" extra set to true.
        val login = settle(gridActivity)!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra("cleanup", false))
    }

    @Test
    fun theCountryChooserNarrowsTheRecipientsCount() {
        val write = Robolectric.buildActivity(PushWriteActivity::class.java, parcelled(tabIntent(login("demo", "demo1234")!!))).setup().get()
        write.findViewById<View>(R.id.push_target_button).performClick()
        // The target button starts PushOptionsActivity; its intent is parcelled and used to build
        // that screen by hand.
        val options = Robolectric.buildActivity(PushOptionsActivity::class.java, parcelled(shadowOf(write).nextStartedActivity)).setup().get()
        val bar = { a: Activity -> a.findViewById<TextView>(R.id.recipients_bar).text.toString() }
        // The bar reads the total-recipients label followed by the count; with no option set the
        // server's count is 8, and picking France narrows it to 4.
        settleUntil { bar(options).endsWith(" 8") }
        assertEquals(app().getString(R.string.total_recipients) + " 8", bar(options))

        options.findViewById<View>(R.id.push_geoloc_country).performClick()
        val listIntent = settle(options)!!
        // The country chooser gets the country codes as "keyValueItems", sorted: DE, FR, GB.
        assertEquals(listOf("DE", "FR", "GB"), listIntent.getStringArrayListExtra("keyValueItems"))
        val list = Robolectric.buildActivity(AlphabeticalListActivity::class.java, parcelled(listIntent)).setup().get()
        val items = list.findViewById<ListView>(R.id.items_list)
        settleUntil { items.childCount > 0 }
        // Rows show country display names in the default locale, so France's row is found by
        // Locale("", "FR").displayCountry; the index is among the visible children only, hence
        // firstVisiblePosition is added to give its adapter position.
        val france = (0 until items.childCount).first { (items.getChildAt(it) as? TextView)?.text == java.util.Locale("", "FR").displayCountry }
        items.performItemClick(items.getChildAt(france), items.firstVisiblePosition + france, 0)
        // After the pick, the chooser's own recipients bar shows the narrowed count.
        settleUntil { bar(list).endsWith(" 4") }
        assertEquals(app().getString(R.string.total_recipients) + " 4", bar(list))
    }

    @Test
    fun theModelsChooserListsTheAllDevicesEntriesOnce() {
        val write = Robolectric.buildActivity(PushWriteActivity::class.java, parcelled(tabIntent(login("demo", "demo1234")!!))).setup().get()
        write.findViewById<View>(R.id.push_target_button).performClick()
        val options = Robolectric.buildActivity(PushOptionsActivity::class.java, parcelled(shadowOf(write).nextStartedActivity)).setup().get()
        options.findViewById<View>(R.id.push_devices_model).performClick()
        // The first click loads the models and starts the chooser; settle waits for that start and
        // consumes its intent.
        settle(options)!!
        // the second time the cached models are shown
        options.findViewById<View>(R.id.push_devices_model).performClick()
        // The second click starts the chooser at once from the cached models, with no settle
        // needed; the "all Android" entry must still appear exactly once.
        val models = shadowOf(options).nextStartedActivity.getStringArrayListExtra("items")!!
        assertEquals(1, models.count { it == app().getString(R.string.push_models_all_android) })
    }

    @Test
    fun theChosenOptionsComeBackAndOutlastARotation() {
        val write = Robolectric.buildActivity(PushWriteActivity::class.java, parcelled(tabIntent(login("demo", "demo1234")!!))).setup().get()
        write.findViewById<View>(R.id.push_target_button).performClick()
        // Kept so receiveResult can match the result to this request.
        val firstIntent = shadowOf(write).nextStartedActivity
        val first = Robolectric.buildActivity(PushOptionsActivity::class.java, parcelled(firstIntent)).setup().get()
        first.findViewById<CheckBox>(R.id.push_recipients_checkbox).isChecked = true
        first.findViewById<View>(R.id.push_who_opened_button).performClick()
        // opened 15 times
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        // The left navbar button finishes the options screen with a result; receiveResult hands
        // back its code and parcelled data as the system would.
        first.findViewById<View>(R.id.navbar_button_left).performClick()
        shadowOf(write).receiveResult(firstIntent, shadowOf(first).resultCode, parcelled(shadowOf(first).resultIntent))

        write.findViewById<View>(R.id.push_target_button).performClick()
        // The controller is kept, not the activity: after recreate, options.get() answers the
        // rebuilt activity.
        val options = Robolectric.buildActivity(PushOptionsActivity::class.java, parcelled(shadowOf(write).nextStartedActivity)).setup()
        val opened = { options.get().findViewById<TextView>(R.id.push_who_opened_number).text.toString() }
        // The second options screen shows 15, so the options chosen before came back through the
        // write screen into its intent.
        assertEquals("15", opened())
        options.get().findViewById<View>(R.id.push_who_opened_button).performClick()
        // Item 5 of the opened-times dialog, which the checks after the rotation expect to be 25.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5)
        // A year ahead of the current one; the expected time strings below are built from it.
        val year = Calendar.getInstance().get(Calendar.YEAR) + 1
        // Calendar months are zero-based: MARCH with day 2, 10:30 gives the stored time
        // "<year>-03-02T10:30".
        options.get().setDate(year, Calendar.MARCH, 2, 10, 30, 0)
        options.get().findViewById<View>(R.id.push_settings_sounds).performClick()
        // the device's default sound, which this device lacks, then the third sound
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        // The label is read after the pick so the check after the rotation compares against
        // whatever sound name it shows.
        val sound = options.get().findViewById<TextView>(R.id.push_settings_sounds_text).text.toString()
        options.get().findViewById<View>(R.id.push_sendon_date).performClick()
        // Idling runs the fragment transaction that shows the date picker, so the picker exists
        // before the rotation.
        shadowOf(Looper.getMainLooper()).idle()

        // The rotation rebuilds the activity from its saved state; the opened count, launches,
        // time and sound label must all survive it.
        options.recreate()
        assertEquals("25", opened())
        assertEquals(25, options.get().pushParams.applaunchs)
        assertEquals("$year-03-02T10:30", options.get().pushParams.time)
        assertEquals(sound, options.get().findViewById<TextView>(R.id.push_settings_sounds_text).text.toString())
        // The fragment manager restores the date picker under its tag, and its dialog is a
        // DatePickerDialog.
        val datePicker = (options.get().supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment).dialog as DatePickerDialog
        datePicker.datePicker.updateDate(year, Calendar.JANUARY, 5)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the date shows the time picker under "timePicker"; idling runs that
        // transaction before the next rotation.
        shadowOf(Looper.getMainLooper()).idle()

        options.recreate()
        val timePicker = options.get().supportFragmentManager.findFragmentByTag("timePicker") as PushOptionsActivity.TimePickerFragment
        // The time picker restored after the second rotation must still hold the picked date:
        // January 5 with 8:00 gives "<year>-01-05T08:00".
        timePicker.onTimeSet(null, 8, 0)
        assertEquals("$year-01-05T08:00", options.get().pushParams.time)
    }

    @Test
    fun aPushCountsItsRecipientsIsSentAndComesBackInThePushList() {
        // east of UTC, sent at each user's local time
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val grid = login("demo", "demo1234")!!
        val write = Robolectric.buildActivity(PushWriteActivity::class.java, parcelled(tabIntent(grid))).setup().get()
        write.findViewById<EditText>(R.id.push_message).setText("Flash sale today")
        write.findViewById<View>(R.id.push_target_button).performClick()
        val optionsIntent = shadowOf(write).nextStartedActivity
        val options = Robolectric.buildActivity(PushOptionsActivity::class.java, parcelled(optionsIntent)).setup().get()
        // Sending at each user's local time; the sent date checked at the end depends on this box
        // and the Tokyo zone.
        options.findViewById<CheckBox>(R.id.push_localtime_checkbox).isChecked = true
        options.findViewById<View>(R.id.navbar_button_left).performClick()
        shadowOf(write).receiveResult(optionsIntent, shadowOf(options).resultCode, parcelled(shadowOf(options).resultIntent))
        // The right navbar button opens the preview screen.
        write.findViewById<View>(R.id.navbar_button_right).performClick()
        val previewIntent = shadowOf(write).nextStartedActivity
        assertEquals(PushPreviewActivity::class.java.name, previewIntent.component?.className)

        val preview = Robolectric.buildActivity(PushPreviewActivity::class.java, parcelled(previewIntent)).setup().get()
        settleUntil { preview.findViewById<TextView>(R.id.preview_recipients_header).text.isNotEmpty() }
        // The header begins with the recipients count, 8 here.
        assertTrue(preview.findViewById<TextView>(R.id.preview_recipients_header).text.startsWith("8 "))

        preview.findViewById<View>(R.id.navbar_button_right).performClick()
        // Sending from the preview starts PushListActivity.
        val listIntent = settle(preview)!!
        assertEquals(PushListActivity::class.java.name, listIntent.component?.className)
        val list = Robolectric.buildActivity(PushListActivity::class.java, parcelled(listIntent)).setup().get()
        settleUntil { texts(list.window.decorView).contains("Flash sale today") }
        assertTrue(texts(list.window.decorView).contains("Flash sale today"))
        val pushes = list.findViewById<ListView>(R.id.push_list).adapter
        // The list adapter's items are Notification objects; the sent push is picked by its
        // message, and its date, an ISO-8601 instant, is checked below to within 120 000 ms, two
        // minutes either way.
        val sent = (0 until pushes.count).mapNotNull { pushes.getItem(it) as? Notification }.first { it.message == "Flash sale today" }
        // a day from now, in UTC
        assertEquals(System.currentTimeMillis() + 86_400_000.0, Instant.parse(sent.date).toEpochMilli().toDouble(), 120_000.0)
    }

    @Test
    fun aSupportMessageIsStoredAndListed() {
        val grid = login("demo", "demo1234")!!
        val write = Robolectric.buildActivity(SupportWriteActivity::class.java, parcelled(tabIntent(grid))).setup().get()
        write.findViewById<EditText>(R.id.support_topic).setText("Push not received")
        write.findViewById<EditText>(R.id.support_message).setText("My push of today did not arrive.")
        write.findViewById<View>(R.id.navbar_button_right).performClick()
        // Submitting the support form starts SupportActivity once the message is stored.
        val supportIntent = settle(write)!!
        assertEquals(SupportActivity::class.java.name, supportIntent.component?.className)

        val support = Robolectric.buildActivity(SupportActivity::class.java, parcelled(supportIntent)).setup().get()
        // The topic may be in any TextView of the screen, so texts joins them all and contains
        // searches the result.
        settleUntil { texts(support.window.decorView).contains("Push not received") }
        assertTrue(texts(support.window.decorView).contains("Push not received"))
    }

    @Test
    fun aPickedPhotoShowsOnTheSupportMessage() {
        val write = Robolectric.buildActivity(SupportWriteActivity::class.java, parcelled(tabIntent(login("demo", "demo1234")!!))).setup().get()
        // A real 800 by 600 PNG written with the JDK's ImageIO into the app's cache dir, so the
        // picked Uri points at a file that can be read.
        val photo = java.io.File(app().cacheDir, "photo.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo)
        write.findViewById<View>(R.id.upload_picture).performClick()
        // The picker intent is kept so receiveResult can match RESULT_OK and the file Uri to that
        // request.
        val picker = shadowOf(write).nextStartedActivityForResult
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(photo)))
        // the size asked for: the smallest
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val picture = write.findViewById<ImageView>(R.id.uploaded_picture)
        settleUntil { picture.drawable != null }
        assertNotNull(picture.drawable)
        // The picture must be both loaded and shown, not just set on a hidden view.
        assertTrue(picture.isShown)
    }

    private fun app() = RuntimeEnvironment.getApplication()

    /** Logs in through the login screen; answers the screen it opens, or null. */
    private fun login(id: String, password: String): Intent? =
        submitLogin(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), id, password)

    /**
     * Fills the id and password fields and clicks login; answers the started screen, or null when
     * the error label shows a message.
     */
    private fun submitLogin(login: LoginActivity, id: String, password: String): Intent? {
        login.findViewById<EditText>(R.id.account_id).setText(id)
        login.findViewById<EditText>(R.id.account_pwd).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
        return settle(login)
    }

    /** The extras with which the tab bar opens a screen of the first app. */
    private fun tabIntent(grid: Intent): Intent {
        // The non-null assertion requires an intent from a successful login; the first app goes in
        // as "webzine", with the whole list, the login info and "returnTo" set to "grid".
        val webzines = grid.getParcelableArrayListExtra<Webzine>("webzines")!!
        return Intent().putExtra("webzine", webzines[0]).putParcelableArrayListExtra("webzines", webzines)
            .putExtra("loginInfo", grid.getParcelableExtra<android.os.Parcelable>("loginInfo")).putExtra("returnTo", "grid")
    }

    /** The intent as the started activity gets it: through a parcel, as between two activities. */
    private fun parcelled(intent: Intent): Intent {
        // Writing the intent and reading it back through a Parcel rebuilds every extra from its
        // parcelled form; setDataPosition(0) rewinds so the read starts where the write began.
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The test's class loader lets the app's Parcelable classes be found when the extras are
        // read.
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle(); it.setExtrasClassLoader(javaClass.classLoader) }
    }

    /** Runs the main looper while background tasks go on; answers the next activity started. */
    private fun settle(activity: Activity): Intent? {
        // Each poll takes the next started intent, so the last one taken is answered; it stays
        // null when only an error showed or the rounds ran out.
        var started: Intent? = null
        settleUntil {
            started = shadowOf(activity).nextStartedActivity
            // Screens without a login_error view answer null here, so only the started intent can
            // end the wait on them; on the login screen a message other than the logging-in info
            // also ends it.
            started?.component != null || activity.findViewById<TextView?>(R.id.login_error)?.text?.let {
                it.isNotEmpty() && it.toString() != app().getString(R.string.info_logging)
            } == true
        }
        return started
    }

    /**
     * Up to 100 rounds, each advancing the looper clock by 100 ms and running what falls due, then
     * sleeping 30 ms of real time for background threads; that is about 10 s of looper time, and
     * on timeout it returns silently so the caller's assertions fail.
     */
    private fun settleUntil(done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(100) {
            looper.idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(30)
        }
    }

    /**
     * Joins the text of every TextView in the tree with newlines, whatever their visibility; other
     * views add an empty line.
     */
    private fun texts(view: View): String = when (view) {
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { texts(view.getChildAt(it)) }
        is TextView -> view.text.toString()
        else -> ""
    }
}
