/*
 * Exception that keeps a message together with the cause that triggered it.
 */
package io.zalsarix.feature.network.api.exception

class TokenLostException(message: String, throwable: Throwable) : Exception(message, throwable)
