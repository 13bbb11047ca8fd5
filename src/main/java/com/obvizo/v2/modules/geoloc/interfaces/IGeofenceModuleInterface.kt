package com.obvizo.v2.modules.geoloc.interfaces

/**
 * Bridge of the geofence module.
 */
interface IGeofenceModuleInterface
