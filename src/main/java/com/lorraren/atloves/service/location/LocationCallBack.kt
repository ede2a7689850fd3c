/*
 * Callbacks for a location lookup: its start, its end, an error message and each new fix.
 */
package com.lorraren.atloves.service.location

import android.location.Location

interface LocationCallBack {

    fun onDetectLocationStart()

    fun onDetectLocationEnd()

    fun onDetectLocationError(msg: String)

    fun onChangeLocation(location: Location)
}
