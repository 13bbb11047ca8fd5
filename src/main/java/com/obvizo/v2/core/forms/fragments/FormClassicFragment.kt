/*
 * Builds a form section as a RecyclerView of field cells backed by a FormViewModel. It checks the
 * fields when the send action fires and assembles their answers into a GBFormPreviewData. With
 * preview enabled, the data is parked in FormFieldsDataManager.mCurrentFormData for the preview
 * activity; otherwise it is posted here on an IO dispatcher. Success is reported through
 * FormFieldsDataManager.mFormSentLiveData, which this fragment observes to empty its fields. File
 * cells open the picker through startActivityPicker, and anchor links in the description scroll
 * the list.
 */
package com.obvizo.v2.core.forms.fragments

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.FormListBackgroundItemDecoration
import com.obvizo.v2.core.forms.FormRequestManager
import com.obvizo.v2.core.forms.FormViewModel
import com.obvizo.v2.core.forms.GBFormFieldPreviewData
import com.obvizo.v2.core.forms.GBFormPreviewData
import com.obvizo.v2.core.forms.GBFormRecyclerAdapter
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.models.GBFieldFileData
import com.obvizo.v2.core.forms.preview.activity.FormPreviewClassicActivity
import com.obvizo.v2.data.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A form section: its fields, checked when it is sent; a filled form goes to the preview screen,
 * or straight to the server when the section has no preview.
 */
class FormClassicFragment : SimpleNavbarFragment(), GBFieldFileIndicator.FormFileFieldListener,
    AnchorsJavascriptInterface.AnchorClickListener {

    lateinit var sectionId: String
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: GBFormRecyclerAdapter
    private lateinit var viewModel: FormViewModel
    /**
     * The file cell that opened the picker, remembered until its result arrives.
     */
    private var pickingField: GBFieldFileIndicator? = null

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started. A cancelled pick yields a null uri, which clears the cell's
     * file.
     */
    private val filePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        pickingField?.setFileToUpload(uri?.let { GBFileToUpload(it) })
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        sectionId = requireArguments().getString(ARG_SECTION_ID, "")
        viewModel = ViewModelProvider(this)[FormViewModel::class.java]
        recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
        recyclerView.addItemDecoration(FormListBackgroundItemDecoration(Color.WHITE, null))
        adapter = GBFormRecyclerAdapter(requireContext(), sectionId, viewModel, this, { sendForm() }, this)
        adapter.addListData(Settings.getGbsettingsSectionsFieldsIds(sectionId), true)
        recyclerView.adapter = adapter
        FormFieldsDataManager.mFormSentLiveData.observe(viewLifecycleOwner) { sent ->
            if (sent == true) {
                // Reset at once because LiveData hands its last value to each new observer. A
                // lingering true would wipe the fields again whenever the view is recreated.
                FormFieldsDataManager.mFormSentLiveData.value = false
                viewModel.cleanFieldsData()
                adapter.notifyDataSetChanged()
            }
        }
        return recyclerView
    }

    override fun startActivityPicker(fileFieldIndicator: GBFieldFileIndicator) {
        pickingField = fileFieldIndicator
        filePicker.launch("*/*")
    }

    override fun onAnchorClicked(offsetPixels: Int) {
        // Posting runs the scroll on the main thread after pending layout, whatever thread the
        // anchor callback arrives on.
        recyclerView.post { recyclerView.smoothScrollBy(0, offsetPixels) }
    }

    /** Marks the fields not ready to be sent; sends the form when none is. */
    fun sendForm() {
        val fields = viewModel.getFieldsDataList()
        var ready = true
        for (field in fields) {
            if (field.isFieldReadyToBeSent) {
                field.setNormalState()
            } else {
                // The loop goes on after a failure, so every failing field is marked in one pass
                // rather than only the first.
                field.setErrorState(true)
                ready = false
            }
        }
        adapter.notifyDataSetChanged()
        if (!ready) return

        // Each non-empty fieldData must be one JSON member, since the joined text is parsed as an
        // object; empty ones are dropped so no stray comma appears. For example, the fragments
        // "a":"x" and "b":2 join into {"a":"x","b":2}, and no fragments give {}.
        val fragments = fields.map { it.fieldData }.filter { it.isNotEmpty() }
        val json = fragments.joinToString(",", "{", "}")
        val values = JSONObject(json)
        // Only fields whose id appears as a key get a preview line. Each line is titled by the
        // field's display title and shows the value rendered as text.
        val preview = ArrayList(fields.filter { values.has(it.fieldObjectSettings.fieldId) }.map {
            GBFormFieldPreviewData(it.fieldObjectSettings.displayTitle, values.get(it.fieldObjectSettings.fieldId).toString())
        })
        // File uploads travel apart from the JSON, keyed by field id; file fields with nothing
        // picked are left out by mapNotNull.
        val files = fields.filterIsInstance<GBFieldFileData>()
            .mapNotNull { data -> data.fieldDataToUpload?.let { data.fieldObjectSettings.fieldId to it } }.toMap()
        val formData = GBFormPreviewData(preview, files, json)

        // The preview path stops here, and sending then happens from the preview screen.
        if (Settings.getGbsettingsSectionsPreviewEnabled(sectionId)) {
            FormFieldsDataManager.mCurrentFormData = formData
            FormPreviewClassicActivity.startActivity(requireContext(), sectionId)
            return
        }
        // The context is taken before launching, so the result dialog uses the one captured while
        // the view was live.
        val context = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            val sent = withContext(Dispatchers.IO) { FormRequestManager.sendForm(sectionId, formData) }
            // Only a success raises the flag, which the observer in onCreateView turns into a
            // reset of the fields.
            if (sent) FormFieldsDataManager.mFormSentLiveData.value = true
            showResult(context, sent)
        }
    }

    companion object {
        const val ARG_SECTION_ID = "sectionId"

        fun newInstance(sectionId: String, subsectionIndex: Int): FormClassicFragment {
            val fragment = FormClassicFragment()
            fragment.arguments = Bundle().apply { putString(ARG_SECTION_ID, sectionId) }
            return fragment
        }

        /** Tells the user whether the form was sent. */
        fun showResult(context: android.content.Context, sent: Boolean) {
            AlertDialog.Builder(context)
                .setMessage(if (sent) Languages.getLanguageString("GBFormSent", "Your form has been sent.")
                            else Languages.getLanguageString("GBFormNotSent", "Your form could not be sent."))
                .setPositiveButton(Languages.getOk(), null)
                .show()
        }
    }
}
