/*
 * Chat helpers that pick a fallback avatar bitmap for a section and check whether a user id is in
 * a block list.
 */
package com.obvizo.v2.core.common.utils

import android.graphics.Bitmap
import com.obvizo.v2.R
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

object ChatUtils {

    fun getDefaultIcon(sectionId: String): Bitmap? {
        // The section's default thumbnail URL from settings is used when the Utils check accepts
        // it; otherwise the bundled profile placeholder is used.
        return if(Utils.isStringValid(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId)))
            DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId))
        else
            DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder)
    }

    fun isUserBlocked(listUsersBlocked: List<String?>?, idUser: String?): Boolean {

        // A null list or a null id counts as not blocked. An id matches only an entry with the
        // same characters, case included.
        if(listUsersBlocked != null && idUser != null){
            for(user in listUsersBlocked)
                if(idUser.contentEquals(user)){
                    return true
                }
            return false
        }else{
            return false
        }
    }
}
