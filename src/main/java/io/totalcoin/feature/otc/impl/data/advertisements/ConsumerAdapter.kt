package io.totalcoin.feature.otc.impl.data.advertisements

import io.reactivex.functions.Consumer

// Lets a Kotlin function be passed where RxJava expects a Consumer.
private class ConsumerAdapter(private val function: Function1<Any?, Unit>) : Consumer<Any?> {
    /**
     * Forwards every value, including null, to the wrapped function unchanged.
     */
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
