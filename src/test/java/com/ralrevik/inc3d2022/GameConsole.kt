/*
 * Launches the app under Robolectric and turns each line of standard input into a reflective call
 * on the bridge object. After each call it idles the main looper, so work posted by the call runs.
 * A line starting with "wait" advances the virtual clock instead of making a call. main runs this
 * one test through JUnit and exits with 0 on success and 1 otherwise.
 */
package com.ralrevik.inc3d2022

import android.os.Looper
import com.ralrevik.inc3d2022.unityevent.UnityEventHandler
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start command (README): launches the app under Robolectric and plays the game's part, one
 * bridge call a line from standard input ("wait SECONDS" moves the clock on).
 */
@RunWith(RobolectricTestRunner::class)
class GameConsole {
    @Test
    fun play() {
        launchApp()
        val bridge = UnityEventHandler.getInstance()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        for (line in generateSequence(::readLine)) {
            // Splitting on runs of whitespace and dropping empty pieces means a blank line gives
            // no words and is skipped.
            val words = line.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            if (words.isEmpty()) continue
            val args = words.drop(1)
            if (words[0] == "wait") {
                // Seconds may be fractional: "wait 1.5" idles for 1500 ms. A missing or
                // unparseable number idles for 0 ms, which still runs any tasks already due.
                looper.idleFor(Duration.ofMillis(((args.firstOrNull()?.toDoubleOrNull() ?: 0.0) * 1000).toLong()))
                continue
            }
            // The method is matched only by name and argument count, so when two overloads take
            // the same number of arguments, whichever reflection lists first is used.
            val method = bridge.javaClass.methods.find { it.name == words[0] && it.parameterCount == args.size }
            if (method == null) {
                println("unknown method: ${words[0]} with ${args.size} arguments")
                continue
            }
            // Only int and boolean parameters are converted; toBoolean is true only for "true" in
            // any case, and toInt throws on a non-number. Every other type gets the raw string.
            val values = method.parameterTypes.zip(args).map { (type, arg) ->
                when (type) {
                    Int::class.javaPrimitiveType -> arg.toInt()
                    Boolean::class.javaPrimitiveType -> arg.toBoolean()
                    else -> arg
                }
            }
            val result = method.invoke(bridge, *values.toTypedArray())
            if (method.returnType != Void.TYPE) println("${words[0]} -> $result")
            looper.idle()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // runClasses reports failures instead of throwing, so the exit code is the only signal
            // of the result.
            exitProcess(if (JUnitCore.runClasses(GameConsole::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
