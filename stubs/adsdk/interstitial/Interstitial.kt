// Stand-in for the ad SDK's interstitials (ad service): a slot whose ad fills on load, shown in a dialog.
package adsdk.interstitial

import adsdk.AdCallback
import adsdk.repository.AdRepository
import adsdk.repository.item.AdItem
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fungame.advertisingsdk.adsdk.view.CombinationAdLayout

class InterstitialSlot(val adSlotId: String = "interstitial") {
    var enabled = true
    var loadable = true
    var dialog: InterstitialDialog? = null
    var activity: Activity? = null
    var callback: AdCallback? = null
    val maxInterstitial: MaxInterstitial? = null

    fun loadAd() = AdRepository.getInstance().add(AdItem(adSlotId, TYPE_NATIVE, null, callback))

    fun loadWithId(adId: String) = loadAd()

    class MaxInterstitial {
        val isReady = false
        fun showAd() {}
    }

    companion object {
        const val TYPE_NATIVE = 1
    }
}

class InterstitialDialog(context: Context) : Dialog(context), DialogInterface.OnDismissListener {
    val container: ViewGroup = FrameLayout(context)
    lateinit var adItem: AdItem
    lateinit var layout: CombinationAdLayout

    fun showAd() {
        container.addView(layout)
        setContentView(container)
        show()
        println("Interstitial ad on screen: ${adItem.unitId}")
    }

    override fun onDismiss(dialog: DialogInterface) {
        adItem.callback?.onAdClosed()
    }
}

class CloseClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) = dialog.dismiss()
}
