/*
 * Opens the contact form section of app 42 inside a plain FragmentActivity and checks what the
 * send button does. A complete form posts each value to the replacement server; a required field
 * left empty shows an error and nothing is posted. openForm saves the stub settings, resets
 * Settings, runs the app's startup provider and only then adds the form fragment. The time zone
 * and locale are pinned so the date field's text and its submitted value are fixed, and the zone
 * is put back after each test.
 */
package com.obvizo.v2.core

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.forms.fields.GBFieldBasic
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker
import com.obvizo.v2.core.forms.fields.GBFormCheckbox
import com.obvizo.v2.core.forms.fragments.FormClassicFragment
import com.obvizo.v2.core.forms.views.GBFormActionButton
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ReplacementServer
import java.io.File
import java.util.Locale
import java.util.TimeZone

/** The sample app's contact form, filled and sent to the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class FormsTest {

    /**
     * Set in openForm, so every test starts with a freshly added form.
     */
    private lateinit var form: FormClassicFragment
    /**
     * The default zone as it was before any test changed it, restored in stopServer.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun openForm() {
        System.setProperty("replacement.server", "http://127.0.0.1:${ReplacementServer.start(0)}")
        // east of UTC, where a date kept at local midnight but shown in UTC is the day before
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // Locale.US fixes the month-name format read back from the date field.
        Locale.setDefault(Locale.US)
        // The stub settings file is copied into the sandbox, and Settings.reset makes the app read
        // it again.
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        Settings.reset()
        // the app's startup provider, as at the start of the process (it initialises the UI kit)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        form = FormClassicFragment.newInstance("contact", 0)
        // commitNow adds the fragment synchronously. idle then runs the main-looper tasks its
        // creation queued, so the cells exist when a test starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
        idle()
    }

    @After
    fun stopServer() {
        TimeZone.setDefault(zone)
        ReplacementServer.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns only the children attached to the recycler, filtered by type and kept in display
     * order.
     */
    private inline fun <reified T : View> cells(): List<T> =
        (0 until form.recyclerView.childCount).map { form.recyclerView.getChildAt(it) }.filterIsInstance<T>()

    @Test
    fun filledFormReachesTheServerWithEachValue() {
        // The first two basic fields are taken, by their order, as name and mail.
        val (name, mail) = cells<GBFieldBasic>()
        name.textField.viewEditText.setText("Ann")
        mail.textField.viewEditText.setText("ann@example.org")
        val group = cells<GBFormCheckbox>()[0].findViewById<View>(com.obvizo.v2.R.id.form_checkbox_field)
            .let { (it as com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField).getCheckBoxGroupView() }
        (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<CheckBox>()
            .first { it.text.startsWith("Berlin") }.performClick()
        // The date picker starts with a default date, formatted for Locale.US.
        assertEquals("Mar 5, 2026", cells<GBFieldDatePicker>()[0].dateField!!.getText())

        // Sending goes off the main thread. The loop idles the main looper and polls the server's
        // stored forms for up to 10 seconds before the first stored form is read.
        cells<GBFormActionButton>()[0].performClick()
        val end = System.currentTimeMillis() + 10000
        while (ReplacementServer.stored("forms").size() == 0 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        val fields = ReplacementServer.stored("forms")[0]["fields"]
        assertEquals("Ann", fields["name"].asText())
        assertEquals("ann@example.org", fields["mail"].asText())
        // The checked topics keep their labels, including a backslash and quotes, which must
        // survive the JSON encoding.
        assertEquals(listOf("Paris", "Berlin \\ \"Mitte\""), fields["topics"].map { it.asText() })
        // The date is sent as year-month-day with no zero padding on the month.
        assertEquals("2026-3-5", fields["day"].asText())
        assertEquals("contact", ReplacementServer.stored("forms")[0]["section"].asText())
    }

    @Test
    fun requiredFieldLeftEmptyShowsItsError() {
        val (name, mail) = cells<GBFieldBasic>()
        mail.textField.viewEditText.setText("ann@example.org")
        cells<GBFormActionButton>()[0].performClick()
        idle()
        // Validation runs on the click and marks only the empty name field.
        assertTrue(name.textField.isError)
        assertFalse(mail.textField.isError)
        // The pause gives any send time to reach the server before the test checks that none
        // arrived.
        Thread.sleep(300)
        assertEquals(0, ReplacementServer.stored("forms").size())
    }
}
