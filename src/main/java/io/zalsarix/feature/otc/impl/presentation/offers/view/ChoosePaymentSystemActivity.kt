/*
 * Lets the user pick a payment system for a new offer. Selection and help callbacks from the list
 * fragment arrive through the listener interface this activity implements. A selection goes
 * through OffersViewModel.checkVerification, and offer creation opens only when that callback
 * hands back a level. The view model is activity-scoped, so the fragment's activityViewModels
 * lookup reaches the same instance. Errors, messages and verification statuses are observed for
 * the activity's lifetime.
 */
package io.zalsarix.feature.otc.impl.presentation.offers.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import c40.ViewClicks
import sr.ChoosePaymentSystemBinding
import sl.VerificationNavigator
import tq.StringIds
import ts.PaymentSystem
import au.HelpDialog
import w30.ServiceLocator
import xt.OffersBaseActivity
import xt.OffersViewModel

internal class ChoosePaymentSystemActivity : OffersBaseActivity(),
    PaymentSystemListFragment.PaymentSystemListener {

    companion object Launcher {
        private const val EXTRA_CRYPTO = "EXTRA_CRYPTO"

        fun launch(context: Context, cryptoCode: String) {
            val intent = Intent(context, ChoosePaymentSystemActivity::class.java)
            intent.putExtra(EXTRA_CRYPTO, cryptoCode)
            context.startActivity(intent)
        }
    }

    /**
     * Inflated on first access in onCreate. No locking is needed because activity code touches it
     * only on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ChoosePaymentSystemBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<OffersViewModel> { OffersViewModel.factory() }

    override fun onHelpClicked() {
        HelpMessageActivity.start(
            this,
            getString(StringIds.helpTitle),
            getString(StringIds.helpMessage)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initToolbar()
        setupClickListeners()
        observeViewModel()
    }

    override fun onPaymentSystemSelected(paymentSystem: PaymentSystem) {
        // Offer creation starts inside the callback, so it waits for the check and takes its level
        // from it.
        viewModel.checkVerification { level ->
            OtcCreateOfferActivity.startCreating(this, paymentSystem, level)
        }
    }

    private fun observeViewModel() {
        viewModel.errors().observe(this) {
            onError(it)
        }
        viewModel.messages().observe(this) {
            getMessenger().showMessage(it)
        }
        // Opens the verification flow for the emitted status
        viewModel.verificationStatus().observe(this) { status ->
            ServiceLocator.get(this, VerificationNavigator::class.java).navigator().open(this, status)
        }
    }

    private fun setupClickListeners() {
        // Hidden with GONE so the hint frees its layout space. Nothing records this, so the hint
        // shows again whenever the layout is re-inflated.
        ViewClicks.onClick(binding.closeHintButton) {
            binding.hintContainer.visibility = View.GONE
        }

        ViewClicks.onClick(binding.infoButton) {
            HelpDialog.show(
                this,
                getString(StringIds.infoTitle),
                getString(StringIds.infoMessage)
            )
        }
    }
}
