/*
 * Checks the Settings getters against a settings file written into the sandbox settings folder
 * before each test, with Settings.reset so that the next read loads it. The sample app's file
 * supplies plain values, colours, section fields and fonts. A small inline file covers sub-section
 * lists, toolbar buttons, modules and root sections. Absent sections and keys must give defaults,
 * and the last test shows that a new file is only seen after a reset.
 */
package com.obvizo.v2

import android.graphics.Color
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Settings read from the sample app's settings file, as the replacement server serves it.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun installSampleAppSettings() {
        val text = File("stubs/server/data/apps/42/settings.json").readText()
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(text, Settings.SETTINGS_FILE)
        // Settings keeps what it has read, so without a reset the new file would be ignored, as
        // the last test shows.
        Settings.reset()
    }

    @Test
    fun valuesComeFromTheAppFile() {
        assertEquals("42", Settings.getWebzineid())
        // Colours come back as ints, compared here with the parsed hex string.
        assertEquals(Color.parseColor("#FFFFFF"), Settings.getGbsettingsBackgroundcolor())
        assertEquals("News", Settings.getGbsettingsSectionsTitle("news"))
        assertEquals(SettingsConstants.Service.CLASSIC_TOS, Settings.getGbsettingsSectionsService("tos"))
        assertEquals(SettingsConstants.ModuleType.TOS, Settings.getGbsettingsSectionsType("privacy"))
        assertEquals(SettingsConstants.ThumbFormat.RATIO_43, Settings.getGbsettingsSectionsThumbFormat("news"))
        assertEquals(30, Settings.getGbsettingsSleepModeDefaultValue())
        assertEquals("HH:mm", Settings.getGbsettingsDatelocalisationFormathour())
        assertEquals(Color.parseColor("#212121"), Settings.getGbsettingsSectionsTitlefont("news").color)
        assertEquals(18, Settings.getGbsettingsSectionsTitlefont("news").size)
        assertEquals("privacy", Settings.getSectionIdForService(SettingsConstants.Service.CLASSIC_PRIVACY))
    }

    @Test
    fun sectionListsAndModules() {
        // This test swaps in LISTS and resets again before any read.
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText(LISTS, Settings.SETTINGS_FILE)
        Settings.reset()
        assertEquals(2, Settings.getGbsettingsSectionsSubsectionsCount("news"))
        assertEquals("Local", Settings.getGbsettingsSectionsSubsectionsTitle("news", 1))
        // The buttons are share (on), comment (off) and favorite (on), so the enabled indexes are
        // 0 and 2, while index 1 still reports its type, COMMENT.
        assertEquals(listOf(0, 2), Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes("news"))
        assertEquals(SettingsConstants.ToolbarButtonType.COMMENT, Settings.getGbsettingsSectionDetailToolbarButtonType("news", 1))
        assertTrue(Settings.getGbsettingsSectionDetailsToolbarButtonEnabled("news", "iconComments"))
        assertFalse(Settings.getGbsettingsSectionDetailsToolbarButtonEnabled("news", "iconFavoris"))
        // Modules are found by section type: news has type bookmark, and no section has type chat.
        assertTrue(Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
        assertFalse(Settings.isModulePresent(SettingsConstants.ModuleType.CHAT))
        // The profile section is found by its type even though root does not list it.
        assertEquals("profile", Settings.getProfileSectionId())
        assertEquals(12, Settings.getGbsettingsSectionsMarginLeft("news", false))
        // Root membership comes from gbsettings.root.sections, which holds home and news but not
        // live.
        assertTrue(Settings.isSectionOnRoot("news"))
        assertFalse(Settings.isSectionOnRoot("live"))
    }

    @Test
    fun absentKeysGiveTheDefaults() {
        // Each missing value gives its getter's default: an empty or null string, UNKNOWN for
        // enums, 0, false, or the colour passed in.
        assertEquals("", Settings.getGbsettingsSectionsTitle("nosuchsection"))
        assertEquals(SettingsConstants.Service.UNKNOWN, Settings.getGbsettingsSectionsService("home"))
        assertEquals(SettingsConstants.Service.UNKNOWN, Settings.getGbsettingsSectionsService("news"))
        assertEquals(0, Settings.getGbsettingsSectionsMarginTop("home", false))
        assertEquals(0, Settings.getGbsettingsSectionsSubsectionsCount("home"))
        assertNull(Settings.getGbsettingsSectionsSubsectionsTitle("news", 5))
        assertNull(Settings.getGbsettingsSectionsLivetitle("news"))
        assertFalse(Settings.getGbsettingsSectionsIsrtl("home"))
        assertEquals(Color.BLUE, Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor("about", Color.BLUE))
        assertTrue(Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes("home").isEmpty())
        assertEquals(SettingsConstants.ToolbarButtonType.UNKNOWN, Settings.getGbsettingsSectionDetailToolbarButtonType("news", 7))
    }

    @Test
    fun resetReadsTheCurrentAppFileAgain() {
        assertEquals("42", Settings.getWebzineid())
        DiskCache(GBApplication.getSandboxDirPrefix() + Settings.SETTINGS_FOLDER).saveText("{\"webzineid\": \"2002\"}", Settings.SETTINGS_FILE)
        // The value is still 42 because the new file is not read until the reset.
        assertEquals("42", Settings.getWebzineid())
        Settings.reset()
        assertEquals("2002", Settings.getWebzineid())
        // The minimal file has no sections, so the news title falls back to empty.
        assertEquals("", Settings.getGbsettingsSectionsTitle("news"))
    }

    private companion object {
        val LISTS = """
            {"gbsettings": {"root": {"sections": ["home", "news"]}, "sections": {
              "home": {"type": "home"},
              "news": {"type": "bookmark", "margin": {"left": 12},
                "subsections": [{"title": "World"}, {"title": "Local"}],
                "details": {"toolbar": {"iconComments": {"enabled": true}, "iconFavoris": {"enabled": false}}},
                "detail": {"toolbar": {"buttons": [{"type": "share", "enabled": true}, {"type": "comment", "enabled": false}, {"type": "favorite", "enabled": true}]}}},
              "profile": {"type": "profile"}}}}
        """
    }
}
