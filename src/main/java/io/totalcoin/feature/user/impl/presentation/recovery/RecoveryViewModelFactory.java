/*
 * Lets ViewModelProviders build RecoveryPasswordViewModel, which takes constructor arguments, from
 * the repository, scheduler and Gson that RecoveryPasswordActivity assembles in onInitViews.
 */
package io.totalcoin.feature.user.impl.presentation.recovery;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import io.totalcoin.feature.user.impl.recovery.RecoveryRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class RecoveryViewModelFactory implements ViewModelProvider.Factory {

    private final RecoveryRepository repository;
    private final SchedulerProvider scheduler;
    private final Gson gson;

    RecoveryViewModelFactory(RecoveryRepository repository, SchedulerProvider scheduler, Gson gson) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.gson = ObjectUtils.requireNonNull(gson);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is not inspected and a RecoveryPasswordViewModel is returned for any request,
        // so this factory must only be asked for that class.
        return (T) new RecoveryPasswordViewModel(repository, scheduler, gson);
    }
}
