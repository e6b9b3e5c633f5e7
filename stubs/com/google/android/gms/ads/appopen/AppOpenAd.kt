// Stand-in for Google's app-open ad (ad service): a plain placeholder dialog.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/**
 * Google's AppOpenAd is abstract and obtained through AppOpenAd.load, not constructed.
 */
class AppOpenAd(private val onClosed: () -> Unit) {
    fun show(activity: Activity?) {
        activity ?: return
        Dialog(activity).apply {
            setContentView(TextView(activity).apply {
                text = "AD"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.rgb(120, 40, 140))
            })
            setOnDismissListener { onClosed() }
            show()
        }
        println("App-open ad on screen")
    }
}
