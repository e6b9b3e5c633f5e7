// Small working replacement for the maker's attribution library: the buy channel recorded on the
// device (SharedPreferences "buychannel"), organic when none is recorded.
package com.cs.bd.buychannel

import android.content.Context

class BuyChannelBean(val buyChannel: String, val userType: String, val channel: String, val campaign: String)

object BuyChannelApi {
    const val PREFS = "buychannel"
    const val ORGANIC = "organic"

    fun getBuyChannelBean(context: Context): BuyChannelBean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return BuyChannelBean(
            prefs.getString("buyChannel", null) ?: ORGANIC,
            prefs.getString("userType", null) ?: ORGANIC,
            prefs.getString("channel", null) ?: "",
            prefs.getString("campaign", null) ?: ""
        )
    }
}
