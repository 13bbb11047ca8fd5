/*
 * Shows a list of push notification switches grouped by category and sends the user's on and off
 * choices. onViewCreated binds and styles the layout views for mSectionId and builds the navbar.
 * It then calls displayPushSettings, which hands a category map to onSettingsLoaded, and that adds
 * one PushSettingsV3Cell per row to mSettingsList through generatePushSettingsCell. Save stays
 * disabled until a switch changes; pressing it splits the cell ids into enabled and disabled lists
 * for PushV3Manager.sendPushSettings, which reports back through onSucess or onError.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Implementing PushSettingsCallback lets this fragment be passed straight to
 * PushV3Manager.sendPushSettings, which answers through onSucess or onError.
 */
class PushSettingsV3Fragment() : SimpleNavbarFragment(), IDataManager.PushSettingsCallback {
    private val LAYOUT_ID = R.layout.push_settings_v3_fragment
    private var mSaveButton: CommonNavbarButton? = null
    /**
     * Keyed by category; generatePushSettingsCell only appends to a list that already exists, so
     * onSettingsLoaded creates the entry before adding that category's rows.
     */
    private var mSettingsCells: HashMap<String, ArrayList<PushSettingsV3Cell>> = HashMap()

    // UI elements
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mSettingsContainer: GBRelativeLayout
    private lateinit var mSettingsList: LinearLayout
    private lateinit var mTitle: GBTextView

    companion object {
        /**
         * The section id goes into the arguments bundle under "sectionId", so it is kept when
         * Android recreates the fragment.
         */
        fun newInstance(sectionId: String): PushSettingsV3Fragment {
            val fragment = PushSettingsV3Fragment()
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The push layout is attached inside the base class's contentView, and the base view is
        // returned so the navbar it holds stays on screen.
        inflater.inflate(LAYOUT_ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init elements from layout
        mScrollView = view.findViewById(R.id.push_v3_settings_scrollview)
        mSettingsContainer = view.findViewById(R.id.push_v3_settings_container)
        mTitle = view.findViewById(R.id.push_v3_settings_title)
        mProgressBar = view.findViewById(R.id.push_v3_settings_loader)
        mSettingsList = view.findViewById(R.id.push_v3_settings_list)

        mSettingsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId))
        // Top padding equal to the navbar height keeps the first rows from starting underneath the
        // navbar.
        mSettingsContainer.setPadding(0, mNavbar.navBarHeight, 0, 0)

        // Apply style
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(mSectionId))
        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(mSectionId))

        // Init text
        mTitle.text = Languages.getProfileV3PushSettingsSubtitle()

        // Init navbar
        setupNavbar()
        attachNavbarToScroll(mScrollView)

        // Runs last because onSettingsLoaded uses mSettingsList, mProgressBar and mSaveButton,
        // which must be set by then; an unset lateinit field would throw.
        displayPushSettings()
    }

    override fun isDragEnabled(): Boolean = false
    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
    }

    override fun isNavbarCollapsed(): Boolean = true

    fun setupNavbar() {
        showMenuButton(false)
        showHomeButton(false)
        showBackButton(false)

        mNavbar.removeRightButtons()

        // A cover-style opening gets a back button and is closed with the swipe animation; any
        // other opening gets a close button and finishes the whole activity.
        var closeButton = if (isCoverTransition())
            CommonNavbarButton.createDetailsBackButton(context, mSectionId)
        else CommonNavbarButton.createCloseButton(context, mSectionId)
        closeButton.contentDescription = Languages.getAccessibilityProfileV3PushSettingsClose()
        mNavbar.addLeftButton(
            closeButton, View.OnClickListener {
                // Close the fragment
                if (isCoverTransition()) {
                    finishWithSwipeAnimation()
                }
                else {
                    requireActivity().finish()
                }
            }
        )

        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true)

        mSaveButton = CommonNavbarButton(activity)
        mSaveButton?.initUI(
            Languages.getProfileV3PushSettingsSave(),
            NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId),
            null
        )

        // Starts disabled so Save can't send anything until a switch has changed.
        mSaveButton?.isEnabled = false
        mNavbar.addRightButton(
            mSaveButton, View.OnClickListener {
                // Save push settings
                val enabledPush = ArrayList<String>()
                val disabledPush = ArrayList<String>()

                // Only PushSettingsV3Cell children with a non-null mPushId count, so header rows
                // created with a null id are skipped; for example, three cells with ids a (on), b
                // (off) and one header give enabled [a] and disabled [b].
                for (i in 0 until mSettingsList.childCount) {
                    var cell = mSettingsList.getChildAt(i)
                    if (mSettingsList.getChildAt(i) != null && cell is PushSettingsV3Cell) {
                        if (cell.mPushId != null) {
                            if (cell.isSwitchEnabled()) {
                                enabledPush.add(cell.mPushId!!)
                            } else {
                                disabledPush.add(cell.mPushId!!)
                            }
                        }
                    }
                }

                PushV3Manager.sendPushSettings(this, enabledPush, disabledPush)
            }
        )
    }

    fun displayPushSettings() {
        // A LinkedHashMap keeps the categories in the order they are added, before
        // onSettingsLoaded reorders them.
        val categories : MutableMap<String, ArrayList<GBPushSetting>> = LinkedHashMap()

        // Use fake data
        val category1Settings: ArrayList<GBPushSetting> = java.util.ArrayList()
        // A subsection index of -1 marks the row that acts as the category's own switch rather
        // than an item under it.
        category1Settings.add(GBPushSetting(Languages.getFakeText6(), -1, true))
        category1Settings.add(GBPushSetting(Languages.getFakeText7(), 0, true))
        category1Settings.add(GBPushSetting(Languages.getFakeText8(), 1, false))
        category1Settings.add(GBPushSetting(Languages.getFakeText9(), 2, true))
        categories[Languages.getFakeText6()] = category1Settings

        val category2Settings: ArrayList<GBPushSetting> = java.util.ArrayList()
        category2Settings.add(GBPushSetting(Languages.getFakeText10() , -1, true))
        category2Settings.add(GBPushSetting(Languages.getFakeText11(), 0, true))
        category2Settings.add(GBPushSetting(Languages.getFakeText12(), 1, false))
        categories[Languages.getFakeText10()] = category2Settings

        val category3Settings: java.util.ArrayList<GBPushSetting> = java.util.ArrayList()
        category3Settings.add(GBPushSetting(Languages.getFakeText13(), -1, false))
        categories[Languages.getFakeText13()] = category3Settings

        onSettingsLoaded(categories)  //  Use the fake data
    }


    override fun onSucess() {
        // Close the fragment
        requireActivity().finish()
    }

    fun onSettingsLoaded(settings : Map<String, List<GBPushSetting>>) {
        if (settings.isNotEmpty()) {
            // The result is cast to a map of ArrayList because removeAt is used on these lists
            // below.
            val orderedCategories = GBProfileUtils.orderPushSettingsAlphabetically(settings) as MutableMap<String, ArrayList<GBPushSetting>>
            for (sectionId : String in orderedCategories.keys) {
                var mutSettings: ArrayList<GBPushSetting>?  = orderedCategories[sectionId]
                if (!mSettingsCells.containsKey(sectionId)) {
                    mSettingsCells.put(sectionId, ArrayList());
                }
                // One setting per category: with an index above -1 it gets a header row without a
                // switch plus its own switch row; with -1 it becomes a single switch row, as with
                // the third category here, shown switched off.
                if (mutSettings!!.size == 1) {
                    var setting = mutSettings[0]
                    var itemTitle = setting.subsectionTitle
                    val sectionIndex = setting.subSectionIndex
                    if (sectionIndex > -1) {
                        // Add the section with no switch
                        generatePushSettingsCell(null, sectionId, -1, false, false, itemTitle)
                        // Add the section item with the selection switch
                        generatePushSettingsCell(setting.id, sectionId, sectionIndex, true, setting.isEnabled, itemTitle)
                    } else {
                        generatePushSettingsCell(setting.id, sectionId, -1, true, setting.isEnabled, itemTitle)
                    }
                } else {
                    // Several settings: the first one with index -1 becomes the category's header
                    // with a switch and is removed so it isn't drawn twice; the first category
                    // here gives that header plus rows for indexes 0, 1 and 2. Without any -1
                    // entry, a plain header with no id and no title is added.
                    var found = false
                    var objectToDeleteIndex = -1
                    for (i in mutSettings.indices) {
                        if (mutSettings[i].subSectionIndex == -1) {
                            found = true
                            objectToDeleteIndex = i
                            break
                        }
                    }
                    if (found) {
                        var setting = mutSettings[objectToDeleteIndex]
                        var itemTitle = setting.subsectionTitle
                        generatePushSettingsCell(setting.id, sectionId, -1, true, setting.isEnabled, itemTitle)
                        mutSettings.removeAt(objectToDeleteIndex)
                    } else {
                        generatePushSettingsCell(null, sectionId, -1, false, false, null)
                    }
                    // The remaining rows are added in list order and aren't sorted by their index
                    // here.
                    for (setting in mutSettings) {
                        var itemTitle = setting.subsectionTitle
                        generatePushSettingsCell(setting.id, sectionId, setting.subSectionIndex, true, setting.isEnabled, itemTitle)
                    }
                }
            }
            mProgressBar.setVisibility(View.GONE)
            mSettingsList.setVisibility(View.VISIBLE)
            // Resets Save to disabled once the rows are built, so loading alone doesn't count as a
            // change to save.
            mSaveButton?.isEnabled = false
        } else {
            // With no categories only the loader is hidden, and the list keeps the visibility the
            // layout gives it.
            mProgressBar.setVisibility(View.GONE)
        }
    }

    /**
     * Builds one row, records it under its category and appends it to mSettingsList; a null pushId
     * gives a header row that the save handler ignores.
     */
    private fun generatePushSettingsCell(pushId: String?, pushSectionId: String, pushSubsectionIndex: Int, showSwitch: Boolean, switchEnabled: Boolean, fakeText : String?) {
        val settingCell = PushSettingsV3Cell(requireContext())
        settingCell.initUI(

            mSectionId,
            pushId,
            pushSectionId,
            pushSubsectionIndex,
            showSwitch,
            switchEnabled,
            fakeText,
        )
        // A changed switch is a change to save.
        settingCell.onSwitchChanged = { mSaveButton?.isEnabled = true }
        val cells= mSettingsCells[pushSectionId]
        // If the category has no entry yet the cell is still shown but isn't recorded, because of
        // the safe call.
        cells?.add(settingCell)
        mSettingsList.addView(settingCell)
    }

    override fun onError(message: String?) {
        mProgressBar.setVisibility(View.GONE)
        // The loader is hidden and the message is shown as a short toast; the fragment stays open
        // so the user can try again.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
