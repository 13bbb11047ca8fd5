package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View

import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class PrivacyPolicyFragment : PolicyBaseFragment() {

    companion object {
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): PrivacyPolicyFragment {
            val fragment = PrivacyPolicyFragment()
            val bundle = fragment.createBundle(sectionId, -1)
            bundle.putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment's view is the lifecycle owner here, so this observer follows the view's
        // lifecycle rather than the activity's. Null states are skipped.
        ClassicAppInfoStoreManagement.stateLiveData.observe(viewLifecycleOwner) { state ->
            state?.let { state ->
                setTitle(state.appInfo?.privacyPolicyTitle)
                setTextContent(state.appInfo?.privacyPolicy)

                // This is called only after both the title and the text are set.
                refreshData()
            }
        }
    }
}
