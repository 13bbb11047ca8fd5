package com.obvizo.v2.core.common.fragments

import androidx.fragment.app.Fragment

/**
 * Base of the section screens shown under a navigation bar.
 */
open class SimpleNavbarFragment : Fragment()
