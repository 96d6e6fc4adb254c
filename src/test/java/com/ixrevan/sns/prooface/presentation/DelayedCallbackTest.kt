/*
 * Checks that DelayedCallback, given a start time and a 500 ms delay, posts its action for only
 * the part of the delay still left and runs it at once when none is left. Robolectric's idleFor
 * moves the main looper's clock forward exactly.
 */
package com.ixrevan.sns.prooface.presentation

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DelayedCallbackTest {
    private var calls = 0
    private val handler = Handler(Looper.getMainLooper())

    @Test
    fun waitsOnlyForTheRestOfTheDelay() {
        val start = SystemClock.elapsedRealtime()
        // 200 ms pass before invoke, so 300 of the 500 ms remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        DelayedCallback(start, 500, { calls++ }, handler).invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299))
        assertEquals(0, calls)
        // The 300th millisecond runs the action once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(1, calls)
    }

    @Test
    fun callsAtOnceWhenTheDelayHasPassed() {
        val start = SystemClock.elapsedRealtime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        DelayedCallback(start, 500, { calls++ }, handler).invoke()
        // No idling happens after invoke, so the action ran during the call itself.
        assertEquals(1, calls)
    }
}
