/*
 * Shows a full-screen, untitled, non-cancelable loading dialog with an optional styled message,
 * and closes it when a LiveData supplied by the caller turns false. newInstance packs section id,
 * text and color into the arguments bundle but hands the LiveData over directly as a field, so the
 * link only lasts while this same instance lives. onCreate reads the arguments back and registers
 * the dismiss observer, onCreateView clears the window background, and onViewCreated styles the
 * title with the section's checkout font. The caller owns the LiveData and ends the dialog by
 * setting it to false.
 */
package com.obvizo.v2.commerce.core.checkout.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.commerce.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class CommerceCheckoutLoadingDialogFragment() : DialogFragment() {
    companion object {
        private val TAG = "CommerceCheckoutLoadingDialogFragment"

        val EXTRA_SECTIONID = "sectionID"
        val EXTRA_TEXT = "text"
        val EXTRA_TEXTCOLOR = "textColor"

        fun newInstance(sectionId: String?,
                        text: String, textColor: Int,
                        isLoading: MutableLiveData<Boolean>): CommerceCheckoutLoadingDialogFragment {
            val frag = CommerceCheckoutLoadingDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_SECTIONID, sectionId)
            args.putString(EXTRA_TEXT, text)
            args.putInt(EXTRA_TEXTCOLOR, textColor)
            frag.arguments = args
            // Not cancelable, so back presses and outside touches do not close the dialog; only a
            // false value in isLoading does.
            frag.setCancelable(false)

            frag.mIsLoading = isLoading

            return frag
        }
    }

    private var sectionId : String? = null
    private var text : String? = null
    private var textColor : Int? = Color.WHITE

    /**
     * Fallback when newInstance is bypassed; starting at true keeps the dialog open until
     * something sets it to false.
     */
    var mIsLoading = MutableLiveData<Boolean>() .apply {
        value = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog : Dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // safety check
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sectionId = arguments?.getString(EXTRA_SECTIONID)
        text = arguments?.getString(EXTRA_TEXT)
        textColor = arguments?.getInt(EXTRA_TEXTCOLOR, Color.WHITE)

        // A recreated fragment has lost the caller's LiveData, so it closes itself.
        if (savedInstanceState != null) {
            mIsLoading.value = false
        }

        // With the fragment as owner, values are delivered only while it is started and the
        // observer is dropped on destroy. A false set earlier, as after recreation, is delivered
        // on start and dismisses the dialog at once.
        mIsLoading.observe(this, { isLoading ->
            if (!isLoading) {
                this.dismiss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.commerce_checkout_loading_dialog, container, false) as ViewGroup
        // remove default background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = view.findViewById<GBTextView>(R.id.view_tv_title)

        tvTitle.text = text
        tvTitle.setGBSettingsFont(Settings.getGbsettingsSectionsCheckoutInfosTitlefont(sectionId))
        tvTitle.setTextColor(textColor!!)
        tvTitle.visibility = if (Utils.isStringValid(text))View.VISIBLE else View.GONE
    }
}
