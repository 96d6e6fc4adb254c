/*
 * Shows an informational screen before an OTC offer is created, then sends the user on to the next
 * step. The launcher puts a crypto code and an optional payment system into the intent, and
 * onCreate reads them back. The continue button goes to the payment-system chooser when no payment
 * system was passed; otherwise it opens offer creation behind a KYC check. The presenter must be
 * set in initDependencies before onStart, because the lateinit access throws otherwise, and the
 * checkbox stores a preference through the session manager.
 */
package io.zalsarix.feature.otc.impl.presentation.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import attachments.AttachmentComponent
import base.BaseActivity
import chat.ChatComponent
import databinding.ActivityTradeInfoBinding
import di.ServiceLocator
import extensions.IntentExtras
import extensions.ViewClicks
import io.zalsarix.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity
import io.zalsarix.feature.otc.impl.presentation.offers.view.OtcCreateOfferActivity
import kyc.KycPresenter
import kyc.KycView
import kycnavigation.KycNavigationComponent
import payment.PaymentSystem
import platform.NetworkState
import session.SessionManager
import sessioncomponent.SessionModule
import verification.VerificationStatus

/**
 * Информационный экран перед созданием OTC-предложения.
 */
class TradeInfoActivity : BaseActivity(), KycView {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityTradeInfoBinding.inflate(layoutInflater)
    }
    private lateinit var presenter: KycPresenter
    /**
     * Stays null when the launching intent has no "EXTRA_CRYPTO" value.
     */
    private var cryptoCode: String? = null
    /**
     * Null when the launcher passed no payment system, and that null decides which branch
     * onContinueClick takes.
     */
    private var paymentSystem: PaymentSystem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initToolbar()
        setupListeners()
    }

    override fun onStart() {
        super.onStart()
        presenter.onViewStarted()
    }

    override fun onStop() {
        super.onStop()
        // isFinishing tells the presenter whether this stop ends the activity or only hides it.
        presenter.onViewStopped(isFinishing)
    }

    override fun initDependencies() {
        viewModel = ServiceLocator.getComponent(this, SessionModule::class.java)
            .sessionManager()
        val component = ServiceLocator.getMergedComponent(
            this, ChatComponent::class.java, AttachmentComponent::class.java
        )
        // Attaches the view right away, so the presenter can call showKycStatus back on this
        // activity.
        presenter = component.kycPresenter().apply { attachView(this@TradeInfoActivity) }
    }

    override fun onActiveChanged(active: Boolean) {
    }

    private fun setupListeners() {
        ViewClicks.setOnClick(binding.continueButton) { v: View -> onContinueClick() }
        binding.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            viewModel.preferences().setShowTradeInfo(!isChecked)
            viewModel.save()
        }
    }

    fun onContinueClick() {
        val currentPaymentSystem = paymentSystem
        if (currentPaymentSystem == null) {
            // Finishing after the launch means Back from the chooser does not return to this info
            // screen.
            ChoosePaymentSystemActivity.start(this, cryptoCode)
            finish()
        } else {
            // The block runs only if runWithKycCheck lets it; otherwise the presenter may report a
            // status through showKycStatus.
            presenter.runWithKycCheck {
                OtcCreateOfferActivity.startCreating(this@TradeInfoActivity, paymentSystem, cryptoCode)
                finish()
            }
        }
    }

    override fun showKycStatus(kycStatus: VerificationStatus) {
        ServiceLocator.getComponent(this, KycNavigationComponent::class.java).navigator()
            .openKyc(this, kycStatus)
    }

    private lateinit var viewModel: SessionManager

    private fun readIntentExtras() {
        val data = intent
        // Picks the typed getParcelableExtra on newer API levels and the untyped one on older
        // levels; the key must match the one written in start.
        paymentSystem = if (NetworkState.isAtLeastTiramisu()) {
            data.getParcelableExtra("OTC_PAYMENT_SYSTEM", PaymentSystem::class.java)
        } else {
            data.getParcelableExtra("OTC_PAYMENT_SYSTEM")
        }
        cryptoCode = IntentExtras.readString(data, "EXTRA_CRYPTO")
    }

    private fun initToolbar() {
        binding.toolbar.setNavigationOnClickListener { view: View -> onBackPressedDispatcher.onBackPressed() }
    }

    companion object {
        /** Выполняет запуск [TradeInfoActivity]. */
        @JvmStatic
        fun start(context: Context, cryptoCode: String, paymentSystem: PaymentSystem?) {
            val intent = Intent(context, TradeInfoActivity::class.java)
            intent.putExtra("EXTRA_CRYPTO", cryptoCode)
            // When the payment system is null the extra is left out, so readIntentExtras reads
            // null and Continue leads to the chooser.
            if (paymentSystem != null) {
                intent.putExtra("OTC_PAYMENT_SYSTEM", paymentSystem)
            }
            context.startActivity(intent)
        }
    }
}
