// Stand-in for the ad SDK's banner (ad service): a plain coloured strip once it has loaded.
package adsdk.banner

import adsdk.AdCallback
import adsdk.afterFill
import adsdk.core.banner.BannerAdManager
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class BannerAdView private constructor() {
    var visibility = View.VISIBLE
        set(value) {
            field = value
            container?.visibility = value
        }
    var container: View? = null
        private set
    var parentView: ViewGroup? = null
        private set
    private var callback: AdCallback? = null

    // Loading starts once the callback is set.
    fun setCallback(callback: AdCallback) {
        this.callback = callback
        show()
    }

    // Loads a banner and answers the callback.
    fun show() = afterFill { callback?.onAdShown() }

    fun attach(parent: ViewGroup, params: FrameLayout.LayoutParams) {
        (container?.parent as? ViewGroup)?.removeView(container)
        val banner = TextView(parent.context).apply {
            text = "AD"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0, 120, 60))
            visibility = this@BannerAdView.visibility
        }
        parent.addView(banner, params)
        container = banner
        parentView = parent
        BannerAdManager.getInstance().bannerAd = this
        BannerAdManager.getInstance().bannerContainer = banner
    }

    companion object {
        private val instance = BannerAdView()
        fun getInstance() = instance
    }
}
