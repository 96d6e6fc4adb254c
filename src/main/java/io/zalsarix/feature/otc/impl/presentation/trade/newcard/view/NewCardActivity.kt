/*
 * An Activity where the user enters a card number and an optional holder name for one payment
 * system, then hands them to a presenter. parseIntent reads the payment system and an optional
 * cancellation time, builds the presenter and attaches this view. setupViews depends on those
 * values, so parseIntent must run first. The presenter receives start and stop events and calls
 * back to show the remaining time, disable or enable input, or report success. Typed text is saved
 * to the instance state and restored after the text watchers are attached, so the buttons reflect
 * the restored text.
 */
package io.zalsarix.feature.otc.impl.presentation.trade.newcard.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import bx.CardComponent
import c40.setOnClick
import com.squareup.picasso.Picasso
import k30.isAtLeastTiramisu
import l40.BaseActivity
import lv.NewCardPresenter
import lv.NewCardView
import mv.NewCardPresenterImpl
import p40.forEachView
import p40.readString
import p40.showKeyboard
import p40.textOf
import rq.ChatComponent
import sr.NewCardBinding
import tq.StringIds
import ts.PaymentSystem
import u30.TimeFormatter
import ur.AttachmentComponent
import w30.resolve
import w30.resolveSingle
import w40.ImageIds
import y30.ActionTileResources

internal class NewCardActivity : BaseActivity(), NewCardView {

    private lateinit var presenter: NewCardPresenter

    private lateinit var paymentSystem: PaymentSystem

    /**
     * Only a positive value shows the timer container and starts the presenter timer. A missing
     * extra becomes -1, which disables both.
     */
    private var cancellationTime: Long = 0

    /**
     * This is an unsynchronized lazy. The first access inflates the layout, and setContentView in
     * onCreate is where that happens.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) { NewCardBinding.inflate(layoutInflater) }
    private val binding: NewCardBinding get() = bindingLazy.value

    /**
     * Holds the views that setToggleEnabled switches together. setupViews fills it and onDestroy
     * clears it.
     */
    private var toggleViews: MutableList<View> = ArrayList()

    override fun parseIntent() {
        // From API 33 (Tiramisu) on, the class-typed getParcelableExtra overload is used. Older
        // releases use the generic overload.
        val parcelableExtra = intent?.let {
            if (isAtLeastTiramisu()) {
                it.getParcelableExtra("EXTRA_OTC_PAYMENT_SYSTEM", PaymentSystem::class.java)
            } else {
                it.getParcelableExtra<PaymentSystem>("EXTRA_OTC_PAYMENT_SYSTEM")
            }
        }
        // Throws IllegalStateException if the intent or the payment system extra is missing, so
        // the activity cannot continue without one.
        paymentSystem = checkNotNull(parcelableExtra)
        cancellationTime = intent.getLongExtra("EXTRA_CANCELLATION_TIME", -1L)
        presenter = NewCardPresenterImpl(
            resolve(ChatComponent::class.java, AttachmentComponent::class.java).getInteractor(),
            resolveSingle(CardComponent::class.java).getRouter(),
        )
        presenter.attachView(this)
    }

    override fun showRemainingTime(milliseconds: Long) {
        val remainingTime = TimeFormatter.format(milliseconds)
        binding.remainingTimeText.text = getString(StringIds.remainingTime, remainingTime)
    }

    /**
     * Each view gets the opposite of active. Passing true disables both fields, both clear buttons
     * and submit, and passing false enables them all, including submit, whatever text is in the
     * card field.
     */
    override fun setToggleEnabled(active: Boolean) {
        toggleViews.forEachView {
            it.isEnabled = active.not()
        }
    }

    /**
     * Shows the success message, sets RESULT_OK and closes the screen.
     */
    override fun onPaymentSuccess() {
        showMessage(StringIds.paymentSuccess)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * setupViews may restore text, which fires the watchers. The final updateSubmitState call
     * covers the case with no restored text, where no watcher fires, so submit starts disabled for
     * an empty field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setupViews(savedInstanceState)
        initToolbar()
        updateSubmitState(binding.cardNumberEdit.text)
    }

    override fun onDestroy() {
        toggleViews.clear()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("EXTRA_CARD_NUMBER", binding.cardNumberEdit.textOf())
        outState.putString("EXTRA_CARD_HOLDER_NAME", binding.cardHolderEdit.textOf())
    }

    /**
     * The timer is started again on every start while the cancellation time is positive.
     * onViewStop passes isFinishing so the presenter can tell a final stop from a temporary one.
     */
    override fun onStart() {
        super.onStart()
        presenter.onViewStart()
        if (cancellationTime > 0) {
            presenter.startTimer(cancellationTime)
        }
    }

    override fun onStop() {
        super.onStop()
        presenter.onViewStop(isFinishing)
    }

    private fun setupViews(savedInstanceState: Bundle?) {

        if (cancellationTime > 0) binding.timerContainer.visibility = View.VISIBLE

        val placeHolderId = ImageIds.cardPlaceholder

        val placeholderImage = ContextCompat.getDrawable(this, placeHolderId)

        // An empty URL uses the placeholder drawable directly. Otherwise Picasso loads the URL
        // into the icon, with the placeholder id passed in the chain.
        if (paymentSystem.imageUrl.isEmpty()) {
            binding.paymentSystemIcon.setImageDrawable(placeholderImage)
        } else {
            Picasso.get()
                .load(paymentSystem.imageUrl)
                .e()
                .j(placeHolderId)
                .into(binding.paymentSystemIcon)
        }

        binding.paymentSystemName.text = paymentSystem.name

        toggleViews.addAll(listOf(
            binding.cardNumberEdit,
            binding.cardHolderEdit,
            binding.clearCardNumberButton,
            binding.clearCardHolderButton,
            binding.submitButton,
        ))

        binding.submitButton.setOnClick {
            val cardNumber = binding.cardNumberEdit.textOf()

            // The holder is not trimmed. Empty text becomes null, while text made only of spaces
            // is sent as is.
            val cardHolder = binding.cardHolderEdit.text.toString().ifEmpty {
                null
            }

            presenter.submit(
                cardNumber,
                cardHolder,
                paymentSystem.code,
                paymentSystem.type,
            )
        }

        binding.clearCardNumberButton.setOnClickListener(::onClearCardNumberClick)
        binding.clearCardHolderButton.setOnClickListener(::onClearCardHolderClick)

        // This watcher only toggles the holder clear button, because submit depends on the card
        // number alone.
        binding.cardHolderEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) { }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) { }

            override fun afterTextChanged(s: Editable?) {
                val isEmpty = binding.cardHolderEdit.textOf().isEmpty()
                binding.clearCardHolderButton.visibility = when {
                    isEmpty -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            }
        })

        binding.cardNumberEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) { }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) { }

            // Clearing or restoring the card number also passes through here, so the clear button
            // and submit always follow the current text.
            override fun afterTextChanged(s: Editable?) {
                updateSubmitState(s)
            }
        })

        // Text is restored after the watchers are attached, so setText updates the clear buttons
        // and the submit state.
        savedInstanceState?.apply {
            binding.cardNumberEdit.setText(readString("EXTRA_CARD_NUMBER"))
            binding.cardHolderEdit.setText(readString("EXTRA_CARD_HOLDER_NAME"))
        }
    }

    /**
     * setText("") fires the card watcher, which hides the clear button and disables submit. Focus
     * and the keyboard then return to the field.
     */
    private fun onClearCardNumberClick(ignored: View) {
        binding.cardNumberEdit.setText("")
        binding.cardNumberEdit.requestFocus()
        showKeyboard(binding.cardNumberEdit)
    }

    private fun onClearCardHolderClick(ignored: View) {
        binding.cardHolderEdit.setText("")
        binding.cardHolderEdit.requestFocus()
        showKeyboard(binding.cardHolderEdit)
    }

    /**
     * Trimming means whitespace does not count as input. For example, "   " becomes "", which
     * hides the clear button and disables submit, while " 12 " becomes "12", which shows the
     * button and enables submit.
     */
    private fun updateSubmitState(s: Editable?) {
        val text = s?.toString()?.trim() ?: ""
        binding.clearCardNumberButton.visibility = when {
            text.isEmpty() -> View.INVISIBLE
            else -> View.VISIBLE
        }
        binding.submitButton.isEnabled = text.isNotEmpty()
    }

    private fun initToolbar() = with(binding.toolbar) {
        setNavigationOnClickListener(::onNavigateBackClick)
        setNavigationIcon(ActionTileResources.navigationIcon)
    }

    /**
     * Goes through the back dispatcher so that any registered back callbacks run before the
     * default finish.
     */
    private fun onNavigateBackClick(ignored: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    companion object Launcher {

        @JvmStatic
        fun start(context: Context, paymentSystem: PaymentSystem) {
            val intent = Intent(context, NewCardActivity::class.java).apply {
                putExtra("EXTRA_OTC_PAYMENT_SYSTEM", paymentSystem)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithCancellationTime(
            context: Context,
            paymentSystem: PaymentSystem,
            cancellationTime: Long,
        ) {
            val intent = Intent(context, NewCardActivity::class.java).apply {
                putExtra("EXTRA_OTC_PAYMENT_SYSTEM", paymentSystem)
                putExtra("EXTRA_CANCELLATION_TIME", cancellationTime)
            }
            context.startActivity(intent)
        }
    }
}
