/*
 * Lets ViewModelProvider build a ChangePasswordViewModel, whose constructor takes arguments: the
 * factory holds the repository, scheduler provider and Gson, and passes them to each new instance.
 */
package io.totalcoin.feature.more.impl.presentation.change.password;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import io.totalcoin.feature.more.impl.changepassword.ChangePasswordRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ChangePasswordViewModelFactory implements ViewModelProvider.Factory{

    private final ChangePasswordRepository repository;
    private final SchedulerProvider schedulerProvider;
    private final Gson gson;

    ChangePasswordViewModelFactory(ChangePasswordRepository repository, SchedulerProvider schedulerProvider, Gson gson) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.gson = ObjectUtils.requireNonNull(gson);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; each call builds a new ChangePasswordViewModel and casts it
        // unchecked to T.
        return (T) (new ChangePasswordViewModel(repository, schedulerProvider, gson));
    }
}
