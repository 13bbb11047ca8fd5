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

        // The activity is the lifecycle owner here, so this observer follows the activity's
        // lifecycle rather than this fragment's view. Null states are skipped.
        ClassicAppInfoStoreManagement.stateLiveData.observe(requireActivity()) { state ->
            state?.let { state ->
                setTitle(state.appInfo?.privacyPolicyTitle)
                setTextContent(state.appInfo?.privacyPolicy)

                // This is called only after both the title and the text are set.
                refreshData()
            }
        }
    }
}
