// Small working replacement for the maker's activity helper.
package common.util

import android.app.Activity

object ActivityUtils {
    fun isAlive(activity: Activity?) = activity != null && !activity.isFinishing && !activity.isDestroyed
}
