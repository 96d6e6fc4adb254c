/*
 * Supplies the action view of a toolbar menu item that shows a currency label, and lets callers
 * change its text, enabled state and click handling. The view references are captured only when
 * the onCreateActionView that takes an item runs. Every setter must therefore wait until the menu
 * has built the action view, or the lateinit fields throw.
 */
package io.zalsarix.lib.core.ui.widgets.currency

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ActionProvider
import androidx.core.view.MenuItemCompat
import res.Ids
import res.Layouts

class CurrencyMenuProvider(context: Context) : ActionProvider(context) {
    private lateinit var container: View
    private lateinit var currencyText: TextView

    override fun onCreateActionView(): View {
        return View.inflate(context, Layouts.currencyActionView, null)
    }

    /**
     * The base implementation delegates to the overload with no arguments, which inflates the
     * layout.
     */
    override fun onCreateActionView(forItem: MenuItem): View {
        val view = super.onCreateActionView(forItem)
        container = view.findViewById(Ids.currencyContainer)
        currencyText = view.findViewById(Ids.currencyText)
        return view
    }

    fun setCurrency(currency: String) {
        if (currencyText.visibility == View.GONE) {
            currencyText.visibility = View.VISIBLE
        }
        currencyText.text = currency
    }

    fun setCurrencyEnabled(enabled: Boolean) {
        currencyText.isEnabled = enabled
        container.isClickable = enabled
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        container.setOnClickListener(clickListener)
    }

    companion object {
        val currencyMenuItemId = Ids.currencyMenuItem

        @JvmStatic
        fun fromToolbar(toolbar: Toolbar): CurrencyMenuProvider {
            val item = toolbar.menu.findItem(currencyMenuItemId)
            val provider = MenuItemCompat.getActionProvider(item)!!
            if (provider is CurrencyMenuProvider) {
                return provider
            }
            error("Unexpected behavior")
        }
    }
}
