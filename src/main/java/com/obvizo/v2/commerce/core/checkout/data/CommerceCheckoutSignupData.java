package com.obvizo.v2.commerce.core.checkout.data;

import android.util.Patterns;

/**
 * What a guest types in the checkout's sign-up form: an e-mail, and a password when an account is
 * created (at least 8 characters, no spaces).
 */
public class CommerceCheckoutSignupData {

    private static final int PASSWORD_MIN_LENGTH = 8;

    private String mEmail;
    private String mPassword;
    private boolean mUpdateToServer;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public boolean getUpdateToServer() {
        return mUpdateToServer;
    }

    public void setUpdateToServer(boolean updateToServer) {
        mUpdateToServer = updateToServer;
    }

    public boolean isEmailValid() {
        return mEmail != null && Patterns.EMAIL_ADDRESS.matcher(mEmail).matches();
    }

    public boolean isPasswordValid() {
        return mPassword != null && mPassword.length() >= PASSWORD_MIN_LENGTH && !mPassword.contains(" ");
    }

    public boolean isValid() {
        return isEmailValid() && isPasswordValid();
    }
}
