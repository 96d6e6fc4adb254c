/*
 * Shows one, two or three asset action buttons, picked by the size of the list passed to
 * setActions, and reports taps through buttonClickListener. Each call swaps in a freshly inflated
 * binding layout as the only child, so the earlier layout and its click handlers are dropped.
 * Labels and icons for the one- and two-button layouts come from two lazily built maps keyed by
 * action. The three-button layout only wires up clicks.
 */
package io.zalsarix.lib.core.ui.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import bindings.SingleActionBinding
import bindings.ThreeActionsBinding
import bindings.TwoActionsBinding
import clicks.setOnClick
import graphics.DrawableLoader
import assets.AssetAction
import res.Drawables
import res.ErrorMessages

class ActionButtonLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read at click time, so it can be set before or after setActions; when it is null, taps do
     * nothing.
     */
    var buttonClickListener: ((AssetAction) -> Unit)? = null

    /**
     * Built on first use; an action with no entry in this map makes the !! lookups below throw
     * NullPointerException.
     */
    private val iconsMap: Map<AssetAction, Int> by lazy {
        hashMapOf(
            AssetAction.BUY to Drawables.icBuy,
            AssetAction.SELL to Drawables.icSell,
            AssetAction.SEND to Drawables.icSend
        )
    }
    /**
     * Strings are resolved against context on first access and are not reloaded afterwards.
     */
    private val textsMap: Map<AssetAction, String> by lazy {
        hashMapOf(
            AssetAction.BUY to context.getString(ErrorMessages.buy),
            AssetAction.SELL to context.getString(ErrorMessages.sell),
            AssetAction.SEND to context.getString(ErrorMessages.send)
        )
    }

    /**
     * An empty list clears the children and hides the view. A size above three throws
     * IllegalStateException from error after the old children are already removed. For
     * listOf(SELL, SEND) the two-button layout shows SELL first and SEND second.
     */
    fun setActions(actionsList: List<AssetAction>) {
        val inflater = LayoutInflater.from(context)

        if (actionsList.isNotEmpty()) {
            if (childCount > 0) {
                removeAllViews()
            }
            val view: View = when (actionsList.size) {
                1 -> createSingleActionView(inflater, actionsList[0])
                2 -> createTwoActionView(inflater, actionsList)
                3 -> createThreeActionView(inflater)
                else -> error("Unexpected asset actions calculation")
            }
            addView(view)
            visibility = View.VISIBLE
        } else {
            if (childCount > 0) {
                removeAllViews()
            }
            visibility = View.GONE
        }
    }

    private fun createTwoActionView(
        inflater: LayoutInflater, actions: List<AssetAction>,
    ): View {
        val binding = TwoActionsBinding.inflate(inflater)
        binding.firstText.text = textsMap[actions[0]]
        binding.firstIcon.setImageDrawable(DrawableLoader.load(context, iconsMap[actions[0]]!!))
        bindActionClick(binding.firstButton, actions[0])

        binding.secondText.text = textsMap[actions[1]]
        binding.secondIcon.setImageDrawable(DrawableLoader.load(context, iconsMap[actions[1]]!!))
        bindActionClick(binding.secondButton, actions[1])
        return binding.root
    }

    private fun createSingleActionView(
        inflater: LayoutInflater, action: AssetAction,
    ): View {
        val binding = SingleActionBinding.inflate(inflater)
        binding.text.text = textsMap[action]
        binding.icon.setImageDrawable(DrawableLoader.load(context, iconsMap[action]!!))
        bindActionClick(binding.button, action)
        return binding.root
    }

    /**
     * Buttons are tied to BUY, SELL and SEND by fixed view, and no text or icon is set here.
     */
    private fun createThreeActionView(inflater: LayoutInflater): View {
        val binding = ThreeActionsBinding.inflate(inflater)
        bindActionClick(binding.buttonBuy, AssetAction.BUY)
        bindActionClick(binding.buttonSell, AssetAction.SELL)
        bindActionClick(binding.buttonSend, AssetAction.SEND)
        return binding.root
    }

    private fun bindActionClick(view: View, action: AssetAction) {
        setOnClick(view) {
            buttonClickListener?.invoke(action)
        }
    }
}
