// Stand-in for AppsFlyer's optional licence-check add-on, missing from its AAR: it always refuses.
package com.appsflyer.lvl

import android.content.Context

class AppsFlyerLVL {
    @Suppress("ClassName")
    interface resultListener {
        fun onLvlResult(signedData: String?, signature: String?)
        fun onLvlFailure(e: Exception?)
    }

    companion object {
        @JvmStatic
        fun checkLicense(nonce: Long, context: Context?, listener: resultListener?) {
            listener?.onLvlFailure(Exception("licence check refused"))
        }
    }
}
