/*
 * Builds RequisitesViewModel instances from the repository and scheduler given at construction,
 * for use with ViewModelProviders.
 */
package io.totalcoin.feature.otc.impl.presentation.newrequisites;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.requisites.RequisitesRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class RequisitesViewModelFactory implements ViewModelProvider.Factory {

    private final RequisitesRepository repository;
    private final SchedulerProvider scheduler;

    RequisitesViewModelFactory(RequisitesRepository repository, SchedulerProvider scheduler) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
    }

    /**
     * modelClass is ignored, so this factory is valid only for RequisitesViewModel requests;
     * asking for any other class fails with a ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new RequisitesViewModel(repository, scheduler);
    }
}
