/*
 * Shows one system message that arrives as an extra in the launching intent. start puts the
 * message in the intent; onCreate reads it back and fails if it is absent. It then fills the
 * toolbar, date, titles and body, and asks the view model to mark the message read when its type
 * is "NEW". loadMessage must run before showMessage and before the type check, because both read
 * the lateinit message.
 */
package io.zalsarix.feature.more.impl.presentation.notices.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import base.BaseActivity
import databinding.ActivitySystemMessageBinding
import messages.SystemMessageViewModel
import notices.SystemMessage
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import platform.NetworkState

/**
 * Detail screen for a single system message ([SystemMessage]).
 *
 * Receives the message payload via [EXTRA_SYSTEM_MESSAGE]. Asks
 * [SystemMessageViewModel] to mark the entry as read when its `type` field
 * indicates it is unread (`"NEW"`).
 */
class SystemMessageActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivitySystemMessageBinding.inflate(layoutInflater) }
    private val viewModel: SystemMessageViewModel by viewModels { SystemMessageViewModel.factory() }
    /**
     * Set once by loadMessage during onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: SystemMessage

    companion object {
        private const val EXTRA_SYSTEM_MESSAGE = "EXTRA_SYSTEM_MESSAGE"

        /** Opens the detail screen for [message]. */
        fun start(context: Context, message: SystemMessage) {
            val intent = Intent(context, SystemMessageActivity::class.java)
            intent.putExtra(EXTRA_SYSTEM_MESSAGE, message)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        loadMessage()
        showMessage()
        // Only the exact string "NEW" triggers the call; any other type, or different casing,
        // leaves the read state untouched.
        if (message.type == "NEW") {
            viewModel.markRead(message.id)
        }
    }

    /**
     * A new formatter is built on each read. For example, 5 March at 14:30 prints as "05 March,
     * 14:30", with the month name taken from the default locale.
     */
    private val DateTime.formatted: String
        get() = DateTimeFormat.forPattern("dd MMMM, HH:mm").print(this)

    private fun loadMessage() {
        // checkNotNull throws IllegalStateException when the intent or the extra is missing, so
        // the screen cannot open without a message.
        message = checkNotNull(intent?.let {
            if (NetworkState.isOnline()) {
                it.getParcelableExtra(EXTRA_SYSTEM_MESSAGE, SystemMessage::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableExtra<SystemMessage>(EXTRA_SYSTEM_MESSAGE)
            }
        })
    }

    private fun showMessage() {
        binding.toolbar.setNavigationOnClickListener(::navigateBack)
        binding.date.text = message.date.formatted
        // When content is null the content title is left at its layout default.
        message.content?.let { content ->
            binding.contentTitle.text = content.title
        }

        binding.title.text = message.title
        binding.body.text = message.text
    }

    @Suppress("UNUSED_PARAMETER")
    private fun navigateBack(view: android.view.View) {
        onBackPressedDispatcher.onBackPressed()
    }
}
