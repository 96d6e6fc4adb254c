/*
 * Shows a seller a six-second countdown of waiting-circle icons, then reveals an agree checkbox
 * and a send button that opens a confirmation dialog; confirming asks the view model to refresh
 * the deal. The lateinit viewModel is read by observeViewModel in onCreate and by onStart, so
 * onInitViews must have assigned it by then. Each deal emitted through LiveData replaces the held
 * deal and either finishes the screen, keeps waiting, or stops polling and opens a rating dialog.
 * Polling runs only between onStart and onStop, and the icon timer only between onResume and
 * onPause.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import io.totalcoin.feature.network.api.di.NetworkComponent
import io.totalcoin.feature.otc.impl.R
import io.totalcoin.feature.otc.impl.data.OtcApi
import io.totalcoin.feature.otc.impl.data.confirmation.ExtraTransferConfirmationRepositoryImpl
import io.totalcoin.feature.otc.impl.offerdetails.OfferDetailsRepository
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity
import io.totalcoin.feature.otc.impl.presentation.chat.view.ChatActivity
import io.totalcoin.feature.otc.impl.presentation.trade.confirmation.seller.view.dialog.ConfirmActionDialog
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.RateDealDialog
import io.totalcoin.lib.core.base.component.AppComponent
import io.totalcoin.lib.core.base.data.pojo.NotificationModel
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser
import io.totalcoin.lib.core.base.di.FeatureProvider
import io.totalcoin.lib.core.base.support.DeviceUtils
import io.totalcoin.lib.core.base.support.NumberFormatter
import io.totalcoin.lib.core.ui.util.ViewHelper
import io.totalcoin.lib.core.ui.widgets.button.FlowButton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Activity for confirming a crypto sell deal in safe mode.
 * Shows a waiting animation first; after the animation finishes the user
 * gets the controls to agree to the transfer and send the crypto.
 */
class ExtraTransferConfirmationActivity : BaseOtcActivity(), ConfirmActionDialog.ConfirmListener {

    companion object {
        @JvmStatic
        fun start(context: Context, otcDeal: OtcDeal) {
            // Built from the caller's context, so the deal travels to the new activity only as a
            // parcelable extra.
            val intent = Intent(context, ExtraTransferConfirmationActivity::class.java)
            intent.putExtra(EXTRA_DEAL, otcDeal)
            // With SINGLE_TOP, an instance already on top of the task is reused rather than
            // stacked a second time.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            context.startActivity(intent)
        }

        private const val EXTRA_DEAL = "EXTRA_OTC_DEAL"
        /**
         * Total countdown length in milliseconds; it must match the six icons below, one per whole
         * second left.
         */
        private const val ANIMATION_DURATION = 6000L
        /**
         * Saved-state key that lets a recreated activity skip the countdown once it has already
         * finished.
         */
        private const val EXTRA_ANIMATION_SHOW_STATUS = "extra_animation_show_status"

        /**
         * Index i is shown while i whole seconds remain, so the list plays from its last drawable
         * to its first.
         */
        private val waitingCircleIcons = intArrayOf(
            R.drawable.ic_waiting_circles_1_vector,
            R.drawable.ic_waiting_circles_2_vector,
            R.drawable.ic_waiting_circles_3_vector,
            R.drawable.ic_waiting_circles_4_vector,
            R.drawable.ic_waiting_circles_5_vector,
            R.drawable.ic_waiting_circles_6_vector
        )
    }

    // region ================ Fields ================

    private lateinit var otcDeal: OtcDeal

    private lateinit var animationImageView: ImageView
    private lateinit var animationLayout: FrameLayout
    private lateinit var agreeControlsLayout: LinearLayout
    private lateinit var animationTimer: CountDownTimer
    private lateinit var sendBtcButton: FlowButton
    private lateinit var progressBar: ProgressBar
    private lateinit var checkBox: CheckBox

    /**
     * Set only by the timer's onFinish or restored from saved state; it decides whether onResume
     * restarts the timer and whether initViews shows the agree controls at once.
     */
    private var animationFinished = false

    private lateinit var viewModel: SafeConfirmViewModel

    // endregion

    // region ================ Lifecycle ================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so otcDeal is already set when the base class starts; a
        // missing extra throws before anything is shown.
        readIntentDeal()

        super.onCreate(savedInstanceState)

        initViews(savedInstanceState)
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()

        // Polling restarts on every onStart and is cancelled in onStop, so deal updates are
        // fetched only while the screen is visible.
        viewModel.schedulePoll(otcDeal.dealId)
    }

    override fun onResume() {
        super.onResume()

        if (!animationFinished) {
            // CountDownTimer.start always begins again from the full 6000 ms, so a countdown
            // interrupted by onPause replays from the first icon.
            animationTimer.start()
        }
    }

    override fun onStop() {
        super.onStop()

        viewModel.cancelPolling()
    }

    override fun onPause() {
        super.onPause()

        // Cancelling stops the ticks and prevents onFinish from firing while the activity is
        // paused.
        animationTimer.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored so that after rotation initViews goes straight to the agree controls instead of
        // replaying the countdown.
        outState.putBoolean(EXTRA_ANIMATION_SHOW_STATUS, animationFinished)
    }

    // endregion

    // region ================ BaseSupportActivity ================

    override fun getLayoutId() = R.layout.activity_extra_transfer_confirmation

    override fun getTitleText(): String {
        return getString(R.string.otc_section_sell)
    }

    /**
     * Open the deal chat
     */
    override fun onChatClicked() {
        ChatActivity.start(this, otcDeal.dealId)
    }

    override fun onInitViews() {
        super.onInitViews()

        // A Retrofit instance is built for this activity from the network feature's OTC base URL,
        // user HTTP client and converter; the RxJava2 adapter lets OtcApi methods return Rx types.
        val networkApi = FeatureProvider.getFeature(this, NetworkComponent::class.java)

        val converterFactory = networkApi.converterFactory
        val urlProducer = networkApi.urlProducer

        val baseRetrofitBuilder = Retrofit.Builder()
            .baseUrl(urlProducer.otcUrl)
            .client(networkApi.userHttpClient)
            .addConverterFactory(converterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        val baseRetrofit = baseRetrofitBuilder.build()
        val otcApi: OtcApi = baseRetrofit.create(OtcApi::class.java)

        // The AppComponent storage object serves as the schedulers provider for both the
        // repository and the view model factory.
        val rxSchedulersProvider = FeatureProvider.getFeature(this, AppComponent::class.java).storage
        val requestRepeater = networkApi.requestRepeater

        val confirmTransferRepository: OfferDetailsRepository =
            ExtraTransferConfirmationRepositoryImpl(
                otcApi,
                requestRepeater,
                rxSchedulersProvider
            )

        val confirmFactory = SafeConfirmViewModelFactory(
            confirmTransferRepository,
            rxSchedulersProvider
        )

        // ViewModelProviders returns the existing SafeConfirmViewModel for this activity across
        // configuration changes; the factory is used only when none exists yet.
        viewModel = ViewModelProviders
            .of(this, confirmFactory)
            .get(SafeConfirmViewModel::class.java)
    }

    override fun onConfirmed() {
        // Called by ConfirmActionDialog; the refreshed deal comes back through the deal LiveData
        // into applyDealStatus.
        viewModel.refreshDeal(otcDeal.dealId)
    }

    override fun showPush(notificationModel: NotificationModel) {
        // Notifications for other deals get the base handling unchanged and cause no reload.
        if (otcDeal.dealId != notificationModel.dealId) {
            super.showPush(notificationModel)
            return
        }

        // A new message only adds 1 to the chat badge, status subtypes reload the deal without
        // showing the push, and any other subtype for this deal is both shown and reloaded.
        when (notificationModel.subType) {
            "deal_new_message" -> updateChatBadge(1)

            "deal_canceled",
            "deal_dispute",
            "deal_confirm_transfer",
            "deal_completed" -> viewModel.loadDeal(otcDeal.dealId)

            else -> {
                super.showPush(notificationModel)
                viewModel.loadDeal(otcDeal.dealId)
            }
        }
    }

    // endregion

    // region ================ Internal Methods ================

    /**
     * Try read [OtcDeal] sended with intent
     */
    private fun readIntentDeal() {
        // getParcelableExtra yields null when the extra is absent, and the elvis turns that into
        // an immediate NullPointerException.
        otcDeal = intent?.getParcelableExtra<OtcDeal>(EXTRA_DEAL)
            ?: throw NullPointerException("null cannot be cast to non-null type io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal")
    }

    /**
     * Init activity views
     */
    private fun initViews(savedInstanceState: Bundle?) {
        // Restored before the views are bound so the check below can reveal the agree controls
        // without waiting for the timer.
        savedInstanceState?.let {
            animationFinished = it.getBoolean(EXTRA_ANIMATION_SHOW_STATUS)
        }

        animationImageView = findViewById(R.id.animation_image_view)
        animationLayout = findViewById(R.id.animation_layout)
        agreeControlsLayout = findViewById(R.id.agree_layout)
        progressBar = findViewById(R.id.progress_bar)
        sendBtcButton = findViewById(R.id.send_crypto_button)
        checkBox = findViewById(R.id.agree_check_box)

        if (animationFinished) {
            showAgreeControls()
        }

        // The nullable lookup lets a layout without this view skip showing the fiat amount.
        val dealSumTextView = findViewById<TextView?>(R.id.deal_sum_text_view)
        dealSumTextView?.text = NumberFormatter.formatFiat(otcDeal.amount, otcDeal.currency)

        // Tablets tick every 1000 ms and other devices every 500 ms; the icon still follows whole
        // seconds left, so the shorter interval only catches each second boundary sooner.
        val timerDelay = if (DeviceUtils.isTablet()) 1000L else 500L

        // Created here but started only in onResume, and only while animationFinished is false.
        animationTimer = object : CountDownTimer(ANIMATION_DURATION, timerDelay) {
            override fun onFinish() {
                showAgreeControls()
                // Set after the controls appear, so a later onResume does not start the countdown
                // again.
                animationFinished = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // The index is the whole seconds left, so 5400 ms shows icon 5 and 400 ms shows
                // icon 0. Six icons cover the 6000 ms duration (the first tick, at the full 6000 ms,
                // shows the last one), so changing ANIMATION_DURATION needs a matching icon count.
                val index = minOf((millisUntilFinished / 1000).toInt(), waitingCircleIcons.size - 1)

                val currentDrawable = ViewHelper.getDrawable(this@ExtraTransferConfirmationActivity, waitingCircleIcons[index])
                // When no drawable is returned, the previous icon stays on screen.
                currentDrawable?.let {
                    animationImageView.setImageDrawable(it)
                }
            }
        }

        val checkBoxChangeAction =
            CompoundButton.OnCheckedChangeListener { _, isChecked -> updateAgreeState(isChecked) }
        // Only this listener changes the send button's enabled state, so until the first toggle
        // the button keeps its state from the layout.
        checkBox.setOnCheckedChangeListener(checkBoxChangeAction)

        // The click only opens the dialog; the deal is refreshed later in onConfirmed.
        sendBtcButton.setOnClickListener { ConfirmActionDialog.show(this) }
        sendBtcButton.text = getString(R.string.otc_safe_transfer_send_btc, otcDeal.cryptoCurrency)

        val agreeHintTextView = findViewById<TextView>(R.id.agree_hint_text_view)
        agreeHintTextView.text = getString(R.string.otc_safe_agree_to_transfer, otcDeal.cryptoCurrency)
    }

    /**
     * Observe view model states
     */
    private fun observeViewModel() {
        // All three observers are tied to this activity's lifecycle and receive updates only while
        // it is started.
        viewModel.loading.observe(this, Observer {
            setLoading(it)
        })

        viewModel.error.observe(this, Observer {
            onError(it)
        })

        viewModel.deal.observe(this, Observer {
            applyDealStatus(it)
        })
    }

    /**
     * Apply new deal status: close activity on final statuses, ask for rate when completed,
     * otherwise do nothing and wait to next status change
     */
    private fun applyDealStatus(deal: OtcDeal) {
        // The held deal is replaced first, so the chat, counterparty and rating code read the
        // latest data.
        otcDeal = deal

        // Statuses are matched as exact strings: DISPUTE closes silently, CANCELLED and FAILED
        // show a toast before closing, and an unexpected value such as a lowercase status falls
        // into the unknown-status branch.
        when (deal.status) {
            "DISPUTE" -> finish()
            "CANCELLED" -> {
                showToast(R.string.otc_deal_canceled)
                finish()
            }
            "CONFIRMED_TRANSFER" -> { /* Do nothing */ }
            "COMPLETED" -> onDealCompleted()
            "FAILED" -> {
                showToast(R.string.otc_deal_failed)
                finish()
            }
            else -> {
                showToast(R.string.otc_unknown_status)
                finish()
            }
        }
    }

    /**
     * Action when deal completed - Ask user for rate
     */
    private fun onDealCompleted() {
        // Polling stops so no further deal updates arrive while the rating dialog is open.
        viewModel.cancelPolling()

        val userId = getCounterparty().id
        // An empty string is passed when the deal has no previous review.
        val reviewText = otcDeal.previousReview?.reviewText ?: ""

        RateDealDialog.show(this, "SELL", otcDeal.dealId, userId, reviewText, true)
    }

    /**
     * Return deal counterparty based on deal respondent - if current user is respondent then return initiator
     * else return respondent
     */
    private fun getCounterparty(): OtcUser {
        return if (otcDeal.respondent.isCurrentUser) {
            otcDeal.initiator
        } else {
            otcDeal.respondent
        }
    }

    /**
     * Update activity controls state
     */
    private fun setLoading(isLoading: Boolean) {
        // While a request runs, the send button is hidden and the checkbox disabled, so the dialog
        // cannot be reopened and agreement cannot change until loading ends.
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE

        sendBtcButton.visibility = if (isLoading) View.GONE else View.VISIBLE
        checkBox.isEnabled = !isLoading
    }

    /**
     * Show controls for user agree transfer
     */
    private fun showAgreeControls() {
        animationLayout.visibility = View.GONE
        agreeControlsLayout.visibility = View.VISIBLE
    }

    /**
     * Update send button depending form user selection status
     */
    private fun updateAgreeState(isChecked: Boolean) {
        // The border turns blue when checked and gray when unchecked, matching the enabled state
        // of the send button.
        sendBtcButton.isEnabled = isChecked

        if (isChecked) {
            agreeControlsLayout.background = ViewHelper.getDrawable(this, R.drawable.background_transparent_blue_border)
        } else {
            agreeControlsLayout.background = ViewHelper.getDrawable(this, R.drawable.background_transparent_gray_border)
        }
    }

    // endregion
}
