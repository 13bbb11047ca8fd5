/*
 * Contract that builds a navbar fragment from a module type, section id and template, and returns
 * null when it builds none.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.SettingsConstants

interface IClassicV3FragmentFactory {
    fun buildFragment(moduleType: SettingsConstants.ModuleType, sectionId: String, template: SettingsConstants.TemplateType): SimpleNavbarFragment?
}
