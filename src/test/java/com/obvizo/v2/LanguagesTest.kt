/*
 * Checks that the text getters read the language file in the sandbox settings folder, first the
 * sample app's file, then a file with one key. A key missing from the file gives the getter's
 * built-in default, while getLanguageString gives null.
 */
package com.obvizo.v2

import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The app's texts from the sample app's language file, as the replacement server serves it.
 */
@RunWith(RobolectricTestRunner::class)
class LanguagesTest {

    private fun installLanguages(text: String) {
        // Writes under the current sandbox prefix, where the getters read; the later write takes
        // effect with no reset in between.
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Languages.LANGUAGES_FILE)
    }

    @Test
    fun textsComeFromTheAppFileElseTheirDefault() {
        installLanguages(File("stubs/server/data/apps/42/languages.json").readText())
        assertEquals("Loading the news...", Languages.getPullToRefreshLoading())
        assertEquals("Checkout", Languages.getCommerceBagCheckout())
        assertEquals("You have already reported this comment.", Languages.getLanguageString("comment_report_already_done"))
        assertNull(Languages.getLanguageString("no_such_key"))
        // Hours, minutes and seconds of 0, 5 and 9 come out as two-digit fields joined by colons.
        assertEquals("00:05:09", Languages.getLivePlusSleepModeCountDown(0, 5, 9))
        assertEquals("By signing up to Demo News, you accept the terms of service and the privacy policy.",
            Utils.getSpannableTerms(Languages.loginV3Terms, Languages.loginV3TOS, Languages.loginV3Privacy).toString())

        installLanguages("{\"PullToRefreshLoading\": \"Wait...\"}")
        assertEquals("Wait...", Languages.getPullToRefreshLoading())
        assertEquals("See all", Languages.getWidgetHeaderSeeAll())
    }
}
