package com.obvizo.v2.store.data.models

enum class LoadingType { NOT_LOADING, PROGRESS_DIALOG }

/** What the app shows while it loads: its kind, its message and its progress. */
data class LoadingState(val mLoadingType: LoadingType = LoadingType.NOT_LOADING, val message: String = "") {
    var progress: Int = 0
}
