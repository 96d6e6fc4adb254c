/*
 * Adapts a TokenResult callback to a GoogleFirebaseToken one, mapping Success and Failure
 * one-to-one and passing the token or message through.
 */
package com.eltenix.push.internal.platform

import com.eltenix.push.internal.platform.repository.TokenResult

internal class TokenCallbackWrapper(private val callback: (GoogleFirebaseToken) -> Unit) : (TokenResult) -> Unit{
    override fun invoke(result: TokenResult) {
        when(result) {
            is TokenResult.Success -> callback(GoogleFirebaseToken.Success(result.token))
            is TokenResult.Failure -> callback(GoogleFirebaseToken.Failed(result.message))
        }
    }
}
