// Stand-in for com.amap.api.location (not served by any registry): fixes come from android.location.LocationManager.
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.*
import android.os.Looper

// A fix at (0, 0) stands for a failed one.
class AMapLocation(location: Location) : Location(location)

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}

class AMapLocationClientOption {
    var locationPurpose: AMapLocationPurpose? = null
    var locationMode = AMapLocationMode.Hight_Accuracy
    var isOnceLocation = false
    var isOnceLocationLatest = false

    enum class AMapLocationPurpose { SignIn }

    enum class AMapLocationMode { Hight_Accuracy }
}

class AMapLocationClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()

    fun setLocationListener(l: AMapLocationListener?) { listener = l }

    fun setLocationOption(o: AMapLocationClientOption) { option = o }

    // The last known fix at once; without isOnceLocation, later fixes follow.
    @SuppressLint("MissingPermission")
    fun startLocation() {
        val providers = manager.allProviders
        val fixes = providers.mapNotNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
        val best = if (option.isOnceLocationLatest) fixes.maxByOrNull { it.time } else fixes.minByOrNull { it.accuracy }
        // The first fix reaches the listener before startLocation returns, while the AMap SDK
        // delivers fixes later through its callback.
        listener?.onLocationChanged(AMapLocation(best ?: Location("lbs")))
        if (option.isOnceLocation) return
        val updates = LocationListener { listener?.onLocationChanged(AMapLocation(it)) }
        providers.forEach { runCatching { manager.requestLocationUpdates(it, 2000L, 0f, updates, Looper.getMainLooper()) } }
    }
}
