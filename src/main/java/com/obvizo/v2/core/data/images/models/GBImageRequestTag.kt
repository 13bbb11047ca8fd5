/*
 * Ties an image request to its URL and coroutine job, holding the job weakly so the tag never
 * keeps it alive.
 */
package com.obvizo.v2.core.data.images.models

import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

class GBImageRequestTag(job: Job, url: String?) {

    val mUrl: String?
    private val mJob: WeakReference<Job>

    init {
        mJob = WeakReference(job)
        mUrl = url
    }
}
