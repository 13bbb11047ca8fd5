/*
 * Holds a form's field preview contents, upload files by key, and JSON data string.
 */
package com.obvizo.v2.core.forms

import com.obvizo.v2.core.common.utils.network.GBFileToUpload

class GBFormPreviewData(val fieldsContent: ArrayList<GBFormFieldPreviewData>?, val fieldsMap: Map<String, GBFileToUpload>, val jsonDataString: String) {
}
