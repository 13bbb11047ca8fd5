/*
 * Robolectric tests of the UI kit's form widgets. Each test attaches a widget to a live activity,
 * drives it through focus changes, typing, clicks or direct listener calls, and then checks its
 * state, error text, colours or callbacks. show() adds the widget and drains the main looper, and
 * tests call idle() again after steps whose effects are posted.
 */
package com.obvizo.gbuikit

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.startup.InitializationProvider

import com.obvizo.gbuikit.components.button.GBUIButton
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdownPopup
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleOutStyle
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.gbuikit.components.pickers.GBUIBasePicker
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.components.pickers.GBUITimePicker.GBUITime
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.GBUITextFieldV2
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldStateV2
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyleBuilder
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIGradient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GBUIKitTest {

    private lateinit var activity: AppCompatActivity
    private lateinit var root: LinearLayout
    /** Takes the focus away from the field under test */
    private lateinit var otherField: EditText

    @Before
    fun setUp() {
        // Robolectric installs no content provider by itself: the manifest's App Startup provider
        // is created here, as the system creates it at the app's start, and sets GBUIKit.appContext
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obvizo.v2.androidx-startup")
        // setup() takes the activity through create, start, resume and visible, so views added to
        // root later sit in a shown window and can take focus.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        otherField = EditText(activity)
        // Added first, so every test has a second focusable view to move the focus to.
        root.addView(otherField)
        activity.setContentView(root)
    }

    private fun <T : View> show(view: T): T {
        root.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        idle()
        return view
    }

    /**
     * Runs every task queued on the main looper up to now, so posted layout and focus work has
     * happened before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun textFieldValidatesOnFocusLossAndClearsTheErrorOnValidInput() {
        val field = show(GBUITextField(activity))
        field.viewStyle = GBUITextFieldTitleOutStyle(field, GBUIFieldStyle())
        field.inputValidators.add(GBUIMinimumCountInputValidator(3).apply { setErrorMessage("Too short") })

        // Two characters against a minimum of three make the text invalid, yet no error shows
        // while the focus has not left the field.
        field.simpleEditText.append("ab")
        assertFalse("no error while typing", field.isError())
        // The field must hold the focus first, so that moving it to otherField counts as a focus
        // loss, which is when the field validates.
        field.requestFocus()
        otherField.requestFocus()
        idle()

        assertTrue(field.isError())
        assertEquals("Too short", field.helperView.text.toString())
        assertEquals(View.VISIBLE, field.helperView.visibility)

        // Three characters now meet the minimum, and the error clears with no focus change or
        // idle(), so a field already in error validates on each edit.
        field.simpleEditText.append("c")
        assertFalse(field.isError())
        assertEquals("", field.helperView.text.toString())
    }

    @Test
    fun textFieldV2StateFollowsFocusContentAndDisable() {
        val field = show(GBUITextFieldV2(activity))
        field.title = "Name"
        field.viewStyle = GBUITextFieldStyleBuilder(GBUITextFieldStyleBuilder.FieldLayoutType.TITLEIN, field, GBUIFieldStyle())
            .isSingleLine(true).build()
        val changes = ArrayList<Int>()
        field.onStateChangeListener = object : GBUITextFieldV2.OnStateChangeListener {
            override fun onStateChanged(oldState: Int, newState: Int) {
                changes.add(newState)
            }
        }
        // States are compared by ordinal because getCurrentStateId returns an Int; before any
        // focus the field is INACTIVE.
        assertEquals(GBUITextFieldStateV2.States.INACTIVE.ordinal, field.stateController.getCurrentStateId())

        field.requestFocus()
        idle()
        assertEquals(GBUITextFieldStateV2.States.FOCUS.ordinal, field.stateController.getCurrentStateId())

        // The field reaches COMPLETE rather than INACTIVE because it still holds text when the
        // focus leaves.
        field.setText("Ada")
        otherField.requestFocus()
        idle()
        assertEquals(GBUITextFieldStateV2.States.COMPLETE.ordinal, field.stateController.getCurrentStateId())

        field.isEnabled = false
        assertEquals(GBUITextFieldStateV2.States.DISABLED.ordinal, field.stateController.getCurrentStateId())
        // Exactly three entries: the starting INACTIVE is not reported, and setText while focused
        // adds no change.
        assertEquals(
            listOf(GBUITextFieldStateV2.States.FOCUS, GBUITextFieldStateV2.States.COMPLETE, GBUITextFieldStateV2.States.DISABLED).map { it.ordinal },
            changes
        )
    }

    @Test
    fun timePickerKeepsTheSelectionInsideItsBounds() {
        val picker = show(GBUITimePicker(activity))
        // 59 minutes lies inside these bounds, 10 minutes falls below the minimum, and the hour
        // wheel at 01 goes past the maximum. selectedTime.value counts seconds, as 59 * 60 = 3540
        // shows.
        picker.maxTime = GBUITime.new(0, 0, 1)
        picker.minTime = GBUITime.new(0, 30, 0)
        val hours = picker.findViewById<GBUIBasePicker>(R.id.viewTimePickerHours)
        val minutes = picker.findViewById<GBUIBasePicker>(R.id.viewTimePickerMinutes)
        // three rows, the middle one chosen
        assertEquals(3 * hours.rowHeight, hours.findViewById<View>(R.id.viewPickerSlider).height)

        // The wheel's listener is called directly with the row text; a pick under minTime is
        // clamped up to it, not rejected.
        minutes.valueChangedListener!!.onValueChanged("10")
        assertEquals("below the minimum", picker.minTime.value, picker.selectedTime.value)

        minutes.valueChangedListener!!.onValueChanged("59")
        assertEquals(59 * 60, picker.selectedTime.value)

        // With the minutes still at 59, setting the hour to 01 passes maxTime, so the selection is
        // clamped down to it.
        hours.valueChangedListener!!.onValueChanged("01")
        assertEquals("above the maximum", picker.maxTime.value, picker.selectedTime.value)
    }

    @Test
    fun aGradientGivenToATextShownAlreadyPaintsIt() {
        val text = show(GBUITextView(activity).apply { setText("Sale") })
        // The text is already laid out and nothing is idled after this call, so setGradient must
        // set the shader on the text paint at once.
        text.setGradient(GBUIGradient(true, intArrayOf(Color.RED, Color.BLUE), 0f, .5f, 1f, .5f, GBUIGradient.GradientType.TYPE_AXIAL))
        assertNotNull(text.paint.shader)
    }

    @Test
    fun validatorsApplyTheirRulesInOrder() {
        val handler = GBUIInputValidatorHandler()
        handler.add(GBUIMinimumCountInputValidator(6).apply { setErrorMessage("short") })
        handler.add(object : GBUIRegexInputValidator("[a-z@.]*") {
            override fun getErrorMessage() = "lower case"
        })
        handler.add(GBUIEmailInputValidator().apply { setErrorMessage("e-mail") })

        assertEquals("short", handler.getError("a@b").message)
        assertEquals("lower case", handler.getError("Ab@cd.fr").message)
        assertEquals("e-mail", handler.getError("abcdef").message)
        assertFalse(handler.hasError("ab@cd.fr"))

        // Without checkAll, only a validator that has failed before is checked again
        val partial = GBUIInputValidatorHandler().apply { add(GBUIEmailInputValidator().apply { setErrorMessage("e-mail") }) }
        // The e-mail validator has never failed, so without checkAll it is skipped. The checkAll
        // call then fails it, and after that it is checked even without checkAll.
        assertFalse(partial.requestError("abc", "ok", false).isError)
        assertTrue(partial.requestError("abc", "ok", true).isError)
        assertTrue(partial.requestError("abc", "ok", false).isError)
    }

    @Test
    fun dropdownReportsTheItemChosen() {
        val dropdown = show(GBUIDropdown(activity))
        dropdown.viewStyle = GBUIDropdownTitleOutStyle(dropdown, GBUIFieldStyle())
        dropdown.dropdownItemList = arrayListOf("Red", "Green", "Blue")
        idle()
        var chosen: Pair<Int, String>? = null
        dropdown.onItemSelectionListener = object : GBUIDropdown.OnItemSelectionListener {
            override fun onItemSelected(position: Int, item: String, view: View?) {
                chosen = Pair(position, item)
            }

            override fun onNothingSelected() {}
        }

        // Clicking the overlay opens the popup, which Robolectric records as the application's
        // latest popup window.
        dropdown.overlayView.performClick()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as GBUIDropdownPopup
        assertTrue(popup.isShowing)
        val list = popup.getPopupRecyclerView()!!
        // The popup's list is measured and laid out by hand at 400 by 600, so it binds its rows
        // and findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)
        // Position 1 holds "Green". Clicking its row must report (1, "Green"), set selectedItem
        // and close the popup.
        assertNotNull(list.findViewHolderForAdapterPosition(1)).also { list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        idle()

        assertEquals(Pair(1, "Green"), chosen)
        assertEquals("Green", dropdown.selectedItem)
        assertFalse(popup.isShowing)
    }

    @Test
    fun matEditTextShowsTheErrorOnFocusLossInTheErrorColour() {
        val field = show(GBUIMatEditText(activity))
        field.setHint("Code")
        field.inputValidators.add(GBUIMinimumCountInputValidator(3).apply { setErrorMessage("Too short") })

        field.editText.requestFocus()
        field.editText.append("ab")
        assertFalse(field.getErrorEnabled())
        // No idle() follows, so the error and the hint colour must be applied in the focus
        // callback itself.
        otherField.requestFocus()

        assertTrue(field.getErrorEnabled())
        assertEquals("Too short", field.errorMessage)
        assertEquals(field.errorColor.toInt(), field.getHintView().currentTextColor)

        // Reaching three characters clears the error at once and puts the hint back in
        // normalColor.
        field.editText.append("c")
        assertFalse(field.getErrorEnabled())
        assertEquals(field.normalColor.toInt(), field.getHintView().currentTextColor)
    }

    @Test
    fun checkBoxFieldReportsTheCheckedItems() {
        val field = show(GBUICheckBoxField(activity))
        field.checkBoxItemList = arrayListOf("Tea", "Coffee")
        val heard = ArrayList<String>()
        field.checkListener = object : GBUICheckBoxField.OnCheckedListener {
            override fun onCheckedChanged(checkBox: CheckBox) {
                heard.add(checkBox.text.toString())
            }
        }

        // Selecting by label from code still calls checkListener, once and only for the box
        // changed; "Tea" stays out of the selected items.
        field.selectItem("Coffee")

        assertEquals(listOf("Coffee"), heard)
        assertEquals(arrayListOf("Coffee"), field.getListItemsSelected())
    }

    @Test
    fun buttonClicksThroughItsBackgroundAndShowsProgressInPlaceOfItsContent() {
        val button = show(GBUIButton(activity))
        button.title = "Pay"
        var clicks = 0
        button.setOnClickListener { clicks++ }

        // The click lands on the inner background view, yet the listener set on the button counts
        // it.
        button.buttonBorderBackgroundView.performClick()
        assertEquals(1, clicks)
        // Disabling the button must also disable the background view, since that view is the one
        // that takes the clicks.
        button.isEnabled = false
        assertFalse("the background takes the clicks", button.buttonBorderBackgroundView.isEnabled)

        // While the progress bar shows, the title is GONE; hiding the bar brings the title back.
        button.setIsProgressBarVisible(true)
        assertEquals(View.VISIBLE, button.progressBarView.visibility)
        assertEquals(View.GONE, button.buttonTitleTextView.visibility)
        button.setIsProgressBarVisible(false)
        assertEquals(View.VISIBLE, button.buttonTitleTextView.visibility)
    }

    @Test
    fun textFieldAndButtonShowAsListRows() {
        val rows = listOf<View>(GBUITextField(activity), GBUIButton(activity).apply { title = "Pay" })
        val list = show(ListView(activity))
        list.adapter = object : ArrayAdapter<View>(activity, 0, rows) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = getItem(position)!!
        }
        // Measured and laid out by hand so the ListView creates its rows now. The assert needs the
        // same two widget instances, in order, as children, so each must be accepted and laid out
        // as a list row within 600 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 600)

        assertEquals(rows, (0 until list.childCount).map { list.getChildAt(it) })
    }
}
