// Stand-in for IronSource mediation (ad service): it has no interstitials.
package com.ironsource.mediationsdk

object IronSource {
    /**
     * Always false, unlike IronSource's loaded check.
     */
    fun isInterstitialReady() = false

    fun showInterstitial() {}
}
