// Stand-in for the ad SDK's core (ad service).
package adsdk.core

object AdSdk {
    // The banner network: AdMob, so the game's banner visibility reaches the banner.
    val isAdmob = true
    var channel: String? = null
        private set
    var campaign: String? = null
        private set

    fun setBuyChannel(channel: String?, campaign: String?) {
        this.channel = channel
        this.campaign = campaign
    }
}
