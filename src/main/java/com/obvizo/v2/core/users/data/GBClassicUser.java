package com.obvizo.v2.core.users.data;

import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A user of the app's own (classic) user API, with the restricted sections opened to it.
 */
public class GBClassicUser implements Serializable {

    private final String mId;
    private final Set<String> mAuthorizedSectionIds = new HashSet<>();

    public GBClassicUser(String id, Set<String> authorizedSectionIds) {
        mId = id;
        if (authorizedSectionIds != null) {
            mAuthorizedSectionIds.addAll(authorizedSectionIds);
        }
    }

    public String getId() {
        return mId;
    }

    /**
     * Open sections are open to everyone; a restricted one only to the users it was opened to.
     */
    public boolean hasAuthorizationForSection(String sectionId) {
        return !Settings.getGbsettingsSectionsIsrestricted(sectionId) || mAuthorizedSectionIds.contains(sectionId);
    }
}
