package app.stats

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

/**
 * Messages are ignored, so work reaches the thread only through posted Runnables.
 */
object StatsThread {
    // Background worker thread.
    private val sWorkerThread = HandlerThread("funmall-handler").apply { start() }

    // Handler bound to the worker thread.
    class StatsHandler(
        looper: Looper
    ) : Handler(looper) {
        // Messages are ignored.
        override fun handleMessage(msg: Message) {
        }
    }

    // Runs posted work on the worker thread.
    var handler : Handler? = null

    // Initializer.
    init {
        // Map the worker thread to the handler.
        handler = StatsHandler(sWorkerThread.looper)
    }
}
