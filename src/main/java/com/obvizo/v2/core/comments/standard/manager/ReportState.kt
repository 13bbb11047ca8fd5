/*
 * Result of a comment report: outcome type and message to show.
 */
package com.obvizo.v2.core.comments.standard.manager

data class ReportState(
        val reportState: ReportStateType = ReportStateType.UNKNOWN,
        val message: String? = ""
)
