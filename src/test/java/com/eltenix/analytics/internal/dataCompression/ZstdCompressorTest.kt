/*
 * Checks that ZstdCompressor's output for repetitive data, compressed with the argument 3, is
 * smaller than the input and that Zstd restores the exact bytes.
 */
package com.eltenix.analytics.internal.dataCompression

import com.github.luben.zstd.Zstd
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ZstdCompressorTest {
    @Test
    fun compressedBytesDecompressBack() {
        // 100 copies of an 11-byte string give 1100 bytes that compress well.
        val data = "event=open;".repeat(100).toByteArray()

        val compressed = ZstdCompressor().compressData(data, 3)

        assertTrue(compressed.size < data.size)
        // Zstd.decompress is given the original length as the output size.
        assertArrayEquals(data, Zstd.decompress(compressed, data.size))
    }
}
