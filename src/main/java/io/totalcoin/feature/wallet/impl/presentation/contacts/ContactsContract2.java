/*
 * Declares the contract for the contacts screen. The presenter loads contacts, filters them by
 * text, handles a denied contacts permission and looks up a typed phone number. The view shows
 * contacts, progress, the lookup result, errors and an own-address error.
 */
package io.totalcoin.feature.wallet.impl.presentation.contacts;

import io.totalcoin.feature.wallet.impl.models.PhoneContact;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface ContactsContract2 {

    interface Presenter extends MvpView<View2> {

        void setFilter(String filter);

        void loadContacts();

        void onFilterChanged(String filterText);

        void onPermissionDenied();

        void lookupPhone(String phone);

    }

    interface View2 extends ErrorCallback {

        void showOwnAddressError();

        void showResult(String phone, boolean isInternal, String referralCode);

        void showContacts(List<PhoneContact> contacts);

        void showProgress(boolean visible);

        void setInputEnabled(boolean enabled);

    }

}
