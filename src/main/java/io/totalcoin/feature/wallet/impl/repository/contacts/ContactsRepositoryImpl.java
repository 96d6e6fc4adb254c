/*
 * Implements the contacts repository with two BehaviorSubjects as in-memory caches. The user is
 * fetched from WalletUserApi at most until one request succeeds, and later getUser() calls answer
 * from the cache. obtainContacts() reads the device contacts through the ContentResolver on the io
 * scheduler and publishes the list into contactsSubject. getContacts() streams only present
 * values. publishEmptyContacts() and publishError() overwrite that state, and obtainContacts()
 * skips loading while a list is present.
 */
package io.totalcoin.feature.wallet.impl.repository.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.subjects.BehaviorSubject;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletUserApi;
import io.totalcoin.feature.wallet.impl.models.PhoneContact;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsRepositoryImpl
        extends RxFilterBase
        implements ContactsRepository {

    /**
     * Empty until loadUser() succeeds; after that it holds the latest user fetched.
     */
    private final BehaviorSubject<User> userSubject = BehaviorSubject.create();

    private final WalletUserApi userApi;

    private final WalletApi walletApi;

    /**
     * Empty means nothing loaded or reset by publishError(); present holds a list, possibly empty.
     */
    private final BehaviorSubject<Optional<List<PhoneContact>>> contactsSubject;

    private final RetryPolicy networkApi;

    private final ContentResolver contentResolver;

    private final SchedulerProvider schedulers;

    public ContactsRepositoryImpl(WalletUserApi userApi,
                                  WalletApi walletApi,
                                  UserApi2 api,
                                  ContentResolver contentResolver,
                                  RetryPolicy networkApi,
                                  SchedulerProvider schedulers) {

        super(api);

        this.userApi = ObjectUtils.requireNonNull(userApi);
        this.walletApi = ObjectUtils.requireNonNull(walletApi);
        this.contentResolver = ObjectUtils.requireNonNull(contentResolver);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);

        // Starting with an empty Optional keeps getValue() non-null, which obtainContacts()
        // depends on.
        this.contactsSubject = BehaviorSubject.createDefault(Optional.empty());

    }

    @Override
    public Single<User> getUser() {

        User user = userSubject.getValue();

        if (user != null) {
            return Single.just(user);
        } else {
            // Requests made before the first response finishes each start their own network call.
            return Single.create(this::requestUser);
        }
    }

    private void requestUser(SingleEmitter<User> emitter) throws Exception {
        // loadUser() completes only after doOnSuccess has stored the user, so the cached value is
        // set when this callback runs; errors go straight to the Single.
        emitter.setDisposable(loadUser().subscribe(() -> {
                    emitCachedUser(emitter);
                },

                emitter::onError));
    }

    private void emitCachedUser(SingleEmitter<User> emitter) throws Exception {
        // blockingFirst() returns at once here because the subject already holds a value.
        emitter.onSuccess(userSubject.blockingFirst());
    }

    @Override
    public Completable obtainContacts() {

        // A present list, even an empty one from publishEmptyContacts(), counts as loaded and no
        // read happens.
        if (!contactsSubject.getValue().isPresent()) {

            // The contact query runs on the io scheduler, and the list goes into contactsSubject
            // before the Completable completes.
            return Single.create(this::emitContacts)

                    .doOnSuccess(this::publishContacts)

                    .doOnError(ContactsRepositoryImpl::reportObtainContactsError)

                    .subscribeOn(schedulers.io())

                    .ignoreElement();

        } else {
            return Completable.complete();
        }
    }

    private void emitContacts(SingleEmitter<List<PhoneContact>> emitter) throws Exception {
        emitter.onSuccess(readPhoneContacts(contentResolver));
    }

    private void publishContacts(List<PhoneContact> phoneContacts) throws Exception {
        contactsSubject.onNext(Optional.of(phoneContacts));
    }

    private static void reportObtainContactsError(Throwable e) throws Exception {
        CompositeAnalytics.logException("ContactsRepositoryImpl.obtainContacts", e);
    }

    @Override
    public Observable<List<PhoneContact>> getContacts() {
        // Subscribers get the current list if one is present; publishError() clears the state
        // without emitting to them.
        return filterPresent(contactsSubject);
    }

    @Override
    public Single<RecipientAddressStatus> validateWalletAddress(String currency, String phone) {

        // The phone number is sent as the address field; a null phone or currency throws before
        // any request.
        UniversalBody body = new UniversalBody.Builder()
                .setAddress(ObjectUtils.requireNonNull(phone))
                .build();

        // Failed calls are retried as RetryPolicy.retryAfterError decides, and the response is
        // unwrapped to its data.
        return walletApi.validateWalletAddress(ObjectUtils.requireNonNull(currency), body)
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(schedulers.io());
    }

    @Override
    public void publishEmptyContacts() {
        // Marks contacts as loaded with no entries, so subscribers get an empty list and
        // obtainContacts() skips the read.
        contactsSubject.onNext(Optional.of(Collections.emptyList()));
    }

    @Override
    public void publishError() {
        contactsSubject.onNext(Optional.empty());
    }

    private List<PhoneContact> readPhoneContacts(final ContentResolver cr) {

        // Being a set, entries equal under PhoneContact.equals are kept only once, and sorting
        // restores an order afterwards.
        Set<PhoneContact> phoneContacts = new HashSet<>();

        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);

        // A null cursor or one with no rows gives an empty list, not an error.
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // Only contacts flagged with a phone number trigger the second query, one query
                // per such contact.
                if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                    Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId},
                            null);

                    if (phoneCursor != null) {

                        while (phoneCursor.moveToNext()) {

                            // The name comes from the outer contact row, so every number of one
                            // contact gets the same name.
                            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            // Removes dashes, parentheses and whitespace: "+1 (555) 123-4567"
                            // becomes "+15551234567".
                            phone = phone.replaceAll("[-()\\s]", "");

                            phoneContacts.add(new PhoneContact(contactId, name, phone));
                        }

                        phoneCursor.close();
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        List<PhoneContact> contacts = new ArrayList<>(phoneContacts);
        // Sorting uses PhoneContact's natural order, which the Comparable contract of
        // Collections.sort requires.
        Collections.sort(contacts);

        return contacts;
    }

    private Completable loadUser() {

        // Stores the user in userSubject on success and reports failures to analytics; no user
        // value comes out of the Completable.
        return userApi.user()

                .retryWhen(networkApi::retryAfterError)

                .map(DataResponse::getData)

                .doOnSuccess(userSubject::onNext)

                .doOnError(ContactsRepositoryImpl::reportObtainUserError)

                .subscribeOn(schedulers.io())

                .ignoreElement();
    }

    private static void reportObtainUserError(Throwable e) throws Exception {
        CompositeAnalytics.logException("ContactsRepositoryImpl.obtainUser()", e);
    }

    /**
     * The present values of the subject (empty ones are dropped): RxFilterBase.unwrapFlowable for
     * an Observable.
     */
    private static <T> Observable<T> filterPresent(BehaviorSubject<Optional<T>> subject) {
        return subject.filter(Optional::isPresent).map(Optional::get);
    }
}
