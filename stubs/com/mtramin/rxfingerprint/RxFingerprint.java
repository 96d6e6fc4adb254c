/*
 * Stand-in for RxFingerprint (com.mtramin.rxfingerprint.RxFingerprint), which no registry serves:
 * a device with no fingerprint hardware enrolled, with only the members the app calls.
 */
package com.mtramin.rxfingerprint;

import android.content.Context;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.mtramin.rxfingerprint.data.FingerprintDecryptionResult;
import com.mtramin.rxfingerprint.data.FingerprintEncryptionResult;

import io.reactivex.Observable;

/**
 * Fingerprint-protected encryption of short strings. Here no fingerprint is ever available:
 * {@link #isUnavailable} is always true and encrypt/decrypt end with an error.
 */
public final class RxFingerprint {

    private RxFingerprint() {
    }

    /** True when the device has no fingerprint hardware or no fingerprint enrolled: always here. */
    public static boolean isUnavailable(Context context) {
        return true;
    }

    public static Observable<FingerprintEncryptionResult> encrypt(EncryptionMethod method, Context context,
                                                                  String keyName, String toEncrypt) {
        return Observable.error(unavailable());
    }

    public static Observable<FingerprintDecryptionResult> decrypt(EncryptionMethod method, Context context,
                                                                  String keyName, String toDecrypt) {
        return Observable.error(unavailable());
    }

    /** True when the error says the key was invalidated (e.g. a fingerprint was added or removed). */
    public static boolean keyInvalidated(Throwable throwable) {
        return throwable instanceof KeyPermanentlyInvalidatedException;
    }

    private static IllegalStateException unavailable() {
        return new IllegalStateException("No fingerprint hardware or no fingerprint enrolled");
    }
}
