/*
 * Compresses a byte array with Zstd at the caller's level; library exceptions propagate.
 */
package com.eltenix.analytics.internal.dataCompression

import com.github.luben.zstd.Zstd

class ZstdCompressor : IDataCompressor {
    @Throws(Exception::class)
    override fun compressData(data: ByteArray, compressionLevel: Int): ByteArray {
        return Zstd.compress(data, compressionLevel)
    }
}
