/*
 * Receives each new location that GpsManager3 takes from a broadcast.
 */
package com.lorraren.atloves.service.location

import android.location.Location

interface OnChangedLocationListener {

    fun changedLocation(location: Location)

}
