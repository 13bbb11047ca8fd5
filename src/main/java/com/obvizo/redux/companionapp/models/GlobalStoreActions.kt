/*
 * Groups action entities into lists under string keys; toString prints the whole map.
 */
package com.obvizo.redux.companionapp.models

class GlobalStoreActions {

    var mBaseStoreActionsMap : HashMap<String, ArrayList<GlobalActionEntity>> = HashMap()

    override fun toString(): String {
        return "GlobalStoreActions(mBaseStoreActions=$mBaseStoreActionsMap)"
    }

}
