/*
 * Stand-in for RxFingerprint's FingerprintResult (com.mtramin.rxfingerprint.data.FingerprintResult),
 * which no registry serves: only the values the app uses.
 */
package com.mtramin.rxfingerprint.data;

/** Outcome of one fingerprint read. */
public enum FingerprintResult {
    FAILED,
    AUTHENTICATED
}
