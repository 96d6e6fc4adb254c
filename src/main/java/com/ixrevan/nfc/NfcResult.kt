/*
 * Outcome of an NFC read: the read files as byte arrays, or one failure reason.
 */
package com.ixrevan.nfc

internal sealed class NfcResult {
    data class Success(val files: List<ByteArray>) : NfcResult()
    data class Failed(val reason: Reason) : NfcResult() {
        enum class Reason {
            AUTH_FAILED,
            READ_FAILED,
            TAG_WAS_LOST
        }
    }
}
