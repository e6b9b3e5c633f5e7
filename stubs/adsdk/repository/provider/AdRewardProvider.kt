// Stand-in for the ad SDK's reward provider (ad service): logs each reward.
package adsdk.repository.provider

import android.util.Log

class AdRewardProvider {
    fun grantReward(rewardId: Int) {
        Log.i(TAG, "reward granted: $rewardId")
    }

    companion object {
        const val TAG = "AdRewardProvider"
    }
}
