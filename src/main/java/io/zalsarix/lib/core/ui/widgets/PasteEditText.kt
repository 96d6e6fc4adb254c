/*
 * Text input field that takes over the context-menu paste action and hands the clipboard's first
 * text item to a listener instead of inserting it. Every other menu action goes through the normal
 * superclass handling. The listener is held in a private field and exposed through a read-write
 * property.
 */
package io.zalsarix.lib.core.ui.widgets

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class PasteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextInputEditText(context, attrs, defStyleAttr) {

    private var pasteListener: PasteListener? = null

    var onPasteListener : PasteListener?
        get() = pasteListener
        set(value) {
            pasteListener=value
        }



    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            // Pasted text goes to the listener instead of being inserted into the field
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val item = clipboard.primaryClip
            // Nothing reaches the listener when the clip is missing, has no items, or its first
            // item carries no text.
            if (item != null && item.itemCount > 0) {
                item.getItemAt(0)?.text?.let {
                    pasteListener?.onTextPasted(it)
                }
            }
            // Returning true marks the paste as handled even when nothing was delivered, so the
            // superclass never inserts clipboard text.
            return true
        }
        return super.onTextContextMenuItem(id)
    }


    /**
     * Receives the raw pasted text. The field itself never inserts it, so this callback is the
     * only place the text goes.
     */
    interface PasteListener {
        fun onTextPasted(text : CharSequence)
    }
}
