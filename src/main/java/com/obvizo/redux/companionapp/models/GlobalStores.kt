/*
 * Maps string keys to store management objects of any type parameters; toString prints the whole
 * map.
 */
package com.obvizo.redux.companionapp.models

import com.obvizo.redux.BaseStoreManagement

class GlobalStores {

    var mBaseStoresMap : HashMap<String, BaseStoreManagement<*, *>> = hashMapOf()

    override fun toString(): String {
        return "GlobalStores(mBaseStoresMap=$mBaseStoresMap)"
    }
}
