/*
 * Builds its fields from the view's id. The billing form id gets company and VAT number, and any
 * other id gets the phone. Each field is stored with a test that says whether the order lacks its
 * value, and a setter used when text is typed. updateOrder, called from outside with each order,
 * shows or hides the fields through those tests. Typing is debounced on a main-thread Handler.
 * Each change cancels that field's pending write and schedules a new one TIME_TO_UPDATE later,
 * which sets the value on the current order, flags it toUpdateOnServer and posts it back to
 * mOrderLiveData. rules is empty until initUI runs, so an earlier updateOrder keeps the form
 * hidden.
 */
package com.obvizo.v2.commerce.core.checkout.views.shared

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvizo.v2.commerce.R
import com.obvizo.v2.commerce.core.checkout.views.CommerceCheckoutBaseView
import com.obvizo.v2.commerce.core.data.CommerceFormValidator
import com.obvizo.v2.commerce.core.users.profile.views.GBAbsField
import com.obvizo.v2.commerce.core.users.profile.views.GBProfileBasicField
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings

/**
 * The fields that the shop requires and a signed-in customer's order lacks: the phone under the
 * shipping address, the company and VAT number under the billing address. A field shows while its
 * value is missing (and stays while it is typed in); what is typed goes to the order, sent by the
 * user details block once the typing pauses.
 */
open class CommerceCheckoutMandatoryFormView : CommerceCheckoutBaseView {

    private val fieldsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Filled by addField and walked by updateOrder.
     */
    private val rules = mutableMapOf<GBProfileBasicField, (GBOrder) -> Boolean>()
    /**
     * Bound to the main looper, so the delayed writes set LiveData values on the UI thread.
     */
    private val updateHandler = Handler(Looper.getMainLooper())

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        addView(fieldsContainer)
        visibility = View.GONE
    }

    override fun initUI(sectionId: String?) {
        super.initUI(sectionId)
        val uiParams = GBAbsField.UIParams()
        uiParams.mFieldBackgroundColor = Color.TRANSPARENT
        uiParams.mFieldTextFont = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(sectionId, DesignSettings.DesignType.COMMERCE_BAG)
        uiParams.mLabelColor = DesignSettings.getGbsettingsSectionsDesignCheckoutInfosTextfont(sectionId, DesignSettings.DesignType.COMMERCE_BAG).color
        uiParams.mFieldBorderColor = uiParams.mLabelColor
        uiParams.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The id set on this view in its layout is the only thing that tells the billing form from
        // the shipping one.
        if (id == R.id.view_billing_mandatory_form) {
            addField(uiParams, Languages.getShopCompany(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                { !CommerceFormValidator.isCompanyValid(it.company) }) { order, text -> order.company = text }
            addField(uiParams, Languages.getShopVatNumber(), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                { !CommerceFormValidator.isVatNumberValid(it.vatNumber) }) { order, text -> order.vatNumber = text }
        } else {
            addField(uiParams, Languages.getShopPhoneNumber(), InputType.TYPE_CLASS_PHONE,
                { !CommerceFormValidator.isPhoneNumberValid(it.phone) }) { order, text -> order.phone = text }
        }
    }

    private fun addField(uiParams: GBAbsField.UIParams, label: String, inputType: Int, missing: (GBOrder) -> Boolean,
                         set: (GBOrder, String) -> Unit) {
        val field = GBProfileBasicField(context)
        field.initField(uiParams, true)
        field.label = label
        field.inputType = inputType
        // Hidden until updateOrder decides.
        field.visibility = View.GONE
        field.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // The field itself is the token, so a change in one field cancels only that
                // field's pending write. For example, typing "0" then "06" within a second leaves
                // a single write of "06".
                updateHandler.removeCallbacksAndMessages(field)
                // postAtTime is used with the field as token so the next keystroke's
                // removeCallbacksAndMessages can find and cancel this write.
                updateHandler.postAtTime({
                    // The order is read when the write runs, so the text lands on the latest
                    // order. With no order yet, the text is dropped.
                    val order = mViewModel?.mOrderLiveData?.value ?: return@postAtTime
                    set(order, text)
                    order.toUpdateOnServer = true
                    // Setting the value again lets observers, such as the one that sends the
                    // update, see the changed order.
                    mViewModel?.mOrderLiveData?.value = order
                }, field, android.os.SystemClock.uptimeMillis() + TIME_TO_UPDATE)
            }
        })
        rules[field] = missing
        fieldsContainer.addView(field)
    }

    /** Shows the fields whose value the order lacks or that hold typed text; the form hides when none is asked. */
    fun updateOrder(order: GBOrder?) {
        for ((field, missing) in rules) {
            // A field that already holds text stays visible even once its value passes the check,
            // so it doesn't vanish while being typed in. A null order hides every field.
            field.visibility = if (order != null && (missing(order) || !field.text.isNullOrEmpty())) View.VISIBLE else View.GONE
        }
        // The form is shown exactly when at least one of its fields is.
        visibility = if (rules.keys.any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Milliseconds of typing pause before the text is written to the order.
         */
        private const val TIME_TO_UPDATE = 1000L
    }
}
