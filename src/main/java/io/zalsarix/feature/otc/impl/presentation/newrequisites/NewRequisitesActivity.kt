/*
 * Lets the user enter new requisites for one payment method and submit them through
 * RequisitesViewModel. The payment method comes in as a parcelable intent extra and is read
 * lazily. Its name and icon fill the header, and its id and code are sent to createRequisites
 * along with the typed requisites and the optional comment. The view model's loading, error and
 * close streams drive the progress indicator, the disabled inputs, error handling and finishing
 * the screen. Submit is enabled only while the trimmed requisites text is non-empty; this is
 * checked once in onCreate and again after each edit.
 */
package io.zalsarix.feature.otc.impl.presentation.newrequisites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.squareup.picasso.Picasso
import databinding.ActivityNewRequisitesBinding
import design.Drawables
import extensions.ViewClicks
import payment.PaymentMethod
import platform.NetworkState
import requisites.RequisitesViewModel
import ui.KeyboardUtils
import ui.TextValues

/**
 * Экран создания новых реквизитов.
 */
class NewRequisitesActivity : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityNewRequisitesBinding.inflate(layoutInflater)
    }
    /**
     * checkNotNull throws IllegalStateException on first access if the extra is missing, and that
     * first access happens in setupViews during onCreate.
     */
    private val paymentSystem: PaymentMethod by lazy(LazyThreadSafetyMode.NONE) {
        checkNotNull<PaymentMethod>(
            intent?.let {
                if (NetworkState.isAtLeastTiramisu()) {
                    it.getParcelableExtra(
                        "EXTRA_OTC_PAYMENT_SYSTEM",
                        PaymentMethod::class.java
                    )
                } else {
                    it.getParcelableExtra<PaymentMethod>("EXTRA_OTC_PAYMENT_SYSTEM")
                }
            }
        )
    }
    private val viewModel: RequisitesViewModel by viewModels {
        RequisitesViewModel.factory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViews()
        bindViewModel()
        // Sets the starting state, because the watcher fires only on later edits; an empty field
        // leaves submit disabled and the clear button hidden.
        updateSubmitState(binding.requisitesInput.getText())
    }

    /**
     * Returns the watcher it attaches to the requisites input; the comment input gets its own
     * watcher, which controls only its clear button.
     */
    private fun setupViews(): TextWatcher {
        binding.run {
            toolbar.setNavigationOnClickListener { v: View ->
                onBackPressedDispatcher.onBackPressed()
            }

            paymentSystemName.setText(paymentSystem.name)
            val defaultIcon = ContextCompat.getDrawable(
                this@NewRequisitesActivity,
                Drawables.IC_BIG_BANK
            )
            // An empty icon URL skips Picasso and shows the bank drawable directly.
            if (paymentSystem.iconUrl.isEmpty()) {
                paymentSystemIcon.setImageDrawable(defaultIcon)
            } else {
                Picasso.get()
                    .load(paymentSystem.iconUrl)
                    .e()
                    .j(Drawables.IC_BIG_BANK)
                    .into(paymentSystemIcon)
            }

            // ifEmpty turns an empty comment into null, but the text is not trimmed, so a comment
            // of two spaces is sent as-is.
            ViewClicks.setOnClick(submitButton) { v: View ->
                viewModel.createRequisites(
                    TextValues.textOf(requisitesInput),
                    commentInput.getText().toString().ifEmpty { null },
                    paymentSystem.id,
                    paymentSystem.code
                )
            }
            clearRequisitesButton.setOnClickListener { v: View ->
                requisitesInput.setText("")
                requisitesInput.requestFocus()
                KeyboardUtils.showKeyboard(requisitesInput)
            }
            clearCommentButton.setOnClickListener { v: View ->
                commentInput.setText("")
                commentInput.requestFocus()
                KeyboardUtils.showKeyboard(commentInput)
            }
            commentInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    val value = TextValues.textOf(commentInput)
                    // INVISIBLE rather than GONE keeps the button's layout space, so the field
                    // does not shift as text appears.
                    clearCommentButton.visibility =
                        if (value.isEmpty()) View.INVISIBLE else View.VISIBLE
                }
            })
        }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                updateSubmitState(editable)
            }
        }
        binding.requisitesInput.addTextChangedListener(watcher)
        return watcher
    }

    private fun bindViewModel() {
        viewModel.loading().observe(this) { loading: Boolean ->
            setLoading(loading)
        }
        viewModel.errors()
            .observe(
                this,
                ::onError
            )
        // The event carries no payload; any emission closes the screen.
        viewModel.closeEvent()
            .observe(this) { unused: Void? ->
                finish()
            }
    }

    private fun setLoading(isLoading: Boolean) {

        binding.apply {
            progress.visibility = if (isLoading) View.VISIBLE else View.GONE
            // Hiding submit while progress shows, and disabling the inputs, blocks a second submit
            // and edits during a request.
            submitButton.visibility =
                if (isLoading) View.INVISIBLE else View.VISIBLE

            TextValues.applyToAll(
                listOf(
                    requisitesInput,
                    commentInput,
                    clearRequisitesButton,
                    clearCommentButton
                )
            ) { view: View ->
                view.isEnabled = !isLoading
            }
        }


    }

    private fun updateSubmitState(editable: Editable?) {
        // Trims before checking, so "  " becomes "" and keeps submit disabled, while "ab " becomes
        // "ab" and enables it; null becomes "".
        val input = editable?.toString()?.trim() ?: ""
        binding.clearRequisitesButton.visibility =
            if (input.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.submitButton.isEnabled = input.isNotEmpty()
    }

    companion object {
        /**
         * Запускает экран добавления новых реквизитов.
         */
        fun start(context: Context, paymentSystem: PaymentMethod) {
            // The key must equal "EXTRA_OTC_PAYMENT_SYSTEM" as read by the paymentSystem delegate,
            // or checkNotNull throws.
            context.startActivity(
                Intent(context, NewRequisitesActivity::class.java)
                    .putExtra(
                        "EXTRA_OTC_PAYMENT_SYSTEM",
                        paymentSystem
                    )
            )
        }
    }
}
