/*
 * Builds a ContactsViewModel from CreationExtras and is used as the initializer in
 * ContactsViewModel.factory. The Application taken from the extras resolves the contacts
 * interactor, the dispatchers, the KYC interactor and the Rx schedulers through ServiceLocator
 * entry points. The converter, the phone parser and the saved-state facade are created new for
 * each view model.
 */
package io.zalsarix.feature.wallet.impl.presentation.contacts

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import phone.PhoneParser
import savedstate.SavedStateFacade
import mapping.ContactsConverter
import source.ContactsSource
import locator.ServiceLocator
import feature.WalletFeature
import wallet.WalletDependencies
import coroutinesentry.CoroutinesEntryPoint
import kycentry.KycEntryPoint
import rxentry.RxEntryPoint

internal object ContactsViewModelFactory : Function1<CreationExtras, ContactsViewModel> {

    override fun invoke(extras: CreationExtras): ContactsViewModel {
        // Requires the provider to supply the application key; without it the cast to Application
        // fails.
        val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application
        val serviceLocator: WalletDependencies = ServiceLocator.featureEntryPoint(
            application,
            WalletFeature::class.java,
            WalletDependencies::class.java
        )

        return ContactsViewModel(
            converter = ContactsConverter(
                contactsSource = ContactsSource(application),
            ),

            interactor = serviceLocator.contactsInteractor(),

            contentResolver = application.contentResolver,
            dispatchers = ServiceLocator.entryPoint(application, CoroutinesEntryPoint::class.java).dispatchersProvider(),

            kycInteractor = ServiceLocator.entryPoint(application, KycEntryPoint::class.java).kycInteractor(),
            schedulers = ServiceLocator.entryPoint(application, RxEntryPoint::class.java).rxSchedulersProvider(),
            savedState = SavedStateFacade(extras.createSavedStateHandle()),
            phoneParser = PhoneParser(PhoneNumberUtil.createInstance(application))

        )
    }
}
