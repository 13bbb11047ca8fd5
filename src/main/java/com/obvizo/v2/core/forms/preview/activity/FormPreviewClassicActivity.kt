/*
 * Shows a preview of one form section in a fragment, using the current form data shared through
 * FormFieldsDataManager. Launch it with startActivity so that the section id extra is set. It
 * closes at once when no form data is loaded, and it clears that shared data whenever it finishes.
 */
package com.obvizo.v2.core.forms.preview.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.R
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.preview.fragment.FormsPreviewClassicFragment

class FormPreviewClassicActivity : FragmentActivity() {

    lateinit var mSectionId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.form_preview_classic_activity)

        if (FormFieldsDataManager.mCurrentFormData == null) {
            finish()
            return
        }

        // A missing extra falls back to an empty id, while the fragment below receives the raw
        // extra, which may be null.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        val fragment = FormsPreviewClassicFragment.newInstance(intent.getStringExtra(EXTRA_SECTION_ID))
        supportFragmentManager.beginTransaction()
                .replace(R.id.preview_fragment_container, fragment)
                .commit()
    }

    /**
     * Also runs on the early exit in onCreate. Because the shared form data is cleared here, each
     * preview must load it again before launching this activity.
     */
    override fun finish() {
        FormFieldsDataManager.mCurrentFormData = null
        super.finish()
    }

    companion object {
        val EXTRA_SECTION_ID: String = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, FormPreviewClassicActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
        }
    }
}
