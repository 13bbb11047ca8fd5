/*
 * Builds user-facing error text from a server error JSON object and shows it as a short toast.
 * showMessage skips the empty string returned for blacklisted codes.
 */
package com.obvizo.v2.classicV3.core.users.data

import android.widget.Toast
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object GBClassicUserV3ResponseUtils {

    private val TAG = GBClassicUserV3ResponseUtils::class.java.simpleName

    private val ERROR_DESCRIPTION = "error_description"
    private val ERROR_CODE = "error_code"
    private val ERROR_LANG_VAR = "error_language_var"

    // Error codes for which no message is produced
    private val mBlackListErrorCode = arrayListOf("3104")

    fun createLocalizedErrorMessage(errorObject: JSONObject?) : String{
        if (errorObject != null) {
            GBLog.e(TAG, "error description: " + errorObject.optString(ERROR_DESCRIPTION, "no description"))

            // optString returns an empty string when error_code is absent, so a missing code is
            // never blacklisted and goes on to the lookup below.
            if (mBlackListErrorCode.contains(errorObject.optString(ERROR_CODE)))
                return ""

            val langVal = errorObject.optString(ERROR_LANG_VAR)
            // The default is the generic failure text plus the code, e.g. code 500 gives "<generic
            // text> - 500"; a missing code leaves a trailing " - ".
            return getLocalizedMessage(langVal, Languages.getSomethingWrongHappened() + " - " + errorObject.optString(ERROR_CODE))
        } else {
            return getErrorString()
        }
    }

    private fun getLocalizedMessage(languageToken: String, defaultText: String?) : String {
        // If the default is null or fails Utils.isStringValid, the error title is passed as the
        // default instead.
        return Languages.getLanguageByKey(languageToken,
                if(Utils.isStringValid(defaultText)) defaultText else getErrorString())
    }

    fun getErrorString() : String {
        return Languages.getErrorTitle()
    }

    fun showMessage(message : String) {
        if(message.isEmpty())
            return
        // Toasts must be shown on the main thread, so the call is posted to Dispatchers.Main and
        // callers may run on any thread.
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

}
