/*
 * Defines the two store actions of the network flow: DoRequest describes an outgoing HTTP request
 * (type, URL, parameters, timeout, headers, optional upload file name), and PostResponse carries
 * the reply for a URL with its body, headers and HTTP code. Both are plain classes built on
 * BaseActionStore, so value equality, hashing and text form are written by hand.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType

object Actions {

    class DoRequest(
        val requestType: RequestType,
        val requestUrl: String?,
        val parameters: Map<String, String>?,
        val timeout: Int,
        val header: Map<String?, String?>?,
        val fileNameToUpload: String?
    ) : BaseActionStore(null, false) {

        /**
         * Two requests are equal when all six constructor fields match, even if they are separate
         * instances; maps are compared by content, and two null fields count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DoRequest) return false
            if (requestType != other.requestType) return false
            if (requestUrl != other.requestUrl) return false
            if (parameters != other.parameters) return false
            if (timeout != other.timeout) return false
            if (header != other.header) return false
            if (fileNameToUpload != other.fileNameToUpload) return false
            return true
        }

        override fun hashCode(): Int {
            // Hashes the same six fields that equals compares, in a 31-multiplier chain where a
            // null field adds 0, so equal requests hash equal; a field added to equals must be
            // added here too.
            var result = requestType.hashCode()
            result = 31 * result + (requestUrl?.hashCode() ?: 0)
            result = 31 * result + (parameters?.hashCode() ?: 0)
            result = 31 * result + timeout.hashCode()
            result = 31 * result + (header?.hashCode() ?: 0)
            result = 31 * result + (fileNameToUpload?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return ("DoRequest(requestType=" + requestType + ", requestUrl=" + requestUrl + ", parameters=" + parameters +
                    ", timeout=" + timeout + ", header=" + header + ", fileNameToUpload=" + fileNameToUpload + ")"
                    )
        }
    }

    class PostResponse(
        val requestUrl: String?,
        private val body: String?,
        val headers: Map<String?, List<String?>?>?,
        val httpCode: Int
    ) : BaseActionStore(null, false) {

        /**
         * The private body takes part in equality, so two responses that differ only in body are
         * not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PostResponse) return false
            if (requestUrl != other.requestUrl) return false
            if (body != other.body) return false
            if (headers != other.headers) return false
            if (httpCode != other.httpCode) return false
            return true
        }

        override fun hashCode(): Int {
            // Mirrors the four fields used by equals, with a null URL, body or headers adding 0.
            var result = requestUrl?.hashCode() ?: 0
            result = 31 * result + (body?.hashCode() ?: 0)
            result = 31 * result + (headers?.hashCode() ?: 0)
            result = 31 * result + httpCode.hashCode()
            return result
        }

        override fun toString(): String {
            return ("PostResponse(requestUrl=" + requestUrl + ", body=" + body + ", headers=" + headers +
                    ", httpCode=" + httpCode + ")")
        }
    }
}
