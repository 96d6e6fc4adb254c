/*
 * Supplies ActivationViewModel with its repository and scheduler provider, since
 * ViewModelProviders cannot pass constructor arguments on its own.
 */
package io.totalcoin.feature.user.impl.presentation.activation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.user.impl.activation.ActivationRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ActivationViewModelFactory implements ViewModelProvider.Factory {

    private final ActivationRepository activationRepository;
    private final SchedulerProvider schedulers;

    public ActivationViewModelFactory(final ActivationRepository activationRepository,
                                      final SchedulerProvider schedulers) {

        this.activationRepository = ObjectUtils.requireNonNull(activationRepository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // This builds an ActivationViewModel whatever modelClass asks for, so the unchecked cast
        // holds only when ActivationViewModel is requested.
        return (T) new ActivationViewModel(activationRepository, schedulers);
    }
}
