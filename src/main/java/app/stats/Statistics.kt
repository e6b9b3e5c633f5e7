package app.stats

import android.content.Context
import app.prefs.Lazy
import com.ralrevik.inc3d2022.GameApplication

class Statistics private constructor() {
    /**
     * Obtain the instance through Statistics.get(). The private constructor leaves the companion's
     * Lazy as the only creator.
     */
    var context: Context = GameApplication.getInstance()

    // Holds the single instance, created on first use.
    companion object : Lazy<Statistics>(::Statistics) {
        // Tag
        private val TAG = GameApplication.getInstance().packageName + ".STATISTIC"
    }
}
