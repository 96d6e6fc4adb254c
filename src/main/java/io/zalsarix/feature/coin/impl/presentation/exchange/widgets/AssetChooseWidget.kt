/*
 * Shows one crypto asset as an amount, a name and an icon, using a binding this LinearLayout
 * inflates for itself. Callers fill it through bindAsset, which sets both texts and passes the
 * icon URL built from the coin code into a Picasso chain. Clicks and clickability are applied to
 * the binding root, not to the widget.
 */
package io.zalsarix.feature.coin.impl.presentation.exchange.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import ui.ViewClicks

import com.squareup.picasso.Picasso

import databinding.AssetChooseBinding

import icons.CryptoIcons

import drawables.CoinDrawables

class AssetChooseWidget : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this widget as
     * soon as it is constructed.
     */
    private val binding = AssetChooseBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindAsset(
        cryptoAmount: String,
        cryptoCode: String,
        cryptoName: String,
    ) {
        binding.assetAmount.text = cryptoAmount
        binding.assetName.text = cryptoName
        // The same placeholder drawable is passed to two calls in the chain below.
        val fallBackIcon = CoinDrawables.placeholder
        Picasso.h()
            .l(CryptoIcons.urlFor(cryptoCode))
            .e()
            .c(fallBackIcon)
            .j(fallBackIcon)
            .g(binding.assetIcon)

    }

    /**
     * The parent's attach logic runs only outside the layout editor's edit mode.
     */
    override fun onAttachedToWindow() {
        if (isInEditMode.not()) {
            super.onAttachedToWindow()
        }
    }

    /**
     * The listener is handed to ViewClicks for the binding root, so this view itself never stores
     * it.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        ViewClicks.attachClickListener(binding.root, clickListener)
    }

    fun setWidgetClickable(isClickable: Boolean) {
        binding.root.isClickable = isClickable
    }
}
