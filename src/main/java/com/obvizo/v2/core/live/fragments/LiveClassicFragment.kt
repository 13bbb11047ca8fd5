package com.obvizo.v2.core.live.fragments

import androidx.fragment.app.Fragment

/**
 * The screen of a live radio section, written only as a type: the mini player's title checks
 * whether it is on the screen (TransversalPlayerSoundTitleIndicator); nothing in the program opens
 * it yet.
 */
open class LiveClassicFragment : Fragment()
