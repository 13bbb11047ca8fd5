/*
 * Holds one user of the classic user API, built either from an id and a set of section ids or from
 * the API's user JSON. Plain fields are strings. The social accounts, custom attributes, groups
 * and coordinates are kept as JSON text and parsed again on each getter call, so the class can
 * implement Serializable without holding org.json objects. Text that fails to parse yields an
 * empty object or array, or null. hasAuthorizationForSection combines the section's restricted
 * flag from Settings with the authorized section ids.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A user of the app's own (classic) user API, with the restricted sections opened to it.
 */
public class GBClassicUser implements Serializable {

    private final String mId;
    /**
     * Copied from the caller's set, so later changes to that set do not reach the user.
     */
    private final Set<String> mAuthorizedSectionIds = new HashSet<>();
    private String mLogin;
    private String mEmail;
    private String mDisplayName;
    private String mName;
    private String mProfilePictureUrl;
    private String mLocation;
    private String mDescription;
    /**
     * These defaults make the getters return an empty object or array when the JSON had no such
     * key.
     */
    private String mSocialAccounts = "{}";
    private String mInternAttribs = "{}";
    private String mGroups = "[]";
    /**
     * Stays null without coordinates, so getGelocJson returns null.
     */
    private String mGeoloc;

    public GBClassicUser(String id, Set<String> authorizedSectionIds) {
        mId = id;
        // A null set leaves the user with no restricted sections.
        if (authorizedSectionIds != null) {
            mAuthorizedSectionIds.addAll(authorizedSectionIds);
        }
    }

    /**
     * A user as the user API describes it (the keys of the user JSON handed to web pages).
     */
    public GBClassicUser(JSONObject json) {
        // optString with a null fallback gives null for each missing key. Users built from the
        // other constructor keep null for every field besides the id.
        mId = json.optString("id", null);
        JSONArray sections = json.optJSONArray("authorized_sections");
        // A missing array skips the loop. Each element is added as its string form.
        for (int i = 0; sections != null && i < sections.length(); i++) {
            mAuthorizedSectionIds.add(sections.optString(i));
        }
        mLogin = json.optString("login", null);
        mEmail = json.optString("email", null);
        // The API's "username" becomes the display name.
        mDisplayName = json.optString("username", null);
        mName = json.optString("name", null);
        mProfilePictureUrl = json.optString("picture_url", null);
        mLocation = json.optString("location", null);
        mDescription = json.optString("description", null);
        JSONObject social = json.optJSONObject("social_accounts");
        if (social != null) mSocialAccounts = social.toString();
        JSONObject attribs = json.optJSONObject("custom_attribs");
        // The API's "custom_attribs" object is stored as the intern attributes.
        if (attribs != null) mInternAttribs = attribs.toString();
        JSONArray groups = json.optJSONArray("groups");
        if (groups != null) mGroups = groups.toString();
        JSONObject coordinates = json.optJSONObject("coordinates");
        if (coordinates != null) mGeoloc = coordinates.toString();
    }

    public String getLogin() {
        return mLogin;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getDescription() {
        return mDescription;
    }

    /** The user's account URL on a social service ("facebook", "twitter"...), or null. */
    public String getAccountUrlWithSocialService(String service) {
        try {
            // A null service or an unknown key gives null.
            return service == null ? null : new JSONObject(mSocialAccounts).optString(service, null);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject getInternAttribsJson() {
        try {
            // Unparsable text gives an empty object rather than null.
            return new JSONObject(mInternAttribs);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONArray getGroupsJson() {
        try {
            return new JSONArray(mGroups);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public JSONObject getGelocJson() {
        try {
            // No coordinates or unparsable text gives null.
            return mGeoloc == null ? null : new JSONObject(mGeoloc);
        } catch (Exception e) {
            return null;
        }
    }

    public String getId() {
        return mId;
    }

    /**
     * Open sections are open to everyone; a restricted one only to the users it was opened to.
     */
    public boolean hasAuthorizationForSection(String sectionId) {
        // Example: an unrestricted section returns true for any user, while a restricted one
        // returns true only when its id is in the authorized set.
        return !Settings.getGbsettingsSectionsIsrestricted(sectionId) || mAuthorizedSectionIds.contains(sectionId);
    }
}
