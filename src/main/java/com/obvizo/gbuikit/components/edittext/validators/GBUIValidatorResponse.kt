package com.obvizo.gbuikit.components.edittext.validators

/**
 * Class handling field status and error message
 * @property [message] response message
 * @property [isError] error status
 */
class GBUIValidatorResponse(val isError: Boolean = false, val message: String = "")
