/*
 * Checked exception that always carries both a message and a non-null cause.
 */
package io.zalsarix.lib.core.ui.presentation.view

class StateException(message: String, cause: Throwable) : Exception(message, cause)
