/*
 * Shows an order that could not be created. It fills the screen from the view model's live data
 * and turns its buttons into navigation. onCreate sets the binding as content, then wires the
 * toolbar and clicks, then starts observing. Every observer is bound to this activity's lifecycle.
 * The launcher passes the order and error text as intent extras, and a request on openExchange
 * hands the user to the exchange screen and closes this one.
 */
package io.zalsarix.feature.coin.impl.presentation.exchange.error

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import c40.ViewClicks
import com.squareup.picasso.Picasso
import io.zalsarix.feature.coin.impl.presentation.exchange.CoinsExchangeActivity
import ki.ErrorOrderBinding
import l40.BaseActivity
import p40.ImageUrl
import r00.PushRouter
import ak.CoinSide
import ak.NewOrder
import w30.ServiceLocator
import w40.ImagePlaceholders
import wk.ExitConfirmation
import zj.ErrorOrderViewModel

class ErrorOrderCreationActivity : BaseActivity() {

    /**
     * Built lazily without locking, because it is first read on the main thread in onCreate by
     * setContentView, before any listener or observer touches it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ErrorOrderBinding.inflate(layoutInflater)
    }
    private val viewModel: ErrorOrderViewModel by viewModels { ErrorOrderViewModel.factory() }

    companion object Launcher {
        /**
         * Extras go in under the keys "EXTRA_NEW_ORDER" and "EXTRA_ERROR_MESSAGE"; no intent flags
         * are set, so this screen is pushed on top of the caller.
         */
        fun launch(context: Context, newOrder: NewOrder, errorText: String) {
            val intent = Intent(context, ErrorOrderCreationActivity::class.java)
            intent.putExtra("EXTRA_NEW_ORDER", newOrder)
            intent.putExtra("EXTRA_ERROR_MESSAGE", errorText)
            context.startActivity(intent)
        }
    }

    private fun observeViewModel() {

        val placeholder = ImagePlaceholders.PLACEHOLDER

        viewModel.orderInfo.observe(this) { orderInfo ->
            binding.titleText.text = orderInfo.title
            Picasso.get()
                .load(ImageUrl.parse(orderInfo.imageUrl))
                .e()
                .c(placeholder)
                .j(placeholder)
                .into(binding.primaryCoinImage)
        }

        viewModel.secondaryOrderInfo.observe(this) { orderInfo ->
            Picasso.get()
                .load(ImageUrl.parse(orderInfo.imageUrl))
                .e()
                .c(placeholder)
                .j(placeholder)
                .into(binding.secondaryCoinImage)
        }

        viewModel.errorText.observe(this) { text ->
            if (text.isEmpty()) {
                binding.errorTitle.visibility = View.GONE
                binding.errorMessage.visibility = View.GONE
            } else {
                binding.errorTitle.visibility = View.VISIBLE
                binding.errorMessage.visibility = View.VISIBLE
                binding.errorMessage.text = text
            }
        }

        viewModel.openExchange.observe(this) { request ->
            CoinsExchangeActivity.launcher.start(
                this,
                CoinSide(
                    request.fromCoin,
                    request.fromAmount,
                    request.fromNetwork
                ),
                CoinSide(
                    request.toCoin,
                    request.toAmount,
                    request.toNetwork
                ),
                request.amount
            )
            // Closing here keeps the error screen out of the back stack once the exchange screen
            // opens.
            finish()
        }

        viewModel.title.observe(this) { text ->
            binding.titleText.text = text
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun setupClickListeners() {
        ViewClicks.click(binding.exitButton) {
            ServiceLocator
                .get(this@ErrorOrderCreationActivity, ExitConfirmation::class.java)
                .get()
                .show(this@ErrorOrderCreationActivity, false)

            // finish runs right after show returns, without waiting for any answer from the
            // confirmation.
            finish()
        }

        ViewClicks.click(binding.openButton) {
            val router = ServiceLocator
                .get(this@ErrorOrderCreationActivity, PushRouter::class.java)
                .get()

            // The router is looked up on each click, and this screen closes right after open is
            // called.
            router.open()

            finish()
        }

        ViewClicks.click(binding.retryButton) {
            // The screen stays open; any new result reaches the views only through the observers
            // above.
            viewModel.retry()
        }
    }

    private fun initToolbar() {
        // Sends the toolbar arrow through the dispatcher so it acts like system back, including
        // any registered callbacks.
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initToolbar()
        setupClickListeners()
        observeViewModel()
    }
}
