/*
 * A LinearLayout that inflates its own row layout and shows one wallet's title, subtitle, colour
 * tint and icon. setWallet fills those views from a WalletData. The click listener and the
 * clickable flag are both applied to the inflated root, not to this widget.
 */
package io.zalsarix.feature.coin.impl.presentation.aml.verification.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import extensions.ViewClicks
import wallet.WalletData
import databinding.WalletChooseBinding
import images.ImageLoader

class WalletChooseWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot set to true, the inflated layout is added as a child of this LinearLayout
     * as soon as the widget is built.
     */
    private val binding = WalletChooseBinding.inflate(LayoutInflater.from(context), this, true)

    // Attach handling is skipped in the layout editor preview
    override fun onAttachedToWindow() {
        if (!isInEditMode) super.onAttachedToWindow()
    }

    /**
     * The listener is attached to the inflated root, which is the same view whose clickable flag
     * setWidgetClickable changes.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        ViewClicks.setClickListener(binding.root, l)
    }

    fun setWallet(wallet: WalletData) {
        binding.titleText.text = wallet.title
        binding.subtitleText.text = wallet.subtitle
        binding.colorView.background.setTint(wallet.tint)
        ImageLoader.load(binding.iconImage, wallet.icon)
    }

    fun setWidgetClickable(clickable: Boolean) {
        binding.root.isClickable = clickable
    }
}
