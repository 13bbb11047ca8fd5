package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View

import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class TermsOfServiceFragment : PolicyBaseFragment() {

    companion object {
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): TermsOfServiceFragment {
            val fragment = TermsOfServiceFragment()
            val bundle = fragment.createBundle(sectionId, -1)
            bundle.putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is bound to the view's lifecycle, not the activity's. LiveData replays the latest
        // state once active, and null states are skipped.
        ClassicAppInfoStoreManagement.stateLiveData.observe(viewLifecycleOwner) { state ->
            state?.let { state ->
                setTitle(state.appInfo?.termsOfServicesTitle)
                setTextContent(state.appInfo?.termsOfServices)

                // The refresh comes last so it sees the new title and text.
                refreshData()
            }
        }
    }
}
