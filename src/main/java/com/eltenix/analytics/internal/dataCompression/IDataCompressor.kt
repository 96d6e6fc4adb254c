package com.eltenix.analytics.internal.dataCompression

/**
 * Compresses a payload at the given level.
 */
interface IDataCompressor {
    fun compressData(data: ByteArray, compressionLevel: Int): ByteArray
}
