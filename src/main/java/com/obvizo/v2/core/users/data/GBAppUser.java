/*
 * Process-wide holder of the current user, which may be a classic user, a Classic V3 user, a
 * customer, or any mix of them. Getters for the id, email and display name check the V3 user
 * first, then the classic user, then the customer, and return null when none is set. isValid
 * follows that same order through getUserId, while isValidClassicUser and isValidClassicUserV3
 * each test one kind. resetUser clears all three.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

/**
 * The user of the app: a classic API user or a Classic V3 user, or nobody.
 */
public class GBAppUser {

    /**
     * Created lazily in instance(). Only creation is synchronized; the fields are not.
     */
    private static GBAppUser sInstance;

    private GBClassicUser mClassicUser;
    private GBClassicUserV3 mClassicUserV3;
    private GBCustomer mCustomer;

    public static synchronized GBAppUser instance() {
        if (sInstance == null) {
            sInstance = new GBAppUser();
        }
        return sInstance;
    }

    public GBClassicUser getClassicUser() {
        return mClassicUser;
    }

    public void setClassicUser(GBClassicUser classicUser) {
        mClassicUser = classicUser;
    }

    public GBCustomer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(GBCustomer customer) {
        mCustomer = customer;
    }

    public boolean isValidCustomer() {
        return mCustomer != null && Utils.isStringValid(mCustomer.getId());
    }

    public String getEmail() {
        // The first non-null user wins even when its email is null, and the later users are not
        // tried.
        if (mClassicUserV3 != null) {
            return mClassicUserV3.getEmail();
        }
        if (mClassicUser != null) {
            return mClassicUser.getEmail();
        }
        return mCustomer != null ? mCustomer.getEmail() : null;
    }

    public String getDisplayName() {
        if (mClassicUserV3 != null) {
            return mClassicUserV3.getDisplayName();
        }
        if (mClassicUser != null) {
            return mClassicUser.getDisplayName();
        }
        // A customer's first name stands in as the display name.
        return mCustomer != null ? mCustomer.getFirstName() : null;
    }

    public void refreshAppUserFromClassicUserV3(GBClassicUserV3 user) {
        mClassicUserV3 = user;
    }

    public String getUserId() {
        if (mClassicUserV3 != null) {
            return mClassicUserV3.getId();
        }
        if (mClassicUser != null) {
            return mClassicUser.getId();
        }
        return mCustomer != null ? mCustomer.getId() : null;
    }

    public boolean isValid() {
        // Valid when the id chosen by getUserId passes Utils.isStringValid.
        return Utils.isStringValid(getUserId());
    }

    public boolean isValidClassicUser() {
        return mClassicUser != null && Utils.isStringValid(mClassicUser.getId());
    }

    public boolean isValidClassicUserV3() {
        return mClassicUserV3 != null && Utils.isStringValid(mClassicUserV3.getId());
    }

    public void resetUser() {
        mClassicUser = null;
        mClassicUserV3 = null;
        mCustomer = null;
    }

    /**
     * The text with the user's tags ("[userid]") replaced by the user's values; empty ones when
     * no user is logged in.
     */
    public String replaceTagsInString(String text) {
        // Null text stays null.
        if (text == null) {
            return null;
        }
        String userId = getUserId();
        // Only "[userid]" is replaced. Without a user, "id=[userid]" becomes "id=".
        return text.replace("[userid]", userId == null ? "" : userId);
    }
}
