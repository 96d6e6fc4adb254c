/*
 * Supplies ViewModelProviders with a WalletSettingsViewModel built from the repository and
 * scheduler provider that the activity passes in. The constructor rejects null for either
 * argument.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.wallet.impl.repository.WalletSettingsRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class WalletSettingsViewModelFactory implements ViewModelProvider.Factory {
    private final WalletSettingsRepository repository;
    private final SchedulerProvider schedulers;

    WalletSettingsViewModelFactory(@NonNull WalletSettingsRepository repository,
                                   @NonNull SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.schedulers = requireNonNull(schedulers);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Builds a WalletSettingsViewModel whatever class is requested and casts it to the
        // caller's type; each call makes a new instance.
        return (T) new WalletSettingsViewModel(repository, schedulers);
    }
}
