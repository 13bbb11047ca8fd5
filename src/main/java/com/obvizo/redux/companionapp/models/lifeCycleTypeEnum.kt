package com.obvizo.redux.companionapp.models

/**
 * Step of an action's life that the companion app records
 */
enum class lifeCycleTypeEnum {
    DISPATCH,
    REDUCE
}
