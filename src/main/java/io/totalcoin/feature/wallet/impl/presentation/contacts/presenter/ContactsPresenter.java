/*
 * Presents the phone contacts and checks a typed recipient phone number for a coin transfer.
 * Contacts reach the view through hideLoading, which combines the repository's contact list with
 * the latest filter text and filters the list in the background; loadContacts only starts the
 * fetch and drives progress. lookupPhone fetches the current user, rejects the user's own login,
 * and otherwise validates the number against the coin code set by setFilter, showing whether the
 * recipient is internal. attachView must come before any load or lookup, because every callback
 * writes to the view. setLoading disposes all running subscriptions through the shared
 * CompositeDisposable.
 */
package io.totalcoin.feature.wallet.impl.presentation.contacts.presenter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.wallet.impl.models.PhoneContact;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;
import io.totalcoin.feature.wallet.impl.presentation.contacts.ContactsContract2;
import io.totalcoin.feature.wallet.impl.repository.contacts.ContactsRepository;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.List;

public class ContactsPresenter implements ContactsContract2.Presenter {

    private final ContactsRepository contactsRepository;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;
    /**
     * Replays the latest filter text to each new subscriber, so the stream in hideLoading starts
     * from the current text; nothing is emitted there until onFilterChanged has run at least once.
     */
    private final BehaviorProcessor<String> filterSubject = BehaviorProcessor.create();
    /**
     * Coin code sent with every address validation; it is null until setFilter runs.
     */
    private String filter;
    /**
     * Set by attachView and used without a null check by every progress, result and error
     * callback.
     */
    private ContactsContract2.View2 view;

    public ContactsPresenter(final ContactsRepository contactsRepository, final SchedulerProvider schedulerProvider) {
        this.contactsRepository = ObjectUtils.requireNonNullWithMessage(contactsRepository, "ContactsRepository is required");
        this.schedulers = ObjectUtils.requireNonNullWithMessage(schedulerProvider, "RxSchedulersProvider is required");
        this.disposables = new CompositeDisposable();
    }

    /**
     * @param coinCode Coin code
     */
    @Override
    public void setFilter(String coinCode) {
        filter = ObjectUtils.requireNonNull(coinCode);
    }

    @Override
    public void loadContacts() {
        // The Completable's value is discarded; its lifetime only drives progress, shown on
        // subscribe and hidden in doFinally after success, error or disposal.
        disposables.add(
                contactsRepository.obtainContacts()
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onLoadStarted)
                        .doFinally(this::onLoadFinished)
                        .subscribe(RxHandlers.emptyAction, this::onLoadError)
        );
    }

    private void onLoadStarted(Disposable disposable) throws Exception {
        view.showProgress(true);
    }

    private void onLoadFinished() throws Exception {
        view.showProgress(false);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        view.onError(throwable);
    }

    @Override
    public void attachView(ContactsContract2.View2 view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // combineLatest emits only after both sources have emitted, then again on each distinct
        // contacts list or each filter change. LATEST backpressure keeps only the newest pending
        // list, and filtering runs on the io scheduler before results are delivered on the main
        // thread.
        disposables.add(
                Flowable.combineLatest(contactsRepository.getContacts().distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST), filterSubject, ContactsPresenter::toTuple)
                        .map(ContactsPresenter::filterContacts)
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .subscribe(view::showContacts)
        );
    }

    /**
     * Packs a pair into a Tuple: index 0 is the contact list and index 1 is the filter text.
     * filterContacts relies on this order.
     */
    private static Tuple toTuple(Object o1, Object o2) throws Exception {
        return new Tuple(o1, o2);
    }

    @SuppressWarnings("unchecked")
    private static List<PhoneContact> filterContacts(Tuple input) throws Exception {
        List<PhoneContact> contacts = (List<PhoneContact>) input.getValue(0);
        // A null filter becomes empty, and the text is lower-cased so matching ignores case;
        // matchesFilter lower-cases the contact fields the same way.
        String filterText = StringUtils.nullToEmpty((String) input.getValue(1)).toLowerCase();

        if (!StringUtils.isEmpty(filterText)) {
            return CollectionUtils.filter(
                    contacts,
                    contact -> matchesFilter(filterText, contact)
            );
        } else {
            // With an empty filter, the same list is passed through unfiltered.
            return contacts;
        }
    }

    /**
     * Matches on phone, on name, or on the phone with dashes, parentheses and whitespace removed.
     * For example, the phone "+1 (555) 123-4567" becomes "+15551234567", which contains the filter
     * "5551234". The filter text itself is not stripped.
     */
    private static boolean matchesFilter(String filterText, PhoneContact contact) {
        return contact.getPhone().toLowerCase().contains(filterText) ||
                contact.getName().toLowerCase().contains(filterText) ||
                contact.getPhone().toLowerCase().replaceAll("[-()\\s]", "").contains(filterText);
    }

    @Override
    public void setLoading(boolean shouldClear) {
        // clear() disposes every running subscription but leaves the container usable, so a later
        // hideLoading or loadContacts can add to it again.
        disposables.clear();

        if (shouldClear) {
            // Only when shouldClear is true does the repository's publishError run.
            contactsRepository.publishError();
        }
    }

    @Override
    public void onFilterChanged(String filterText) {
        // Null is mapped to empty because RxJava processors reject null items.
        filterSubject.onNext(StringUtils.nullToEmpty(filterText));
    }

    @Override
    public void lookupPhone(String phoneNumber) {
        ObjectUtils.requireNonNull(phoneNumber);

        // The user is fetched first so that checkAddress can compare the number with the user's
        // login. setInputEnabled receives true on subscribe and false when the lookup ends.
        disposables.add(
                contactsRepository.getUser()
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onLookupStarted)
                        .doFinally(this::onLookupFinished)
                        .subscribe(user -> checkAddress(phoneNumber, user), this::onLookupError)
        );
    }

    private void onLookupStarted(Disposable disposable) throws Exception {
        view.setInputEnabled(true);
    }

    private void onLookupFinished() throws Exception {
        view.setInputEnabled(false);
    }

    private void onLookupError(Throwable throwable) throws Exception {
        view.onError(throwable);
    }

    @Override
    public void onPermissionDenied() {
        contactsRepository.publishEmptyContacts();
    }

    private void checkAddress(String phoneNumber, User user) throws Exception {
        // Every '+' is removed before the comparison. For example, "+15551234567" equals the login
        // "15551234567", so the own-address error is shown and no validation request is made.
        if (phoneNumber.replaceAll("[+]", "").equals(user.getLogin())) {
            view.showOwnAddressError();
        } else {
            validateAddress(phoneNumber, user);
        }
    }

    private void validateAddress(String phoneNumber, User user) {
        // A second subscription, kept in the same container, so setLoading also disposes it.
        disposables.add(
                Single.just(ObjectUtils.requireNonNull(user))
                        .flatMap(userToValidate -> validateRecipient(phoneNumber, userToValidate))
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onValidationStarted)
                        .doFinally(this::onValidationFinished)
                        .subscribe(result -> showValidation(phoneNumber, result), this::onValidationError)
        );
    }

    private SingleSource<Tuple> validateRecipient(String address, User user) throws Exception {
        // Validates with the coin code from setFilter.
        return contactsRepository.validateWalletAddress(filter, ObjectUtils.requireNonNull(address))
                .map(recipientAddressStatus -> combineResult(user, recipientAddressStatus));
    }

    private Tuple combineResult(User user, RecipientAddressStatus status) throws Exception {
        return buildResult(status, user);
    }

    private void onValidationStarted(Disposable disposable) throws Exception {
        view.setInputEnabled(true);
    }

    private void onValidationFinished() throws Exception {
        view.setInputEnabled(false);
    }

    private void showValidation(String phoneNumber, Tuple result) throws Exception {
        // Indexes match the order built in buildResult: index 0 is isInternal and index 1 is the
        // referral code.
        boolean isInternal = (boolean) result.getValue(0);
        String referralCode = (String) result.getValue(1);
        view.showResult(phoneNumber, isInternal, referralCode);
    }

    private void onValidationError(Throwable throwable) throws Exception {
        view.onError(throwable);
    }

    private Tuple buildResult(RecipientAddressStatus status, User user) {
        // A null internal flag counts as false, which leads to the invite result.
        boolean isInternal = Boolean.TRUE.equals(status.getInternal());
        // The referral code is the current user's own, not the recipient's.
        String referralCode = user.getReferralCode();
        return new Tuple(isInternal, referralCode);
    }
}
