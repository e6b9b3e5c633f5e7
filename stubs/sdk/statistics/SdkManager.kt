// Small working replacement for the maker's statistics upload: there is no server, so each upload
// is written to the log.
package sdk.statistics

import android.content.Context
import android.util.Log

class SdkManager private constructor() {
    fun uploadStatistic(logId: Int, functionId: Int, tag: String?, data: String, extra: String?) {
        Log.i(TAG, "$logId $functionId $data")
    }

    companion object {
        const val TAG = "SdkManager"
        private val instance = SdkManager()
        fun getInstance(context: Context) = instance
    }
}
