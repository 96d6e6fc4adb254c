/*
 * Hands ViewModelProviders a StatisticsViewModel built from the repository and scheduler provider
 * given here, both checked for null at construction.
 */
package io.totalcoin.feature.otc.impl.presentation.statistics;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.statistics.StatisticsRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

class StatisticsViewModelFactory implements ViewModelProvider.Factory {

    private final StatisticsRepository repository;
    private final SchedulerProvider schedulers;

    StatisticsViewModelFactory(StatisticsRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new StatisticsViewModel(repository, schedulers);
    }
}
