/*
 * Runs the chat screen for one deal: it shows the deal's message history, takes text and up to
 * three image attachments, and hands sending, uploading and reloading to the chat presenter. The
 * presenter drives the screen through the view callbacks. setOtcSection builds the message and
 * attachment adapters, showMessages fills the list, onUrlAttached records each finished upload,
 * and clearInput or onSendFailed ends a send. The deal id from the launching intent is read first,
 * then passed to the presenter in createPresenters. The presenter is started in onStart and
 * stopped in onStop.
 */
package io.zalsarix.feature.otc.impl.presentation.chat.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ui.registerMediaPicker
import ui.requireStringExtra
import ui.clicksWithDebounce
import chat.ChatPresenter
import chat.ChatView
import chatitems.AttachmentItem
import chatitems.ChatItemDecoration
import chatitems.DateHeaderItem
import chatitems.IncomingMessageItem
import chatitems.LinkTextSupport
import chatitems.OutgoingMessageItem
import chatitems.SystemMessageItem
import utils.copyToClipBoard
import utils.textValue
import platform.ClipboardSupport
import dealcomponent.DealComponent
import dealmodel.DealModel
import chatcomponent.ChatComponent
import attachmentcomponent.AttachmentComponent
import locator.locate
import locator.locateWith
import navigation.ExitConfirmation
import push.PushNotification
import messages.ChatMessage
import base.BaseChatActivity
import otcresources.ViewIds
import otcresources.LayoutIds
import otcresources.StringIds
import designresources.ColorIds
import commonresources.ErrorMessages
import recycler.MessageAdapter
import recycler.UpdateCallback
import browser.InAppBrowser

class ChatActivity : BaseChatActivity(), ChatView {

    private lateinit var messageList: RecyclerView
    private lateinit var attachButton: ImageButton
    private lateinit var progressBar: ProgressBar
    private lateinit var sendButton: ImageButton
    private lateinit var inputField: EditText
    private lateinit var dealModel: DealModel
    private lateinit var chatPresenter: ChatPresenter
    /**
     * Set from the intent before super.onCreate, so it is ready when createPresenters hands it to
     * the presenter and when notifications are compared against it.
     */
    private lateinit var dealId: String
    /**
     * Null until the presenter calls setOtcSection; the system message labels depend on it.
     */
    private var otcSection: String? = null
    private var title: String = ""
    private var messageAdapter: MessageAdapter? = null
    private var attachmentAdapter: MessageAdapter? = null
    private var updateCallback: UpdateCallback? = null
    /**
     * Uploaded image URLs in upload order, which is also their order in the sent message body.
     * refreshAttachments hides the attach button once there are three.
     */
    private val attachedUrls = mutableListOf<String>()

    /**
     * A null uri means nothing was picked, so nothing changes. Otherwise the attach button stays
     * hidden and the progress bar stays visible until onUrlAttached calls refreshAttachments.
     */
    private val pickImageLauncher = registerMediaPicker { uri ->
        uri?.let {
            progressBar.isVisible = true
            attachButton.isGone = true
            chatPresenter.uploadImage(this, it)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, dealId: String) {
            val intent = Intent(context, ChatActivity::class.java)
            // readDealId requires this same key, so the activity cannot be started without a deal
            // id.
            intent.putExtra("EXTRA_OTC_DEAL_ID", dealId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = LayoutIds.activityChat

    override fun getToolbarTitle() = title

    @SuppressLint("CheckResult")
    private fun initViews() {
        inputField = findViewById(ViewIds.messageInput)

        sendButton = findViewById(ViewIds.sendButton)
        sendButton.clicksWithDebounce{
            sendMessage()
        }

        attachButton = findViewById(ViewIds.attachButton)
        // If no app can handle the picker request, an error message is shown instead of crashing.
        attachButton.clicksWithDebounce{
            try {
                pickImageLauncher.launch(
                    PickVisualMediaRequest(PickVisualMedia.ImageOnly)
                )
            } catch (e: ActivityNotFoundException) {
                showMessage(ErrorMessages.noAppForAction)
            }
        }

        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSendEnabled()
            }
        })

        // Sends only when the text is non-empty, so an attachment-only message can be sent with
        // the send button but not with the keyboard action.
        inputField.bindEditorAction(EditorInfo.IME_ACTION_SEND) {
            if (inputField.textValue().isNotEmpty()) {
                sendMessage()
            }
        }

        progressBar = findViewById(ViewIds.progressBar)
    }

    /**
     * The listener returns true only for the requested action id, so it consumes that action and
     * leaves every other editor action to default handling.
     */
    private fun TextView.bindEditorAction(actionId: Int, action: (Editable?) -> Unit) {
        setOnEditorActionListener { _, id, _ ->
            if (actionId == id) {
                action(editableText)
                true
            } else {
                false
            }
        }
    }

    /**
     * Only the exact value "BUY" selects the buy label; null or any other section gets the sell
     * label.
     */
    private fun getSectionLabel() = getString(
        if (otcSection == "BUY") {
            StringIds.buySection
        } else {
            StringIds.sellSection
        }
    )

    private fun readDealId(intent: Intent) {
        dealId = intent.requireStringExtra("EXTRA_OTC_DEAL_ID")
    }

    private fun initToolbar() {
        getTitleView().isAllCaps = false
        setupToolbar()
    }

    /**
     * Stores the name so that getToolbarTitle returns it if the base class asks for the title
     * again.
     */
    override fun setToolbarTitle(name: String) {
        title = name
        getTitleView().text = getToolbarTitle()
    }

    /**
     * Builds new adapters each time it is called, because SystemMessageItem takes the section
     * label when it is constructed. Until this runs, both adapters are null.
     */
    private fun setupMessageList() {
        val linkListener = object : LinkTextSupport.LinkListener {
            // The app's own confirmation appears only when the system does not already confirm
            // clipboard copies, so the user never sees two confirmations.
            private fun copyText(text: String) {
                copyToClipBoard(text)
                if (!ClipboardSupport.hasSystemConfirmation()) {
                    showText(getString(ErrorMessages.copiedToClipboard, text))
                }
            }

            override fun onLinkCopied(text: String) {
                copyText(text)
            }

            // Internal URLs open in the in-app browser; every other link type is copied instead of
            // opened.
            override fun onLinkOpened(text: String, type: LinkTextSupport.LinkType) {
                if (type == LinkTextSupport.LinkType.INTERNAL_URL) {
                    openCustomTab(text)
                } else {
                    copyText(text)
                }
            }
        }

        val msgAdapter = MessageAdapter()
        msgAdapter.addDelegates(
            OutgoingMessageItem(linkListener, dealModel),
            IncomingMessageItem(linkListener, dealModel),
            SystemMessageItem(getSectionLabel(), linkListener, dealModel),
            DateHeaderItem()
        )
        messageAdapter = msgAdapter
        messageList = findViewById(ViewIds.messageList)
        messageList.adapter = messageAdapter

        messageList.h(ChatItemDecoration(this))

        val attachAdapter = MessageAdapter()
        attachAdapter.addDelegate(
            AttachmentItem(
                onOpen = { url -> openCustomTab(url) },
                onRemove = { url ->
                    attachedUrls.remove(url)
                    refreshAttachments()
                }
            )
        )
        attachmentAdapter = attachAdapter

        findViewById<RecyclerView>(ViewIds.attachmentList).adapter = attachmentAdapter

        updateCallback = UpdateCallback()
    }

    private fun openCustomTab(url: String) {
        InAppBrowser.Builder().apply {
            setPrimaryColor(ContextCompat.getColor(this@ChatActivity, ColorIds.primary))
            setSecondaryColor(ContextCompat.getColor(this@ChatActivity, ColorIds.primary))
            setTitleShown(false)
        }.build().launch(this, url.toUri())
    }

    /**
     * A null url means the upload failed. The list is refreshed in both cases so that the progress
     * bar hides and the attach button comes back.
     */
    override fun onUrlAttached(url: String?) {
        if (url != null) {
            attachedUrls.add(url)
        } else {
            showMessage(StringIds.attachmentUploadFailed)
        }
        refreshAttachments()
    }

    private fun refreshAttachments() {
        val models = attachedUrls.map { AttachmentItem.AttachmentModel(it) }
        // The !! requires setOtcSection to have built the adapters before any upload result or
        // send result arrives.
        attachmentAdapter!!.setItems(models)
        progressBar.isGone = true
        // no more than three attachments per message
        attachButton.isVisible = attachedUrls.size < 3
        updateSendEnabled()
    }

    /**
     * Called after a successful send. It empties the attachments and the text and re-enables the
     * field that sendMessage disabled.
     */
    override fun clearInput() {
        attachedUrls.clear()
        refreshAttachments()
        inputField.setText("")
        inputField.isEnabled = true
    }

    override fun onSendFailed() {
        showMessage(StringIds.messageSendFailed)
        // The attachments and text are kept so the user can retry. The refresh recomputes the send
        // button and attach button states.
        refreshAttachments()
    }

    override fun setOtcSection(section: String) {
        // A repeated call with the same section does nothing, so the adapters and their current
        // items are not rebuilt.
        if (otcSection != section) {
            otcSection = section
            setupMessageList()
        }
    }

    override fun onContentReady() {
        // nothing to do
    }

    /**
     * A new-message push for this deal clears that deal's notifications and reloads the chat in
     * place. Pushes for other deals, or of other types, go to the base handling.
     */
    override fun onNotificationReceived(notificationModel: PushNotification) {
        if (dealId != notificationModel.dealId) {
            super.onNotificationReceived(notificationModel)
            return
        }

        if ("deal_new_message" == notificationModel.type) {
            val notificationHelper = getNotificationHelper()
            notificationHelper.cancelDealNotifications(this, dealId)
            chatPresenter.reloadMessages()
        } else {
            super.onNotificationReceived(notificationModel)
        }
    }

    private fun sendMessage() {
        val text = inputField.textValue()
        // The text is followed by a blank line, then one URL per line. For example, text "hi" with
        // URLs a and b gives "hi\n\na\nb". Text "hi" alone gives "hi\n\n", which the trim reduces
        // to "hi".
        val body = buildString {
            if (text.isNotEmpty()) append(text).append("\n\n")
            attachedUrls.forEachIndexed { i, url ->
                append(url)
                if (i < attachedUrls.lastIndex) append("\n")
            }
        }.trim { it <= ' ' }
        // Whitespace-only text with no attachments trims to empty and sends nothing, even though
        // updateSendEnabled enabled the button. The field stays disabled until clearInput or
        // enableInput.
        if (body.isNotEmpty()) {
            inputField.isEnabled = false
            chatPresenter.sendMessage(body)
        }
    }

    private fun updateSendEnabled() {
        // Uses the raw length, so a field holding only spaces still enables the button.
        sendButton.isEnabled =
            (inputField.length() != 0) || attachedUrls.isNotEmpty()
    }

    override fun enableInput() {
        inputField.isEnabled = true
    }

    /**
     * A date header carrying the previous message's time is added when the day of year changes,
     * and one more header is added after the last message. So each day's header follows that day's
     * messages. For days 10, 10, 11 the items are m1, m2, H(m2), m3, H(m3).
     */
    override fun showMessages(messages: List<ChatMessage>) {
        val mappedMessages = mutableListOf<Any>()
        var prevMessage: ChatMessage? = null
        messages.forEach { message ->
            val prev = prevMessage ?: message
            val mapped = if (message.sender.isOwn) {
                OutgoingMessageItem.OutgoingMessage(message)
            } else if (message.sender.isCounterparty) {
                IncomingMessageItem.IncomingMessage(message)
            } else {
                SystemMessageItem.SystemMessage(message)
            }

            val date = message.createdAt.dayOfYear
            if (prev.createdAt.dayOfYear != date) {
                mappedMessages.add(DateHeaderItem.DateHeader(prev.createdAt.millis))
            }
            mappedMessages.add(mapped)
            prevMessage = message
        }
        prevMessage?.let {
            mappedMessages.add(DateHeaderItem.DateHeader(it.createdAt.millis))
        }

        // The !! calls require setOtcSection to have run before the first message list arrives.
        messageAdapter!!.submitItems(mappedMessages, updateCallback!!)
        messageList.C1(0)
    }

    override fun createPresenters() {
        super.createPresenters()
        dealModel = locate(DealComponent::class.java).dealModel()
        chatPresenter = locateWith(ChatComponent::class.java, AttachmentComponent::class.java)
            .chatPresenter()
        chatPresenter.attachView(this)
        chatPresenter.setDealId(dealId)
    }

    override fun onBackPressed() {
        // When this is the only activity in its task, back opens the main screen instead of
        // closing the app.
        if (isTaskRoot) {
            locate(ExitConfirmation::class.java)
                .mainNavigator()
                .openMain(this, true)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is read before super.onCreate so it is set before the base class setup runs.
        readDealId(intent)
        super.onCreate(savedInstanceState)
        initToolbar()
        initViews()
        updateSendEnabled()
    }

    override fun onStart() {
        super.onStart()
        // The presenter is started on every onStart, and this deal's notifications are cleared
        // while the chat is visible.
        chatPresenter.start()
        getNotificationHelper().cancelDealNotifications(this, dealId)
    }

    override fun onStop() {
        super.onStop()
        // isFinishing tells the presenter whether this stop is final or only the screen going to
        // the background.
        chatPresenter.stop(isFinishing)
    }
}
