/*
 * Reads the installed version name, the installer package, the locale's country, the Android id
 * and the kind of network from the platform. Results that may be null become empty strings. The
 * methods share no state, so they can be called in any order with any Context.
 */
package app.base.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings

// Device facts read through Android's own APIs.
object DeviceInfoUtils {
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    // The store that installed the app, "" when installed by hand.
    fun getChannel(context: Context): String =
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""

    /**
     * Uses the configuration's locale field; a locale with no country gives an empty string.
     */
    fun getCountry(context: Context): String = context.resources.configuration.locale.country

    fun getDid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getNetType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return when {
            // A network that exists but is not connected yet also counts as "none".
            info == null || !info.isConnected -> "none"
            // Any connected type other than Wi-Fi, Ethernet for example, is reported as "mobile".
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "mobile"
        }
    }
}
