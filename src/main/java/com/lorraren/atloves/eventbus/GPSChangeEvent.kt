/*
 * Event object carrying one Android Location. Unlike its siblings, it is not a data class.
 */
package com.lorraren.atloves.eventbus

import android.location.Location

class GPSChangeEvent(val location: Location)
