/*
 * Pairs a mutable ViewState with a TransversalPlayerView in one data holder.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.ui.TransversalPlayerView

data class TransversalPlayerViewState(
    var viewState : ViewState,
    val transversalPlayerView: TransversalPlayerView
)
