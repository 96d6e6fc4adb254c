/*
 * Builds the timeouts view model with a repository and a scheduler provider handed in by the
 * activity, so ViewModelProvider can create it with constructor arguments. Both are null-checked
 * on construction.
 */
package io.totalcoin.feature.otc.impl.presentation.timeouts;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.timeouts.TimeoutsRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class TimeoutsViewModelFactory implements ViewModelProvider.Factory {

    private final TimeoutsRepository repository;
    private final SchedulerProvider schedulers;

    TimeoutsViewModelFactory(final TimeoutsRepository repository, final SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        return (T) new TimeoutsViewModel(repository, schedulers);
    }
}
