/*
 * States of a submission: unknown, in progress, or finished with success or error.
 */
package com.obvizo.v2.core.submit.manager

enum class SubmitStateType {
    UNKNOWN,
    IN_PROGRESS,
    FINISH_SUCCESS,
    FINISH_ERROR
}
