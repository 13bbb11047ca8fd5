/*
 * Border with square corners: the base border gets a zero radius.
 */
package com.obvizo.gbuikit.borders

class GBUISquareBorder : GBUIBaseBorder(0f)
