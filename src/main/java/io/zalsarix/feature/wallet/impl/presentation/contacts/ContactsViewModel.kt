/*
 * Drives a contacts search screen used to invite someone by phone number. Typed queries are saved,
 * debounced and used to filter the device contact list, while valid phone numbers go through an
 * invite lookup and, for internal numbers, a KYC verification check. State, query and loaded
 * contacts all live in SavedStateFacade, so each filter pass reads from it rather than from
 * arguments. The debounced query subscription is created in onCreate, so queries reach
 * filterContacts only after the view model is observing a lifecycle. Results reach the UI only
 * through LiveData and single-shot events.
 */
package io.zalsarix.feature.wallet.impl.presentation.contacts

import android.content.ContentResolver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import base.BaseViewModel
import base.SingleLiveEvent
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import message.ContactsMessage
import phone.PhoneParser
import kyc.KycInteractor
import model.Contact
import model.InviteNavigation
import verification.VerificationResult
import verification.VerificationStatus
import savedstate.SavedStateFacade
import contactsstate.ContactsState
import mapping.ContactsConverter
import invite.InviteResult
import item.ContactItem
import rxschedulers.RxSchedulersProvider
import coroutinedispatchers.DispatchersProvider
import domain.ContactsInteractor
import resources.R
import rxerrors.RxErrorConsumers
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class ContactsViewModel(
    private val converter: ContactsConverter,
    private val interactor: ContactsInteractor,
    private val contentResolver: ContentResolver,
    private val dispatchers: DispatchersProvider,
    private val kycInteractor: KycInteractor,
    private val phoneParser: PhoneParser,
    private val schedulers: RxSchedulersProvider,
    private val savedState: SavedStateFacade,
) : BaseViewModel(), DefaultLifecycleObserver {

    /**
     * Starts from the state kept in saved state, so a recreated view model shows the last state it
     * posted.
     */
    private val state: MutableLiveData<ContactsState> =
        MutableLiveData<ContactsState>(savedState.state())
    private val canInvite: MutableLiveData<Boolean> = MutableLiveData(false)
    private val checking = MutableLiveData<Boolean>()
    private val contactsRefresh = SingleLiveEvent<Unit>()
    private val savedEvent = SingleLiveEvent<Unit>()
    private val errors = SingleLiveEvent<Throwable>()
    private val messages = SingleLiveEvent<ContactsMessage>()
    private val contacts = MutableLiveData<List<ContactItem>>()
    private val verificationStatus = SingleLiveEvent<VerificationStatus>()
    private val inviteNavigation = SingleLiveEvent<InviteNavigation>()
    /**
     * Both launched coroutines use this handler, so a failure in either one posts the error,
     * returns the screen to IDLE and turns the checking indicator off.
     */
    private val contactsExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        errors.value = throwable
        setState(ContactsState.IDLE)
        checking.value = false
    }
    /**
     * Receives every trimmed query from onQueryChanged; onCreate debounces it so filtering runs
     * only after typing pauses.
     */
    private val phoneQuery = PublishSubject.create<String>()
    private var queryDisposable: Disposable? = null

    val restoreEvent: LiveData<Unit>
        get() = savedEvent

    val errorsLiveData: LiveData<Throwable>
        get() = errors

    val refreshLiveData: LiveData<Unit>
        get() = contactsRefresh

    val messagesLiveData: LiveData<ContactsMessage>
        get() = messages

    val contactsLiveData: LiveData<List<ContactItem>>
        get() = contacts

    val verificationLiveData: LiveData<VerificationStatus>
        get() = verificationStatus

    val stateLiveData: LiveData<ContactsState>
        get() = state

    val inviteLiveData: LiveData<InviteNavigation>
        get() = inviteNavigation

    val canInviteLiveData: LiveData<Boolean>
        get() = canInvite

    val checkingLiveData: LiveData<Boolean>
        get() = checking

    fun resetIdle() {
        setState(ContactsState.IDLE)
        contactsRefresh.call()
    }

    /**
     * Runs only after the invite lookup returned INTERNAL. If verification is required and the
     * user is not verified, it emits the status; otherwise it emits navigation carrying the wallet
     * id, payment details and the number. doFinally clears checking after either success or error.
     */
    private fun checkPhone(phoneNumber: String) {
        compositeDisposable.add(
            kycInteractor.checkVerification()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.main())
                .doFinally {
                    checking.value = false
                }
                .subscribe(
                    { verificationResult: VerificationResult ->
                        if (verificationResult.isRequired && verificationResult.status !== VerificationStatus.USER_IS_VERIFIED) {
                            verificationStatus.value = verificationResult.status
                        } else {
                            inviteNavigation.value = InviteNavigation(
                                savedState.walletId(),
                                savedState.paymentDetails(),
                                phoneNumber,
                                null,
                            )
                        }
                    },
                    { throwable -> errors.value = throwable as Throwable? },
                ),
        )
    }

    /**
     * Re-runs the invite check on the saved query, but only when the parser accepts it both as a
     * phone number and as a valid one.
     */
    fun onInputChanged() {
        if (phoneParser.isPhoneNumber(savedState.query()) && phoneParser.isValidNumber(savedState.query())) {
            checkPhoneNumber(savedState.query())
        }
    }

    /**
     * Sets checking, runs the invite lookup on the io dispatcher, then branches. OWN shows the
     * own-number text, any result other than INTERNAL switches to INVITE, and INTERNAL goes on to
     * the verification check, which leaves checking true until its doFinally.
     */
    fun checkPhoneNumber(phoneEntered: String) {
        val phoneNumber = phoneEntered.trim()
        viewModelScope.launch(
            contactsExceptionHandler,
        ) {
            checking.value = true
            val inviteResult =
                withContext(
                    dispatchers.io(),
                ) {
                    interactor.getInviteResult(
                        savedState.walletId(),
                        phoneNumber,
                    )
                }
            if (inviteResult === InviteResult.OWN) {
                checking.value = false
                messages.value = ContactsMessage.Text(
                    R.string.contacts_own_number,
                )
            } else if (inviteResult !== InviteResult.INTERNAL) {
                checking.value = false
                setState(ContactsState.INVITE)
            } else {
                checkPhone(phoneNumber)
            }
        }
    }

    /**
     * Saves and emits the trimmed query before choosing a message; the filtering itself happens
     * later, through the debounced subscription.
     */
    fun onQueryChanged(search: String) {
        val filter = search.trim()
        savedState.saveQuery(filter)
        phoneQuery.onNext(filter)
        if (filter.isEmpty()) {
            messages.value = ContactsMessage.Hide
            return
        }
        // Input made only of characters from the parser's digit range gets a hint instead of a lookup
        val isDigit =
            filter.all { character -> character in PhoneParser.digitRange }
        if (isDigit) {
            messages.value = ContactsMessage.Text(
                R.string.contacts_phone_hint,
            )
        } else if (phoneParser.isPhoneNumber(filter)) {
            messages.value = ContactsMessage.Hide
            canInvite.value = phoneParser.isValidNumber(filter)
        } else if (savedState.contacts() == null) {
            messages.value = ContactsMessage.Text(
                R.string.contacts_phone_hint,
            )
        }
    }

    fun resetState() {
        setState(ContactsState.IDLE)
        contactsRefresh.call()
    }

    private fun setState(newState: ContactsState) {
        savedState.saveState(newState)
        state.value = newState
    }

    /**
     * The filter comes in already lowercased from filterContacts, and name and phone are
     * lowercased with the same default locale, so matching ignores case. For example, the filter
     * "ann" matches the name "Anna".
     */
    private fun matchesFilter(contactUi: Contact, filter: String): Boolean {
        val name = contactUi.name.lowercase(
            Locale.getDefault(),
        )
        return if (name.contains(filter)) {
            true
        } else if (contactUi.phone.lowercase(Locale.getDefault())
                .contains(filter)
        ) {
            true
        } else {
            // Last try uses the phone with dashes, parentheses and whitespace removed,
            // e.g. "a-b (c)" becomes "abc".
            val formattedPhone = contactUi.phone.replace(
                "[-()\\s]".toRegex(),
                "",
            )
            formattedPhone.contains(filter)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // A restored instance signals restoreEvent instead of requesting a contacts refresh.
        if (savedState.isRestored()) {
            savedEvent.call()
        } else {
            contactsRefresh.call()
        }
        // Drops the previous query subscription, so a second onCreate call does not leave two
        // subscriptions filtering at once.
        queryDisposable?.let { compositeDisposable.remove(it) }
        compositeDisposable.add(
            phoneQuery
                .debounce(
                    600,
                    TimeUnit.MILLISECONDS,
                    schedulers.computation(),
                )
                .observeOn(schedulers.main())
                .subscribe(
                    { filterContacts() },
                    RxErrorConsumers.DEFAULT,
                ).also { queryDisposable = it },
        )
    }

    /**
     * Reads the query from saved state rather than from the emitted value. Null or empty contacts
     * give an empty list and leave the state unchanged.
     */
    private fun filterContacts() {
        val contactsAdapterData =
            savedState.contacts()
        val result: List<ContactItem>
        result =
            if ((contactsAdapterData == null) || contactsAdapterData.isEmpty()) {
                emptyList()
            } else {
                val filter = savedState.query().lowercase(
                    Locale.getDefault(),
                )
                val filteredContacts = if (filter.isNotEmpty()) {
                    contactsAdapterData.filter {
                        matchesFilter(
                            it,
                            filter,
                        )
                    }
                } else {
                    contactsAdapterData
                }
                val isPhoneNumber = phoneParser.isPhoneNumber(savedState.query())
                // NO_RESULT is set only when nothing matched and the query is not a phone number;
                // a phone number with no matching contact stays IDLE.
                setState(
                    if (filteredContacts.isEmpty() && !isPhoneNumber) {
                        ContactsState.NO_RESULT
                    } else {
                        ContactsState.IDLE
                    },
                )
                converter.convert(filteredContacts)
            }
        contacts.value = result
    }

    /**
     * Loads the contacts only once. When contacts are already saved, for example after a restore,
     * nothing happens. After saving, it filters with the current query and signals a refresh.
     */
    fun loadContacts(resolver: ContentResolver) {
        if (savedState.contacts() == null) {
            viewModelScope.launch(
                contactsExceptionHandler,
            ) {
                savedState.saveContacts(
                    withContext(
                        dispatchers.io(),
                    ) {
                        interactor.loadContacts(resolver)
                    },
                )
                filterContacts()
                contactsRefresh.call()
            }
        }
    }

    companion object {
        /**
         * Each instance is built by ContactsViewModelFactory from the CreationExtras of the
         * request.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer(ContactsViewModelFactory)
        }
    }
}
