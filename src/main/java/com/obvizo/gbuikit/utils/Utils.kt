package com.obvizo.gbuikit.utils

import android.os.Build

object Utils {
    /**
     * Check if the string is valid.
     *
     * @param string The string to check.
     * @return true if the string isnt null, if it isnt empty. Return false otherwise.
     */
    fun isStringValid(string: String?): Boolean {
        return string != null && string.length > 0
    }

    /**
     * Also rejects the literal text "null" in any letter case, such as "NULL", as well as empty
     * strings.
     */
    fun isStringNonNull(string: String): Boolean = isStringValid(string) && !string.equals("null", true)

    fun hasOreo_API26(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun hasPie_API28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}
