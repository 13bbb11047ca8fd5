package com.obvizo.v2.core.sounds.list.fragments

import androidx.fragment.app.Fragment

/**
 * The pager of a sound section's subsections, written only as a type: the mini player's title
 * checks whether it is on the screen (TransversalPlayerSoundTitleIndicator); nothing in the
 * program opens it yet.
 */
open class SoundListPagerFragment : Fragment()
