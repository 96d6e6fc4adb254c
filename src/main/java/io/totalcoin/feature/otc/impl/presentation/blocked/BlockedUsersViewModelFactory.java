/*
 * Creates the blocked users view model for ViewModelProviders from a repository and a scheduler
 * provider, both required to be non-null at construction.
 */
package io.totalcoin.feature.otc.impl.presentation.blocked;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.blockedusers.BlockedUsersRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * BlockedUser view-model factory
 */
public class BlockedUsersViewModelFactory implements ViewModelProvider.Factory {

    private final BlockedUsersRepository repository;
    private final SchedulerProvider schedulers;

    /**
     * Constructor
     *
     * @param repository blocked users repository
     * @param schedulers schedulers for concurrency
     */
    BlockedUsersViewModelFactory(BlockedUsersRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * modelClass is not checked. Each call returns a new BlockedUsersViewModel cast to whatever
     * type was requested.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //noinspection unchecked
        return (T) new BlockedUsersViewModel(repository, schedulers);
    }
    
}
