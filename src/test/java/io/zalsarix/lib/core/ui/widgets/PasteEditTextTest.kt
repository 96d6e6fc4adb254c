/*
 * Checks that pasting into PasteEditText hands the clipboard text to its onPasteListener and
 * leaves the field's own text unchanged.
 */
package io.zalsarix.lib.core.ui.widgets

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasteEditTextTest {
    @Test
    fun pasteGoesToTheListenerAndLeavesTheTextAlone() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "123456"))
        val field = PasteEditText(context)
        field.setText("12")
        val pasted = mutableListOf<CharSequence>()
        field.onPasteListener = object : PasteEditText.PasteListener {
            override fun onTextPasted(text: CharSequence) { pasted.add(text) }
        }

        // The paste must be reported as handled, and the listener must get exactly one call with
        // 123456. The field must keep 12, not become 12123456 or 123456.
        assertTrue(field.onTextContextMenuItem(android.R.id.paste))
        assertEquals(listOf("123456"), pasted.map { it.toString() })
        assertEquals("12", field.text.toString())
    }
}
