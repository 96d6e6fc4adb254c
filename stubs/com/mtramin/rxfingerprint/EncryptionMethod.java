/*
 * Stand-in for RxFingerprint's EncryptionMethod (com.mtramin.rxfingerprint.EncryptionMethod),
 * which no registry serves: only the value the app uses.
 */
package com.mtramin.rxfingerprint;

/** The cipher protecting the encrypted value. */
public enum EncryptionMethod {
    RSA
}
