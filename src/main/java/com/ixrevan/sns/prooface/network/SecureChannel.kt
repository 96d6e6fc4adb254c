/*
 * Declares a channel that takes a Base64 server public key and encrypts bytes with a caller-given
 * salt.
 */
package com.ixrevan.sns.prooface.network

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

interface SecureChannel {

    fun encrypt(data: ByteArray, salt: ByteArray): ByteArray

    /**
     * Bad key text or an unavailable algorithm surfaces as these exceptions.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    fun setServerPublicKey(serverPublicKeyBase64: String)

}
