/*
 * Shows a created order as two coin rows whose titles, subtitles and icons come from the view
 * model, with a toggle that reveals or hides a details area. The expanded flag lives only in this
 * activity, and the toggle changes it only through setExpanded, which keeps the flag, the toggle
 * and the details container in step. onCreate sets the binding as content before wiring the
 * toolbar, views and observers.
 */
package io.zalsarix.feature.coin.impl.presentation.exchange.success

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import c40.ViewClicks
import ki.SuccessOrderBinding
import l40.BaseActivity
import p40.TextStyle
import p40.TextStyleBinder
import ak.NewOrder
import ck.SuccessOrderViewModel
import w30.ServiceLocator
import wk.ExitConfirmation

class SuccessOrderActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        SuccessOrderBinding.inflate(layoutInflater)
    }
    private val viewModel: SuccessOrderViewModel by viewModels { SuccessOrderViewModel.factory() }
    /**
     * Starts collapsed; as a plain field it is not kept, so a recreated activity starts collapsed
     * again.
     */
    private var expanded = false

    companion object Launcher {
        /**
         * Only the order goes into the extras, under "EXTRA_NEW_ORDER"; no error text is passed to
         * this screen.
         */
        fun launch(context: Context, newOrder: NewOrder) {
            val intent = Intent(context, SuccessOrderActivity::class.java)
            intent.putExtra("EXTRA_NEW_ORDER", newOrder)
            context.startActivity(intent)
        }
    }

    private fun observeViewModel() {
        viewModel.orderInfo.observe(this) { orderInfo ->
            binding.primaryTitle.text = orderInfo.title
            binding.primarySubtitle.text = orderInfo.subtitle

            // One Image style is shared by the row icon and the header icon, so both show the same
            // picture.
            val textStyle = TextStyle.Image(orderInfo.imageUrl)
            TextStyleBinder.bind(binding.primaryIcon, textStyle)
            TextStyleBinder.bind(binding.primaryHeaderIcon, textStyle)
        }

        viewModel.secondaryOrderInfo.observe(this) { orderInfo ->
            binding.secondaryTitle.text = orderInfo.title
            binding.secondarySubtitle.text = orderInfo.subtitle

            val textStyle = TextStyle.Image(orderInfo.imageUrl)
            TextStyleBinder.bind(binding.secondaryIcon, textStyle)
            TextStyleBinder.bind(binding.secondaryHeaderIcon, textStyle)
        }

        // The view model's errorText fills the info line here and is shown even when empty.
        viewModel.errorText.observe(this) { text ->
            binding.infoText.text = text
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun setupViews() {
        // Only the toggle's look is set here; the details container keeps its layout visibility
        // until the first toggle.
        binding.expandToggle.setExpanded(expanded)

        binding.expandToggle.setOnClickListener { toggleExpanded(it) }
        ViewClicks.click(binding.exitButton) {
            ServiceLocator
                .get(this@SuccessOrderActivity, ExitConfirmation::class.java)
                .get()
                .show(this@SuccessOrderActivity, false)

            // As on the error screen, finish runs right after the confirmation is shown.
            finish()
        }

    }

    private fun toggleExpanded(view: View) {
        // With expanded false, a click calls setExpanded(true) and details become VISIBLE; a
        // second click makes them INVISIBLE.
        setExpanded(!expanded)
    }

    private fun setExpanded(value: Boolean) {
        expanded = value
        binding.expandToggle.setExpanded(value)
        // INVISIBLE rather than GONE keeps the container's space, so the layout does not shift
        // when toggled.
        binding.detailsContainer.visibility = if (!value) View.INVISIBLE else View.VISIBLE
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initToolbar()
        setupViews()
        observeViewModel()
    }
}
