/*
 * Stand-in for RxFingerprint's FingerprintDecryptionResult
 * (com.mtramin.rxfingerprint.data.FingerprintDecryptionResult), which no registry serves: only the
 * members the app calls.
 */
package com.mtramin.rxfingerprint.data;

/** A fingerprint read and, when it authenticated, the decrypted value. */
public class FingerprintDecryptionResult {

    private final FingerprintResult result;
    private final String decrypted;

    public FingerprintDecryptionResult(FingerprintResult result, String decrypted) {
        this.result = result;
        this.decrypted = decrypted;
    }

    public FingerprintResult getResult() {
        return result;
    }

    public String getDecrypted() {
        return decrypted;
    }
}
