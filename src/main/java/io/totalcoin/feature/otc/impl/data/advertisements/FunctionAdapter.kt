package io.totalcoin.feature.otc.impl.data.advertisements

import io.reactivex.functions.Function

// Lets a Kotlin function be passed where RxJava expects a Function.
private class FunctionAdapter(private val function: Function1<Any?, Any?>) : Function<Any?, Any?> {
    /**
     * Returns whatever the wrapped function yields, without casting or checking.
     */
    override fun apply(t: Any): Any? {
        return function(t)
    }
}
