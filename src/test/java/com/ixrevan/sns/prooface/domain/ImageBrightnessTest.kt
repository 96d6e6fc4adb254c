/*
 * Checks ImageBrightness.measureBrightness on a 4×4 bitmap filled with red.
 */
package com.ixrevan.sns.prooface.domain

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageBrightnessTest {
    @Test
    fun brightnessIsLumaOfTheAveragePixelScaledTo200() {
        val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        image.eraseColor(Color.RED)

        val (pixel, brightness) = ImageBrightness.measureBrightness(image)

        assertEquals(Color.RED, pixel)
        // Only the red channel is set, so its weight of 0.2126 times 200 gives about 42.52.
        assertEquals(200f * 0.2126f, brightness, 0.01f)
    }
}
