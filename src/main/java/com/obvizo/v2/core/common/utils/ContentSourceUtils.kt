/*
 * Picks the content-source settings object that drives loading for a section or one of its
 * subsections. On classic V3, a valid user token switches the choice to the authenticated source.
 * It falls back to the plain source when the authenticated one is null or invalid. In every other
 * case the plain source is returned. A subsectionId of -1 selects the section-level settings, and
 * any other value selects that subsection's settings.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentSourceUtils {

    /**
     * Gets the appropriate GBContentSource for a section.
     *
     * For CS V3, returns the appropriate authenticated vs non-authenticated source based
     * on the user's logged in status.
     *
     * @param sectionId The ID of the section for which to load the content source
     */
    fun getContentSource(sectionId: String, subsectionId: Int): GBContentSource {

        // True means the plain source is used. It stays true outside classic V3, so the token is
        // checked only there.
        var sameSourceForAuthWithValidSubPredicate = true

        if(GBApiUserHelper.isClassicV3()) {
            val userToken =
                GBClassicV3ModuleManager.bridgeImplementation.getClassicV3UserManager()
                    .isCurrentTokenValid()

            // This is inverted: a valid token sets the flag to false, which sends the choice into
            // the authenticated branch.
            sameSourceForAuthWithValidSubPredicate = !userToken
        }

        val source = if(sameSourceForAuthWithValidSubPredicate) {

            if (subsectionId == -1)
                Settings.getGbsettingsSectionsContentsourceObject(sectionId)
            else
                Settings.getGbsettingsSectionsSubsectionsContentsourceObject(
                    sectionId,
                    subsectionId
                )
        } else {
            val authenticatedSource = if (subsectionId == -1)
                Settings.getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId)
            else
                Settings.getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(
                    sectionId,
                    subsectionId
                )


            // Example: a logged-in user with a valid token on a subsection that has no
            // authenticated source (null) gets the plain subsection source instead.
            if (authenticatedSource != null && authenticatedSource.isValid) {
                authenticatedSource
            } else {
                if (subsectionId == -1)
                    Settings.getGbsettingsSectionsContentsourceObject(sectionId)
                else
                    Settings.getGbsettingsSectionsSubsectionsContentsourceObject(
                        sectionId,
                        subsectionId
                    )
            }
        }

        return source
    }
}
