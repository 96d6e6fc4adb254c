/*
 * Shows the device's contacts with a search field, runs the READ_CONTACTS permission flow, and
 * opens other screens for selected contacts and invites. onCreate inflates the binding, registers
 * list delegates, wires the views and subscribes to ContactsViewModel's LiveData. Only after all
 * of that does it add the view model as a lifecycle observer. The view model drives the screen: a
 * refresh event starts the permission check, state and flag streams toggle visibility and
 * enablement, and navigation events start the next activity.
 */
package io.zalsarix.feature.wallet.impl.presentation.contacts

import adapters.MessageAdapter
import adapters.UpdateCallback
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import base.BaseActivity
import contactdelegates.ContactItemDelegate
import contactdelegates.InviteDelegate
import databinding.ContactsBinding
import designres.R as DesignR
import dialogs.Dialogs
import extensions.ActivityResults
import extensions.click
import io.zalsarix.feature.wallet.impl.presentation.send.inner.view.InnerTransferActivity
import listdelegates.ContactHeaderDelegate
import locator.ServiceLocator
import navigation.NavigationModule
import session.SessionManager
import sessionmodule.SessionModule
import uikit.ContactsMessageRenderer
import uikit.KeyboardUtils
import uikit.ShareUtils
import uikit.applyTint
import utils.PermissionUtils
import utils.text
import walletmodel.InviteNavigation
import walletres.R
import walletstate.ContactsState
import kotlin.LazyThreadSafetyMode

class ContactsActivity : BaseActivity() {

    companion object IntentFactory {
        /**
         * Readers of this intent must use the exact EXTRA_COIN_CODE and EXTRA_COIN_NAME keys.
         */
        fun newIntent(context: Context, coinCode: String, coinName: String): Intent =
            Intent(context, ContactsActivity::class.java).apply {
                putExtra("EXTRA_COIN_CODE", coinCode)
                putExtra("EXTRA_COIN_NAME", coinName)
            }
    }

    /**
     * Registered while the activity is constructed, ahead of onCreate. A grant loads contacts; a
     * refusal tells the view model and shows a message.
     */
    private val permissionLauncher = ActivityResults.registerPermissionLauncher(this) { granted ->
        if (granted) {
            viewModel.loadContacts(applicationContext.contentResolver)
        } else {
            viewModel.onPermissionDenied()
            Dialogs.showMessage(
                this,
                getString(R.string.contacts_permission_denied)
            )
        }
    }

    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ContactsBinding.inflate(layoutInflater) }
    private val viewModel: ContactsViewModel by viewModels { ContactsViewModel.factory }

    /**
     * Resolved only when the share button is first tapped.
     */
    private val dependencies: SessionManager by lazy(LazyThreadSafetyMode.NONE) {
        ServiceLocator.get(this, SessionModule::class.java).create()
    }

    private val contactsAdapter = MessageAdapter()

    /**
     * Passed together with every new list to submitList in the contacts observer.
     */
    private val contactsListAdapter = UpdateCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupSearchQuery()
        setupViews()
        observeViewModel()
        // Added after every LiveData observer is registered.
        lifecycle.addObserver(viewModel)
    }

    /**
     * Registers the header, contact-item and invite delegates on contactsAdapter. A tapped contact
     * item puts its query into the search field and focuses it.
     */
    private fun setupSearchQuery() {
        contactsAdapter.addDelegates(
            ContactHeaderDelegate(),
            ContactItemDelegate { query ->
                binding.searchInput.setText(query)
                binding.searchInput.requestFocus()
                // Places the cursor after the last character; for the query "555" the selection is
                // 3.
                binding.searchInput.setSelection(query.length)
                KeyboardUtils.showKeyboard(binding.searchInput)
                // setText has already fired the TextWatcher, so onQueryChanged runs before this
                // onInputChanged call.
                viewModel.onInputChanged()
                return@ContactItemDelegate
            },
            InviteDelegate()
        )
    }

    private fun observeViewModel() {
        viewModel.stateLiveData.observe(this, ::updateStateVisibility)
        viewModel.checkingLiveData.observe(this) { isLoading ->
            updateLoadingState(isLoading)
        }

        viewModel.canInviteLiveData.observe(this) { enabled ->
            updateInviteEnabled(enabled)
        }

        viewModel.keyboardHide.observe(this) {
            KeyboardUtils.showKeyboard(binding.searchInput)
        }
        // Each refresh event rechecks READ_CONTACTS: it loads at once if granted, shows a
        // rationale dialog if the system asks for one, and otherwise requests the permission
        // directly.
        viewModel.refreshLiveData.observe(this) {
            when {
                PermissionUtils.isGranted(
                    this,
                    Manifest.permission.READ_CONTACTS
                ) -> viewModel.loadContacts(applicationContext.contentResolver)

                // This is false on a first request, so a first refresh falls through to the plain
                // permission launch.
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) -> {
                    Dialogs.showRationale(
                        this,
                        getString(R.string.contacts_permission_rationale),
                        onPositive = { permissionLauncher.launch(Manifest.permission.READ_CONTACTS) },
                        onNegative = { viewModel.onPermissionDenied() }
                    )
                }

                else -> permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
        viewModel.errorsLiveData.observe(this) { error ->
            onError(error)
        }

        viewModel.contactsLiveData.observe(this) { contacts ->
            contactsAdapter.submitList(contacts, contactsListAdapter)
        }

        // The navigator is resolved from the service locator anew for each selected contact.
        viewModel.selectedContact.observe(this) { contact ->
            ServiceLocator.get(this, NavigationModule::class.java).navigator().open(this, contact)
        }
        viewModel.messagesLiveData.observe(this) { message ->
            ContactsMessageRenderer.render(binding.searchLayout, message)
        }
        viewModel.inviteLiveData.observe(this) {
            openTransfer(it)
        }
    }

    private fun openTransfer(invite: InviteNavigation) {
        val intent = InnerTransferActivity.newIntent(this@ContactsActivity,invite)
        startActivity(intent)
    }

    /**
     * LOADING_CONTACTS shows only the loader, IDLE shows search, list and invite button, INVITE
     * shows search and the invite section, and NO_RESULT shows search and the empty text. Any
     * other value leaves only the search layout visible.
     */
    private fun updateStateVisibility(state: ContactsState) {
        binding.loadingView.isVisible = state == ContactsState.LOADING_CONTACTS
        binding.searchLayout.isVisible = state != ContactsState.LOADING_CONTACTS
        binding.contactsRecycler.isVisible = state == ContactsState.IDLE
        binding.inviteButton.isVisible = state == ContactsState.IDLE
        binding.inviteSection.isVisible = state == ContactsState.INVITE
        binding.emptyText.isVisible = state == ContactsState.NO_RESULT

        if (state == ContactsState.NO_RESULT) {
            // The message embeds the current query; a search for "Ann" formats no_contacts_found
            // with "Ann".
            binding.emptyText.text = getString(
                R.string.no_contacts_found,
                binding.searchInput.text()
            )
        }
    }

    private fun updateLoadingState(isLoading: Boolean) {
        binding.progress.isVisible = isLoading
        binding.searchInput.isEnabled = !isLoading
        // updateInviteEnabled also writes inviteButton.isEnabled, so whichever of the two LiveData
        // emits last decides the button's state.
        binding.inviteButton.isEnabled = !isLoading
    }

    private fun updateInviteEnabled(isEnabled: Boolean) {
        binding.inviteButton.isEnabled = isEnabled
    }


    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener { onNavigateBack() }

        binding.searchLayout.setHint(R.string.search_contacts_hint)
        binding.contactsRecycler.adapter = contactsAdapter
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit, including the programmatic setText from a contact tap, reaches
            // onQueryChanged.
            override fun afterTextChanged(editable: Editable?) {
                viewModel.onQueryChanged(editable.text())
            }
        })

        binding.inviteButton.click {
            // The raw search text is sent for the phone-number check, not a selected contact.
            viewModel.checkPhoneNumber(binding.searchInput.text())
        }

        binding.shareButton.click {
            ShareUtils.share(
                getString(R.string.share_invite, dependencies.currentUser().text ?: ""),
                getString(R.string.share_title),
                this,
                this
            )
        }

        val textColor = DesignR.color.text_primary
        val tint = DesignR.attr.accentTint
        // The empty text and the hint text get the same primary color and accent tint.
        with(binding) {
            emptyText.applyTint(textColor, tint)
            hintText.applyTint(textColor, tint)
        }

        binding.continueButton.click {
            viewModel.onContinueClick()
        }
    }


    private fun onNavigateBack() {
        // Going through the dispatcher lets any registered back callbacks run before the default
        // back handling.
        onBackPressedDispatcher.onBackPressed()
    }


}
