// Stand-in for the ad SDK's A/B server (ad service): values set on the device, else the default.
package adsdk.abtest

import android.content.Context

class AbTestManager private constructor(private val context: Context?) {
    fun getAbValue(abId: Int, key: String, default: Int): Int =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getInt("$abId.$key", default) ?: default

    companion object {
        const val PREFS = "adsdk_abtest"
        fun getInstance(context: Context?) = AbTestManager(context?.applicationContext)
    }
}
