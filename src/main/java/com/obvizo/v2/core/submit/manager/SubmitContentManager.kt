/*
 * Submits text, a photo or a video to a section, one at a time, and reports progress and outcome
 * through a shared SubmitState LiveData. Each public submit method first sets IN_PROGRESS at 0 on
 * the caller's thread, then continues on an IO coroutine. Text goes straight to submitItem. Files
 * go through doUploadFile, whose response supplies an object name and a session cookie that
 * submitItem then posts with the item. Each later change goes through updateState, which merges
 * into the current value on the main thread, and two accessor methods expose its state and
 * progress fields separately.
 */
package com.obvizo.v2.core.submit.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.submit.utils.SubmitRequestUtils

import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONObject

object SubmitContentManager {

    /**
     * Starts with a default SubmitState; updateState reads it with !!, so it must never hold null.
     */
    val mSubmitStateLive = MutableLiveData<SubmitState>(SubmitState())

    fun initManager() {
        // Resets to the default state, dropping the last outcome and progress; as a setValue call
        // it belongs on the main thread.
        mSubmitStateLive.value = SubmitState()
    }

    fun doSubmitText(text:String, author:String, sectionId: String) {
        // Uses setValue, so this must be called on the main thread.
        mSubmitStateLive.value = SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.TEXT)

        CoroutineScope(Dispatchers.IO).launch {
            submitItem(author, text, sectionId, SubmitItemType.TEXT)
        }
    }

    fun doSubmitPhoto(fileToUpload: GBFileToUpload, sectionId: String, text: String, author: String) {
        mSubmitStateLive.value = SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.PHOTO)

        val totalSize = fileToUpload.fileTotalSize
        fileToUpload.setListener { bytesRead ->
            // On the upload's thread, each tick in turn, so that none lands after the end
            runBlocking {
                // Percent of the file sent, truncated: 512 of 2048 bytes gives 0.25 * 100 = 25.
                val progress = ((bytesRead.toFloat() / totalSize) * 100).toInt()
                updateState(progress = progress)
            }
        }

        fileToUpload.contentType = "image/png"
        // The random UUID makes repeated uploads to the same section propose different names.
        val nameProposal = "attachment$sectionId${UUID.randomUUID()}"
        fileToUpload.setUniqueFileName(nameProposal)

        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.PHOTO, author, text, sectionId)
        }
    }

    fun doSubmitVideo(fileToUpload: GBFileToUpload, sectionId: String, text: String, author: String) {
        mSubmitStateLive.value = SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.VIDEO)

        // The content type is fixed per method, so a video is labelled quicktime whatever the file
        // holds.
        fileToUpload.contentType = "video/quicktime"
        val nameProposal = "video$sectionId${UUID.randomUUID()}"
        fileToUpload.setUniqueFileName(nameProposal)

        val totalSize = fileToUpload.fileTotalSize
        fileToUpload.setListener { bytesRead ->
            // On the upload's thread, each tick in turn, so that none lands after the end
            runBlocking {
                val progress = ((bytesRead.toFloat() / totalSize) * 100).toInt()
                updateState(progress = progress)
            }
        }

        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.VIDEO, author, text, sectionId)
        }
    }


    private suspend fun submitItem(
            author: String,
            text: String = "",
            sectionId: String,
            type: SubmitItemType,
            objectName: String = "",
            cookie: String? = "") {
        val headers = HashMap<String, String?>()
        // A null or empty cookie adds no Cookie header; text submissions fall into this case
        // through the default of "".
        if (!cookie.isNullOrEmpty()) {
            headers["Cookie"] = cookie
        }

        val response = GBNetworkManager.instance().post(
                SubmitRequestUtils.getSubmitItemUrl(sectionId),
                SubmitRequestUtils.getSubmitItemParams(text, author, type.value, objectName),
                headers, -1)
        if (response.is2XX()) {
            try {
                val jsonObject = JSONObject(Utils.getTextFromStream(response.getDownloadStream()))
                // optString gives an empty string when stat is missing, so such a response counts
                // as an error, as does unparseable JSON through the catch.
                val status = jsonObject.optString("stat")
                if (status == "ok") {
                    updateState(state = SubmitStateType.FINISH_SUCCESS)
                } else {
                    updateState(state = SubmitStateType.FINISH_ERROR)
                }
            } catch (e: Exception) {
                updateState(state = SubmitStateType.FINISH_ERROR)
            }
        } else {
            updateState(state = SubmitStateType.FINISH_ERROR)
        }
    }

    private suspend fun doUploadFile(fileToUpload: GBFileToUpload, fileType: SubmitItemType, author: String, text: String, sectionId: String) {
        val response = GBNetworkManager.instance().postWithGBFileToUpload(
                SubmitRequestUtils.getUploadFileUrl(),
                SubmitRequestUtils.getUploadFileParams(fileToUpload, fileType.value),
                null, 60 * 1000, "file", fileToUpload, true)

        if (response.is2XX()) {
            try {
                val jsonObject = JSONObject(Utils.getTextFromStream(response.getDownloadStream()))
                val status = jsonObject.optString("stat")
                // An ok status alone is not enough: without the file object there is no name to
                // hand to submitItem.
                if (status != "ok" || !jsonObject.has("file")) {
                    updateState(state = SubmitStateType.FINISH_ERROR)
                } else {
                    val file = jsonObject.getJSONObject("file")
                    val objectName = file.optString("object_name")
                    // The upload session cookie is forwarded to the item submission
                    val resultCookie = response.getHeader("Set-Cookie")?.get(0)?.replace(" path=/", "")
                    submitItem(author, text, sectionId, fileType, objectName, resultCookie)
                }
            } catch (e: Exception) {
                updateState(state = SubmitStateType.FINISH_ERROR)
            }
        } else {
            updateState(state = SubmitStateType.FINISH_ERROR)
        }
    }

    fun submitsStateStatusLiveData() : LiveData<SubmitStateType> {
        // distinctUntilChanged stops progress ticks from re-emitting an unchanged state; each call
        // builds a new LiveData chain.
        return mSubmitStateLive.map { it.state }.distinctUntilChanged()
    }

    fun submitsProgressLiveData() : LiveData<Int> {
        // Repeated equal percentages are dropped, as when several reads round to the same value.
        return mSubmitStateLive.map { it.progress }.distinctUntilChanged()
    }

    private suspend fun updateState(state: SubmitStateType? = null, progress: Int? = null, itemType: SubmitItemType? = null) {
        // A null argument keeps the current field, so updateState(progress = 40) leaves state and
        // itemType as they were.
        val newState = SubmitState()
        newState.state = state ?: mSubmitStateLive.value!!.state
        newState.progress = progress ?: mSubmitStateLive.value!!.progress
        newState.itemType = itemType ?: mSubmitStateLive.value!!.itemType
        // The value is read off the main thread but written on it, as setValue requires.
        // Suspending here makes callers wait until the write is done.
        withContext(Dispatchers.Main) {
            mSubmitStateLive.value = newState
        }
    }
}
