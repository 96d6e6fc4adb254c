/*
 * Exception whose message combines where the failure happened with a detail text.
 */
package io.totalcoin.lib.core.base.exceptions

class LocalTokensClearedException(
    place: String,
    message: String,
) : Exception("Exception from $place. Detail message: $message")
