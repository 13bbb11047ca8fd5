/*
 * Shows a read-only summary of the form stored in FormFieldsDataManager.mCurrentFormData, each
 * answer as a title line and a value line, followed by a styled send button. Sending posts that
 * same data on an IO dispatcher. On success it raises mFormSentLiveData, so the form screen clears
 * its fields, and closes the hosting activity. On failure it shows the not-sent dialog and leaves
 * the user here to retry.
 */
package com.obvizo.v2.core.forms.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.FormRequestManager
import com.obvizo.v2.core.forms.fragments.FormClassicFragment
import com.obvizo.v2.core.forms.views.GBFormActionButton
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The answers of a filled form, each under its field's title, and the button that sends them.
 */
class FormsPreviewClassicFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sectionId = arguments?.getString(ARG_SECTION_ID) ?: ""
        val context = requireContext()
        val gutter = resources.getDimensionPixelOffset(R.dimen.common_gutter)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(gutter, gutter, gutter, gutter)
        }
        // If no form data is stored, the list holds only the send button.
        FormFieldsDataManager.mCurrentFormData?.fieldsContent?.forEach { answer ->
            list.addView(GBTextView(context).apply {
                setGBSettingsFont(Settings.getGbsettingsSectionsCheckbox(sectionId).headerTitleFont)
                text = answer.title
            })
            list.addView(GBTextView(context).apply {
                setGBSettingsFont(Settings.getGbsettingsSectionsCheckbox(sectionId).headerHelperFont)
                text = answer.value
                // The bottom gutter separates each answer from the next title.
                setPadding(0, 0, 0, gutter)
            })
        }
        val sendButton = GBFormActionButton(context)
        sendButton.setText(Settings.getGbsettingsSectionsSubmitbuttontext(sectionId))
        GBButtonGlobalStyleHelper.startHelperButton(sendButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSubmitbutton(sectionId))
        sendButton.setOnClickListener {
            // The data is read again at click time; with none stored, the click does nothing.
            val formData = FormFieldsDataManager.mCurrentFormData ?: return@setOnClickListener
            // The button is disabled while the request runs, so repeated taps cannot send the same
            // form twice. It is enabled again whatever the outcome.
            sendButton.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                val sent = withContext(Dispatchers.IO) { FormRequestManager.sendForm(sectionId, formData) }
                sendButton.isEnabled = true
                if (sent) {
                    FormFieldsDataManager.mFormSentLiveData.value = true
                    activity?.finish()
                } else {
                    FormClassicFragment.showResult(context, false)
                }
            }
        }
        list.addView(sendButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // The column is wrapped in a ScrollView so that long forms can scroll.
        return ScrollView(context).apply { addView(list) }
    }

    companion object {
        private const val ARG_SECTION_ID = "sectionId"

        fun newInstance(sectionId: String?): Fragment {
            val fragment = FormsPreviewClassicFragment()
            fragment.arguments = Bundle().apply { putString(ARG_SECTION_ID, sectionId) }
            return fragment
        }
    }
}
