// Stand-in for the ad SDK's ad layout (ad service): shows the bound ad in its target view.
package com.fungame.advertisingsdk.adsdk.view

import adsdk.repository.item.AdItem
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class CombinationAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun bindAd(item: AdItem, icon: View?, container: ViewGroup?, targetId: Int) {
        findViewById<TextView>(targetId)?.text = "AD: ${item.unitId}"
    }
}
