/*
 * Exception with a fixed message, built without arguments or cause.
 */
package io.zalsarix.feature.speculation.impl.presentation.deposit

class WalletNotFoundException : Exception("Не найден подходящий кошелек")
