/*
 * Three states, UNKNOWN, SUCCESS and ERROR, whose ordinals run 0 to 2.
 */
package com.obvizo.v2.core.comments.standard.manager

enum class ReportStateType {
    UNKNOWN,
    SUCCESS,
    ERROR
}
