/*
 * Shrinks a bitmap to a single pixel and rates that pixel's luminance.
 */
package com.ixrevan.sns.prooface.domain

import android.graphics.Bitmap
import android.graphics.Color

object ImageBrightness {

    fun measureBrightness(image: Bitmap): Pair<Int, Float> {
        return try {
            val input = Bitmap.createScaledBitmap(image, 1, 1, false)
            val pixel = input.getPixel(0, 0)
            val v = (Color.red(pixel).toDouble() / 0xFF) * 0.2126 +
                    (Color.green(pixel).toDouble() / 0xFF) * 0.7152 +
                    (Color.blue(pixel).toDouble() / 0xFF) * 0.0722
            // Returns the sampled colour with a score from 0 to 200; pure white scores 200.
            pixel to 200f * v.toFloat()
        } catch (e: Exception) {
            // Any failure yields zero colour and zero score.
            0 to 0f
        }
    }
}
