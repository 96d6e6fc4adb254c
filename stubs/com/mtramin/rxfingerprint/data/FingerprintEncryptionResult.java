/*
 * Stand-in for RxFingerprint's FingerprintEncryptionResult
 * (com.mtramin.rxfingerprint.data.FingerprintEncryptionResult), which no registry serves: only the
 * members the app calls.
 */
package com.mtramin.rxfingerprint.data;

/** A fingerprint read and, when it authenticated, the encrypted value. */
public class FingerprintEncryptionResult {

    private final FingerprintResult result;
    private final String encrypted;

    public FingerprintEncryptionResult(FingerprintResult result, String encrypted) {
        this.result = result;
        this.encrypted = encrypted;
    }

    public FingerprintResult getResult() {
        return result;
    }

    public String getEncrypted() {
        return encrypted;
    }
}
