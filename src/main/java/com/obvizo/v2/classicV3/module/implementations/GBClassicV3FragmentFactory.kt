/*
 * Builds the navbar fragment for a classic V3 section from its module type, template and
 * configured service. buildFragment reads the section's service from Settings and then branches on
 * module type. PROFILE_ADVANCED goes to createProfileAdvancedFragment, which ignores the service.
 * TOS goes to createTOSFragment, which picks a fragment by service. Any other module type returns
 * null.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.Service
import com.obvizo.v2.data.SettingsConstants.TemplateType
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory

class GBClassicV3FragmentFactory: IClassicV3FragmentFactory {
    override fun buildFragment(
        moduleType: ModuleType,
        sectionId: String,
        template: TemplateType
    ): SimpleNavbarFragment? {
        // Read before the branch, so the Settings lookup runs for every module type, including
        // those that end up returning null.
        val gbsettingsSectionsService = Settings.getGbsettingsSectionsService(sectionId)
        // Example: TOS with service CLASSIC_PRIVACY gives PrivacyPolicyFragment, while
        // PROFILE_ADVANCED gives a profile fragment whatever the service.
        return when (moduleType) {
            ModuleType.PROFILE_ADVANCED -> {
                return createProfileAdvancedFragment(sectionId, template)
            }
            ModuleType.TOS -> {
                return createTOSFragment(
                    sectionId,
                    gbsettingsSectionsService
                )
            }
            else -> null
        }
    }

    fun createProfileAdvancedFragment(
        sectionId: String,
        template: TemplateType
    ): SimpleNavbarFragment {
        // Both branches build ProfileListAdvancedFragment for the section, so the template does
        // not change the result.
        return when (template) {
            TemplateType.PROFILE_ADVANCED_CLASSIC -> { ProfileListAdvancedFragment().newInstance(sectionId) }
            else -> { ProfileListAdvancedFragment().newInstance(sectionId) }
        }
    }

    /**
     * CLASSIC_TOS and CLASSIC_PRIVACY both pass false as the second argument, and any other
     * service returns null.
     */
    fun createTOSFragment(sectionId: String, service: Service): SimpleNavbarFragment? {
        return when (service) {
            Service.CLASSIC_TOS -> { TermsOfServiceFragment.newInstance(sectionId, false) }
            Service.CLASSIC_PRIVACY -> { PrivacyPolicyFragment.newInstance(sectionId, false) }
            else ->  null
        }
    }

}
