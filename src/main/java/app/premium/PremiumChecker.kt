/*
 * Answers whether the user is premium or in the watch-ad group by reading two boolean preference
 * flags through PrefDelegate. Each check builds a new delegate when it runs, so a flag written to
 * preferences counts on the next call. The single instance comes from Lazy and can be reached
 * through instance, getInstance() or the companion's own checks.
 */
package app.premium

import app.prefs.Lazy
import app.prefs.PrefDelegate

// The user's premium and watch-ad A/B groups, from flags kept on the device. A new user is neither.
class PremiumChecker private constructor() {
    fun isPremium(): Boolean {
        val premium: Boolean by PrefDelegate(KEY_PREMIUM, false)
        return premium
    }

    companion object : Lazy<PremiumChecker>(::PremiumChecker) {
        const val KEY_PREMIUM = "key_is_premium"
        const val KEY_WATCH_AD_GROUP = "key_is_watch_ad_group"

        /**
         * Without the JvmName, this getter would compile to getInstance() and clash on the JVM
         * with the function of the same name below.
         */
        @get:JvmName("instance")
        val instance: PremiumChecker
            get() = get()

        fun getInstance(): PremiumChecker = get()

        val isUnPremium: Boolean
            get() = !get().isPremium()

        val isWatchAdGroup: Boolean
            get() {
                val watchAdGroup: Boolean by PrefDelegate(KEY_WATCH_AD_GROUP, false)
                return watchAdGroup
            }

        // Gift card statistics sent in this process.
        var giftCardOpenCount: Int = 0
    }
}
