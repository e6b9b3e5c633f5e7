/*
 * Makes a Unity view the whole content of the screen. It then hands AdManager this activity, a
 * reward handle, an interstitial slot and the banner, and applies the on/off switches and timings
 * read from resources. onResume lets AdManager deliver a reward result that was held while an ad
 * covered the game. The companion's instance holds the last activity that was created, for static
 * callers.
 */
package com.ralrevik.inc3d2022

import adsdk.AdConfig
import adsdk.appopen.AppOpenManager
import adsdk.banner.BannerAdView
import adsdk.interstitial.InterstitialSlot
import adsdk.reward.AdHandle
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import app.ads.AdEventListener
import app.ads.AdManager
import com.ralrevik.inc3d2022.ads.LoadingAdDialogFragment
import com.unity3d.player.UnityPlayer

// The launcher activity: shows the Unity view and joins the ad parts to AdManager.
class UnityPlayerActivity : AppCompatActivity() {
    lateinit var mUnityPlayer: UnityPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        // The loading dialog is an object, which the fragment manager can't construct when it restores it.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String) =
                if (className == LoadingAdDialogFragment::class.java.name) LoadingAdDialogFragment
                else super.instantiate(classLoader, className)
        }
        // The factory must be in place before super.onCreate, because that call restores saved
        // fragments and would otherwise try to build LoadingAdDialogFragment by reflection.
        super.onCreate(savedInstanceState)
        mUnityPlayer = UnityPlayer(this)
        setContentView(mUnityPlayer)
        // instance is set only after the view exists, so any caller that finds the activity also
        // finds mUnityPlayer ready.
        instance = this

        AdManager.activity = this
        AdManager.adHandle = AdHandle(AdEventListener())
        AdManager.interstitialSlot = InterstitialSlot()
        AdManager.bannerView = BannerAdView.getInstance()
        AdManager.applyAdConfig(
            AdConfig(resources.getBoolean(R.bool.ad_banner_enabled), refreshSeconds = resources.getInteger(R.integer.ad_banner_refresh_seconds))
        )
        // The interval is stored as an Int resource and widened to Long for AdConfig.
        AdManager.applyInterstitialConfig(
            AdConfig(
                resources.getBoolean(R.bool.ad_interstitial_enabled),
                intervalSeconds = resources.getInteger(R.integer.ad_interstitial_interval_seconds).toLong(),
                level = resources.getInteger(R.integer.ad_interstitial_min_level)
            )
        )
        // The switch is stored on the manager first, and the preload config reads it back from
        // there, so the two cannot disagree.
        AppOpenManager.getInstance().enabled = resources.getBoolean(R.bool.ad_app_open_enabled)
        AdManager.preloadAppOpenAdWithConfig(AdConfig(AppOpenManager.getInstance().enabled))
    }

    override fun onResume() {
        super.onResume()
        // A result still owed to the game after the player comes back from an ad.
        AdManager.sendRewardIfPending()
    }

    companion object {
        var instance: UnityPlayerActivity? = null
    }
}
