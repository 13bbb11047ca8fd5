package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;

/**
 * The user of the app: a classic API user or a Classic V3 user, or nobody.
 */
public class GBAppUser {

    private static GBAppUser sInstance;

    private GBClassicUser mClassicUser;
    private GBClassicUserV3 mClassicUserV3;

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

    public void refreshAppUserFromClassicUserV3(GBClassicUserV3 user) {
        mClassicUserV3 = user;
    }

    public String getUserId() {
        if (mClassicUserV3 != null) {
            return mClassicUserV3.getId();
        }
        return mClassicUser != null ? mClassicUser.getId() : null;
    }

    public boolean isValid() {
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
    }

    /**
     * The text with the user's tags ("[userid]") replaced by the user's values; empty ones when
     * no user is logged in.
     */
    public String replaceTagsInString(String text) {
        if (text == null) {
            return null;
        }
        String userId = getUserId();
        return text.replace("[userid]", userId == null ? "" : userId);
    }
}
