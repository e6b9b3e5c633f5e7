// Stand-in for Google Play services' advertising-id service: one random id per device, kept
// across launches.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info {
            val prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
            val id = prefs.getString("id", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
            // Tracking is never limited here; Play services returns the user's own setting.
            return Info(id, false)
        }

        @JvmStatic
        fun setShouldSkipGmsCoreVersionCheck(skip: Boolean) {}
    }
}
