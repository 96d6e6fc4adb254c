/*
 * Builds UserProfileViewModel with the repository and scheduler provider handed to its
 * constructor, so ViewModelProviders can create a view model that takes arguments.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.userprofile;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.profile.ProfileRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

class UserProfileViewModelFactory implements ViewModelProvider.Factory {

    private final ProfileRepository repository;
    private final SchedulerProvider schedulers;

    UserProfileViewModelFactory(ProfileRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new UserProfileViewModel(repository, schedulers);
    }
}
