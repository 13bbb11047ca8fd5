/*
 * Records outgoing network requests and their responses into the network store as actions. The
 * request helpers all funnel into doRequest or doRequestWithJson, which turn their arguments into
 * a DoRequest action only when the companion app is enabled. postResponse instead sends a
 * PostResponse action, gated by isDebug and the URL filter in shouldDispatchAction.
 * NetworkStoreManagement's reducer then copies those fields into its state.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.v2.core.common.utils.ParamsUtils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType
import org.json.JSONObject

object NetworkStoreDispatcher {

    //region ATTRIBUTES
    private val isDebug : Boolean = true

    /**
     * Entries are matched as substrings anywhere in the URL, not as whole paths.
     */
    private val mBlackListUrls = arrayOf("/apiv3/getPublishedFiles", "cmsphoto")
    //endregion



    //region METHODS - DISPATCH ACTIONS
    @JvmOverloads
    fun doRequest(
        type : RequestType, url: String?, parameters: Map<String, String>?,
        timeout: Int = -1, header: Map<String?, String?>? = HashMap(), fileNameToUpload : String? = ""
    ) {
        // Any result other than true skips the dispatch, so nothing is recorded.
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(Actions.DoRequest(type, url, parameters, timeout, header, fileNameToUpload))
        }
    }

    @JvmOverloads
    fun doRequestWithJson(
        type : RequestType, url: String?, parameters: JSONObject?,
        timeout: Int = -1, header: Map<String?, String?>? = HashMap(), fileNameToUpload : String? = ""
    ) {
        // The JSON parameters are flattened to a map by ParamsUtils, so both entry points build
        // the same DoRequest action shape.
        if (CompanionAppController.isCompanionAppEnabled() == true) {
            NetworkStoreManagement.dispatchAsyncAction(
                    Actions.DoRequest(
                            type, url, ParamsUtils.getMapFromJSONObjectParams(parameters),
                            timeout, header, fileNameToUpload
                    )
            )
        }
    }

    @JvmOverloads
    fun doGet(
        url: String?, parameters: Map<String, String>?,
        timeout: Int = -1, header: Map<String?, String?>? = HashMap(), fileNameToUpload : String? = ""
    ) = doRequest(RequestType.GET, url, parameters, timeout, header, fileNameToUpload)

    @JvmOverloads
    fun doPost(
        url: String?, parameters: Map<String, String>?,
        timeout: Int = -1, header: Map<String?, String?>? = HashMap(), fileNameToUpload : String? = ""
    ) = doRequest(RequestType.POST, url, parameters, timeout, header, fileNameToUpload)

    @JvmOverloads
    fun doDeleteWithJson(
            url: String?, parameters: JSONObject?,
            timeout: Int = -1, header: Map<String?, String?>? = HashMap(), fileNameToUpload : String? = ""
    ) = doRequestWithJson(RequestType.DELETE, url, parameters, timeout, header, fileNameToUpload)

    /**
     * Unlike the other helpers, this passes a null header instead of the empty-map default, and
     * every argument is required.
     */
    fun doPostWithGBFileToUpload(
        url: String?, parameters: Map<String, String>?, fileNameToUpload : String?, timeout : Int
    ) = doRequest(RequestType.POST, url, parameters, timeout, null, fileNameToUpload)


    /**
     * Does not consult the companion app setting, unlike the request helpers.
     */
    fun postResponse(httpResult : HttpResult) {
        if(isDebug) {
            //This black-list makes sure that the listed files are not dispatched.
            if(shouldDispatchAction(httpResult.requestUrl)) {
                NetworkStoreManagement.dispatchAsyncAction(Actions.PostResponse(
                    httpResult.requestUrl, httpResult.body, httpResult.headers, httpResult.HTTPCode)
                )
            }
        }
    }

    /**
     * A null URL is never dispatched. Any other URL is rejected if it contains a blacklisted
     * entry, ".png" or ".jpg". For example, /apiv3/getPublishedFiles?id=1 and /img/a.jpg give
     * false, while /apiv3/users gives true.
     */
    fun shouldDispatchAction(url : String?) : Boolean {
        var result = true
        if(url != null) {
            for(eachUrl in mBlackListUrls) {
                if(url.contains(eachUrl)) {
                    result = false
                    break
                }
            }
        }

        return if(url == null) false
               else !url.contains(".png") && !url.contains(".jpg") && result
    }
    //endregion
}
