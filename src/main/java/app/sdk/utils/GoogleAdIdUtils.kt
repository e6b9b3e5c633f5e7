/*
 * Fetches the advertising id through Play services; any thrown failure or null id gives an empty
 * string.
 */
package app.sdk.utils

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object GoogleAdIdUtils {
    // The advertising id, "" when it can't be had.
    fun getGoogleAdID(context: Context): String = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    } catch (e: Exception) {
        ""
    }
}
