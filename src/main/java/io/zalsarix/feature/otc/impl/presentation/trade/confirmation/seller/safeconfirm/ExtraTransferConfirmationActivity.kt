/*
 * Runs a seller-side confirmation screen for an OTC deal passed in the launching intent. A
 * six-second frame countdown plays once, then reveals the deal details, where ticking the checkbox
 * enables the confirm button. The deal is read from the intent before the base class's onCreate
 * and is then replaced by each deal the view model emits; its status decides whether the screen
 * stays open, opens trade details or finishes. Polling runs between onStart and onStop, and the
 * countdown runs while resumed until it has finished once; that finished flag survives recreation
 * through the saved state bundle.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.confirmation.seller.safeconfirm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels

import c40.onClick

import io.zalsarix.feature.otc.impl.presentation.chat.view.ChatActivity

import k30.NetworkState

import p40.DrawableLoader

import rv.TradeLauncher

import t30.AmountFormatter

import ts.OtcDeal

import us.BaseChatActivity

import xu.DealViewModel

import z40.PushNotification

import zu.TradeNavigator

import tq.DrawableIds
import tq.LayoutIds
import tq.StringIds
import tq.ViewIds

class ExtraTransferConfirmationActivity : BaseChatActivity(),
    TradeNavigator.TradeConfirmListener {
    /**
     * Set from the intent in loadDeal and overwritten by every dealState emission, so later
     * deal.id() calls use the latest deal received.
     */
    private lateinit var deal: OtcDeal

    private val viewModel by viewModels<DealViewModel>(factoryProducer = { DealViewModel.factory() })

    private lateinit var imageView: ImageView

    private lateinit var animationFrame: FrameLayout

    private lateinit var dealDetailsLayout: LinearLayout

    private lateinit var countdownTimer: CountDownTimer

    private lateinit var confirmButton: Button

    private lateinit var progressBar: ProgressBar

    private lateinit var confirmCheckBox: CheckBox

    /**
     * True once the countdown has finished, or when restored as finished; onResume checks it
     * before restarting the timer.
     */
    private var animationShown = false

    companion object {
        /**
         * Total countdown in ms; the first tick arrives with about 6000 ms left, giving index
         * 6000/1000 = 6, which onTick clamps to the last of the six frames.
         */
        private const val ANIMATION_TIME = 6000L

        private val ANIMATION_IMAGES = intArrayOf(
            DrawableIds.countdownFrame0,
            DrawableIds.countdownFrame1,
            DrawableIds.countdownFrame2,
            DrawableIds.countdownFrame3,
            DrawableIds.countdownFrame4,
            DrawableIds.countdownFrame5,
        )

        const val EXTRA_ANIMATION_SHOW_STATUS = "extra_animation_show_status"

        const val EXTRA_OTC_DEAL = "EXTRA_OTC_DEAL"

        @JvmStatic
        fun start(context: Context, deal: OtcDeal) {
            val intent = Intent(context, ExtraTransferConfirmationActivity::class.java).apply {
                putExtra(EXTRA_OTC_DEAL, deal)
                // With this flag, an instance already at the top of the stack is reused instead of
                // a second one being created.
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so deal is already set if the base class's onCreate calls
        // back into this activity; a missing extra throws here.
        loadDeal()
        super.onCreate(savedInstanceState)

        initViews(savedInstanceState)
        observeViewModel()
    }

    override fun onStart() {
        super.onStart()
        viewModel.startPolling(deal.id())
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopPolling()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(
            EXTRA_ANIMATION_SHOW_STATUS,
            animationShown
        )
    }

    override fun onResume() {
        super.onResume()
        // onPause cancels the timer, so each resume restarts it from the full ANIMATION_TIME and
        // partial progress is lost.
        if (!animationShown) {
            countdownTimer.start()
        }
    }

    override fun onPause() {
        super.onPause()
        countdownTimer.cancel()
    }

    override fun getLayoutId(): Int {
        return LayoutIds.activityExtraTransferConfirmation
    }

    override fun getTitleText(): String {
        return getString(StringIds.extraTransferConfirmationTitle)
    }

    /**
     * The refresh action asks the view model to confirm the transfer for this deal rather than
     * just reloading it.
     */
    override fun onRefresh() {
        viewModel.confirmTransfer(deal.id())
    }

    override fun openChat() {
        ChatActivity.startChat(this, deal.id())
    }

    override fun onNotification(notificationModel: PushNotification) {
        // Notifications for other deals get the base handling only.
        if (deal.id() != notificationModel.dealId()) {
            super.onNotification(notificationModel)
            return
        }
        when (notificationModel.type()) {
            "deal_new_message" -> {
                showChatBadge(true)
            }

            "deal_canceled" -> {
                viewModel.refreshDeal(deal.id())
            }

            "deal_dispute" -> {
                viewModel.refreshDeal(deal.id())
            }

            "deal_confirm_transfer" -> {
                viewModel.refreshDeal(deal.id())
            }

            "deal_completed" -> {
                viewModel.refreshDeal(deal.id())
            }

            else -> {
                super.onNotification(notificationModel)
                viewModel.refreshDeal(deal.id())
            }
        }
    }

    private fun initViews(savedInstanceState: Bundle?) {
        // A restored true flag shows the details at once and keeps onResume from starting the
        // timer.
        savedInstanceState?.run {
            animationShown = getBoolean(EXTRA_ANIMATION_SHOW_STATUS)
        }
        imageView = findViewById(ViewIds.animationImage)
        animationFrame = findViewById(ViewIds.animationFrame)
        dealDetailsLayout = findViewById(ViewIds.dealDetailsLayout)
        progressBar = findViewById(ViewIds.progressBar)
        confirmButton = findViewById(ViewIds.confirmButton)
        confirmCheckBox = findViewById(ViewIds.confirmCheckBox)

        if (animationShown) {
            showDealDetails()
        }

        val decimal = deal.amount()
        findViewById<TextView>(ViewIds.amountText)?.run {
            text = AmountFormatter.format(decimal, deal.currency())
        }

        // With 500 ms ticks, the frame index still comes from whole seconds left, so 5500 and 5000
        // ms both show frame 5 and each frame is drawn twice.
        val countdownTime = if (NetworkState.isSlowAnimation()) 1000L else 500L

        // Shows one frame per remaining second, then reveals the deal details.
        countdownTimer = object : CountDownTimer(ANIMATION_TIME, countdownTime) {
            override fun onTick(millisUntilFinished: Long) {
                DrawableLoader.load(
                    this@ExtraTransferConfirmationActivity,
                    ANIMATION_IMAGES[(millisUntilFinished / 1000).toInt().coerceAtMost(ANIMATION_IMAGES.size - 1)]
                )?.let { drawable ->
                    imageView.setImageDrawable(drawable)
                }
            }

            override fun onFinish() {
                showDealDetails()
                // Saved in onSaveInstanceState, so the animation is not replayed after recreation.
                animationShown = true
            }
        }

        confirmCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            setConfirmEnabled(isChecked)
        }
        // The click passes this activity to TradeNavigator.show; the activity also implements
        // TradeConfirmListener.
        confirmButton.onClick { TradeNavigator.show(this@ExtraTransferConfirmationActivity) }
        confirmButton.text = getString(StringIds.confirmButtonText, deal.displayValue())
        findViewById<TextView>(ViewIds.descriptionText).run {
            text = getString(StringIds.confirmDescription, deal.displayValue())
        }
    }

    private fun observeViewModel() {
        viewModel.loadingState().observe(this) { updateLoading(it) }
        viewModel.errorEvents().observe(this, ::onError)
        viewModel.dealState().observe(this) { handleDealStatus(it) }
    }

    private fun handleDealStatus(deal: OtcDeal) {
        // Stored before branching, so navigation and later calls use the newest deal even when the
        // screen then finishes.
        this.deal = deal
        // CONFIRMED_TRANSFER and DISPUTE leave the screen open, COMPLETED opens trade details, and
        // CANCELLED or FAILED show a message and finish.
        when (deal.status()) {
            "CONFIRMED_TRANSFER" -> {
                return
            }

            "COMPLETED" -> {
                openTradeDetails()
                return
            }

            "CANCELLED" -> {
                showMessage(StringIds.dealCancelled)
                finish()
                return
            }

            "FAILED" -> {
                showMessage(StringIds.dealFailed)
                finish()
                return
            }

            "DISPUTE" -> {
                return
            }
        }

        // Reached only for statuses that none of the branches above matched.
        showMessage(StringIds.unexpectedDealStatus)
        finish()
    }

    private fun updateLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }

        confirmButton.visibility = if (isLoading) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Locks the checkbox while loading, so the confirm button's enabled state cannot change
        // mid-request.
        confirmCheckBox.isEnabled = !isLoading
    }

    private fun loadDeal() {
        val intentDeal = intent?.let {
            // When NetworkState.isTiramisuOrAbove() is true, the class-typed overload is used;
            // otherwise the reified generic form is used.
            if (NetworkState.isTiramisuOrAbove()) {
                it.getParcelableExtra(EXTRA_OTC_DEAL, OtcDeal::class.java)
            } else {
                it.getParcelableExtra<OtcDeal>(EXTRA_OTC_DEAL)
            }
        }
        // Throws IllegalStateException if the intent or the extra is missing.
        deal = checkNotNull(intentDeal)
    }

    private fun showDealDetails() {
        animationFrame.visibility = View.GONE
        dealDetailsLayout.visibility = View.VISIBLE
    }

    private fun openTradeDetails() {
        // Polling stops before leaving, so no further deal updates reach handleDealStatus from
        // this screen.
        viewModel.stopPolling()

        TradeLauncher.start(
            fragmentActivity = this,
            dealType = "SELL",
            deal = deal,
            fromConfirm = true
        )
    }

    private fun setConfirmEnabled(checked: Boolean) {
        // The checkbox state drives both the button's enabled state and the details background.
        confirmButton.isEnabled = checked

        if (checked) {
            dealDetailsLayout.background = DrawableLoader.load(this, DrawableIds.dealDetailsActiveBackground)
        } else {
            dealDetailsLayout.background = DrawableLoader.load(this, DrawableIds.dealDetailsInactiveBackground)
        }
    }
}
