package com.ixrevan.sns.prooface.presentation

import android.os.Handler
import android.os.SystemClock

/**
 * Helper class that calls the callback exactly once after the given
 * delay has elapsed since the provided start time.
 */
internal class DelayedCallback(
    private val startTime: Long,
    private val delayMillis: Long,
    private val callback: () -> Unit,
    private val handler: Handler
) : () -> Unit {

    override fun invoke() {
        // startTime must come from SystemClock.elapsedRealtime(); e.g. delay 500 with 200 elapsed
        // posts the callback 300 ms later.
        val elapsedTime = SystemClock.elapsedRealtime() - startTime
        if (elapsedTime >= delayMillis) {
            callback.invoke()
        } else {
            handler.postDelayed({ callback.invoke() }, delayMillis - elapsedTime)
        }
    }
}
