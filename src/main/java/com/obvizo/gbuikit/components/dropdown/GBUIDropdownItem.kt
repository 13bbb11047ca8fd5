/*
 * One dropdown entry holding only its string; equal entries are those with equal values.
 */
package com.obvizo.gbuikit.components.dropdown

data class GBUIDropdownItem(val value: String)
