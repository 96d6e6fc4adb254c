/*
 * Contract for the send-to-contact flow. It fetches the current user, checks a phone number as a
 * wallet address for a currency, loads the device's phone contacts and streams them, and lets
 * callers push an empty list or an error state.
 */
package io.totalcoin.feature.wallet.impl.repository.contacts;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.totalcoin.feature.wallet.impl.models.PhoneContact;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;
import io.totalcoin.lib.core.base.data.pojo.User;

import java.util.List;

public interface ContactsRepository {

    Single<User> getUser();

    Single<RecipientAddressStatus> validateWalletAddress(String currency, String phone);

    Completable obtainContacts();

    Observable<List<PhoneContact>> getContacts();

    void publishEmptyContacts();

    void publishError();
}
