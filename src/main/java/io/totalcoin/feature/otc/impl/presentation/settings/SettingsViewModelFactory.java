/*
 * Hands ViewModelProviders a SettingsViewModel built from the repository and scheduler provider
 * given here, both checked for null at construction.
 */
package io.totalcoin.feature.otc.impl.presentation.settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.settings.SettingsRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class SettingsViewModelFactory implements ViewModelProvider.Factory {

    private final SettingsRepository repository;
    private final SchedulerProvider schedulers;

    SettingsViewModelFactory(SettingsRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new SettingsViewModel(repository, schedulers);
    }
}
