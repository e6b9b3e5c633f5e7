package app.stats

import android.annotation.SuppressLint
import android.content.Context
import com.ralrevik.inc3d2022.GameApplication
import com.ralrevik.inc3d2022.R
import sdk.statistics.SdkManager

class StatsReporter {
    // Builds the statistic line and uploads it on the stats worker thread.
    fun reportStatistic(opcode: String, statisticObject: String, entrance: String, tabSort: String, remark: String) {
        // The context is captured now, so later changes to appContext don't affect work already
        // posted.
        val context = appContext
        val runnable = Runnable {
            // Every field is followed by "||", including the last one. For example, opcode
            // "giftcard_open" and entrance "open", with the rest empty, give
            // "<id>||||giftcard_open||1||open||||||||||||".
            val sb = StringBuffer()
            // Statistics function id.
            sb.append(context.getString(R.string.fungame_103function_id)).append("||")
            // The object being acted on.
            sb.append(statisticObject).append("||")
            // The operation code.
            sb.append(opcode).append("||")
            // Always 1.
            sb.append("1").append("||")
            // The entrance of the event.
            sb.append(entrance).append("||")
            // The tab sort.
            sb.append(tabSort).append("||")
            // Empty fields.
            sb.append("").append("||")
            sb.append("").append("||")
            sb.append("").append("||")
            // Free-form remark.
            sb.append(remark).append("||")

            val sdk = SdkManager.getInstance(context)

            // Find out the statistics ID.
            val id = context.getString(R.string.fungame_103function_id)

            // The resource string must be numeric. toInt throws inside the runnable on the worker
            // thread otherwise.
            sdk.uploadStatistic(
                103,
                id.toInt(),
                null,
                sb.toString(),
                null
            )
        }
        // First access to StatsThread starts the worker. Reports run one at a time in the order
        // they were posted.
        StatsThread.handler?.post(runnable)
    }

    /**
     * appContext is read when the companion is first initialized, which happens on first use of
     * instance.
     */
    companion object {
        // Single-instance of this class.
        val instance = StatsReporter()

        // The client application's context.
        @SuppressLint("StaticFieldLeak")
        var appContext : Context = GameApplication.getInstance()
    }
}
