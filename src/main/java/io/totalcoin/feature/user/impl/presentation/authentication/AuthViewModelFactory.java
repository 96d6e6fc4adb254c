/*
 * Supplies AuthViewModel instances to ViewModelProvider, passing each one the same repository,
 * scheduler provider and Gson instances this factory was built with.
 */
package io.totalcoin.feature.user.impl.presentation.authentication;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import io.totalcoin.feature.user.impl.api.RegistrationRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class AuthViewModelFactory implements ViewModelProvider.Factory {

    private final RegistrationRepository userApi;
    private final SchedulerProvider schedulerProvider;
    private final Gson gson;

    AuthViewModelFactory(RegistrationRepository userRepository, SchedulerProvider schedulerProvider, Gson gson) {
        this.userApi = ObjectUtils.requireNonNull(userRepository);
        this.schedulerProvider = ObjectUtils.requireNonNull(schedulerProvider);
        this.gson = ObjectUtils.requireNonNull(gson);
    }

    /**
     * modelClass is not checked; the result is always a new AuthViewModel cast to T.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new AuthViewModel(userApi, schedulerProvider, gson);
    }
}
