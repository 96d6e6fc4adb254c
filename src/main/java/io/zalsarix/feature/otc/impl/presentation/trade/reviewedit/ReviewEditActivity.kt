/*
 * Lets the user confirm or cancel an edit of an OTC deal. onCreate reads the section, deal and
 * rate from the launch intent, fills the views from the deal and then observes
 * OtcDealReviewViewModel. The ViewModel's loading state swaps the progress bar for the buttons,
 * and its success state closes the screen. Back presses do nothing, so the screen closes only on
 * success or cancel.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.reviewedit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import common.onClick
import common.stringExtra
import listeners.ClickListenerWrapper2
import compat.isTiramisuOrAbove
import activities.BaseActivity
import extensions.textValue
import bindings.ReviewEditBinding
import otc.R
import model.OtcDeal
import review.OtcDealReviewViewModel

internal class ReviewEditActivity : BaseActivity() {

    private val binding: ReviewEditBinding by lazy(LazyThreadSafetyMode.NONE) { ReviewEditBinding.inflate(layoutInflater) }
    /**
     * Back is swallowed so the user cannot leave without confirming or cancelling.
     */
    override fun onBackPressed() {
        // IGNORED
    }

    private val viewModel by viewModels<OtcDealReviewViewModel> { OtcDealReviewViewModel.factory() }

    private lateinit var otcSection: String
    private lateinit var otcDeal: OtcDeal
    /**
     * -1 stays when the rate extra is absent and is then passed unchanged to editDeal and
     * cancelDeal.
     */
    private var dealRate: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        readIntentExtras()
        setupViews()
        observeViewModel()
    }

    private fun readIntentExtras() {
        otcSection = intent.stringExtra("EXTRA_OTC_SECTION")
        val dealIntent = intent
        // The typed overload is only available since API 33.
        val deal: OtcDeal? = if (dealIntent != null) {
            if (isTiramisuOrAbove()) {
                dealIntent.getParcelableExtra("EXTRA_OTC_DEAL", OtcDeal::class.java)
            } else {
                dealIntent.getParcelableExtra<OtcDeal>("EXTRA_OTC_DEAL")
            }
        } else {
            null
        }
        // checkNotNull throws IllegalStateException when the deal extra is missing, so onCreate
        // fails without it.
        otcDeal = checkNotNull(deal)
        dealRate = intent.getIntExtra("EXTRA_DEAL_RATE", -1)
    }

    private fun observeViewModel() {
        viewModel.isLoading.observe(this, ::showLoading)
        viewModel.error.observe(this, ::onError)
        // Any emitted success value finishes the screen; its content is not inspected.
        viewModel.success.observe(this) { closeScreen() }
    }

    private fun setupViews() {
        // The checkbox is shown only for limited deals, but its checked state is sent with
        // editDeal even when hidden.
        binding.checkBox.visibility = if (otcDeal.limit.isUnlimited.not()) View.VISIBLE else View.GONE

        onClick(binding.confirmButton) {
            viewModel.editDeal(otcDeal.id, dealRate, binding.paymentDetails.textValue(), otcDeal.limit.value, binding.checkBox.isChecked)
        }

        binding.cancelButton.setOnClickListener(object : ClickListenerWrapper2() {
            override fun onSafeClick(view: View) {
                // cancelDeal is fired and the screen closes at once, without waiting for loading
                // or a result.
                viewModel.cancelDeal(otcDeal.id, dealRate)
                closeScreen()
            }
        })

        // Only "SELL" gets the withdrawal label; every other section, including "BUY", gets the
        // payout label.
        if (otcSection == "SELL")
            binding.actionLabel.setText(R.string.deal_review_edit_section_change_withdrawal)
        else binding.actionLabel.setText(R.string.deal_review_edit_section_change_payout)

        // Prefilled with the deal's payment method name, or empty when the deal has none.
        binding.paymentDetails.setText(otcDeal.paymentMethod?.name ?: "")
    }

    private fun closeScreen() {
        finish()
    }

    private fun showLoading(show: Boolean) {
        binding.progress.visibility = if (show) View.VISIBLE else View.GONE
        // Progress and buttons are mutually exclusive, so confirm and cancel cannot be tapped
        // again while a request is loading.
        binding.confirmButton.visibility = if (show) View.GONE else View.VISIBLE
        binding.cancelButton.visibility = if (show) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun start(context: Context, dealType: String, otcDeal: OtcDeal, rate: Int) {
            val intent = Intent(context, ReviewEditActivity::class.java)
            intent.putExtra("EXTRA_OTC_SECTION", dealType)
            intent.putExtra("EXTRA_OTC_DEAL", otcDeal)
            intent.putExtra("EXTRA_DEAL_RATE", rate)
            context.startActivity(intent)
        }
    }
}
