/*
 * Gives UsernameViewModel its repository and schedulers, which the default no-argument ViewModel
 * construction cannot pass.
 */
package io.totalcoin.feature.more.impl.presentation.username;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.more.impl.username.UsernameRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class UsernameViewModelFactory implements ViewModelProvider.Factory {

    private final UsernameRepository repository;
    private final SchedulerProvider schedulers;

    public UsernameViewModelFactory(UsernameRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored: every request yields a UsernameViewModel, so asking this factory
        // for another class fails at the caller's cast.
        return (T) new UsernameViewModel(repository, schedulers);
    }
}
