/*
 * Supplies the module name and the fully qualified bridge class name that the AbsBaseModuleManager
 * base uses for the geofence module interface.
 */
package com.obvizo.v2.geoloc.module.geofence

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.geoloc.interfaces.IGeofenceModuleInterface

object GeofenceModuleManager : AbsBaseModuleManager<IGeofenceModuleInterface>() {

    override fun getModuleName() = "GeofenceModule"

    override fun getBridgeClassName() = "com.obvizo.v2.geofence.module.GeofenceModuleBridge"
}
