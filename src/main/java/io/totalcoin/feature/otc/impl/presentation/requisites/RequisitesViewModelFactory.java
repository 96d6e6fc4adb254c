/*
 * Creates RequisitesViewModel with a repository and scheduler, both of which must not be null.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.requisites.RequisitesRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class RequisitesViewModelFactory implements ViewModelProvider.Factory {

    private final RequisitesRepository repository;
    private final SchedulerProvider scheduler;

    RequisitesViewModelFactory(RequisitesRepository repository, SchedulerProvider scheduler) {
        this.repository = requireNonNull(repository);
        this.scheduler = requireNonNull(scheduler);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored and the cast is unchecked. Asking for any other class fails only
        // where the result is used as that class.
        return (T) new RequisitesViewModel(repository, scheduler);
    }
}
