/*
 * Builds BanksViewModel with its repository, currency source and schedulers, which
 * ViewModelProvider cannot supply through a no-argument constructor. ChooseBankActivity creates
 * one factory per onInitViews call and passes it to ViewModelProviders.
 */
package io.totalcoin.feature.otc.impl.presentation.requisitesbanks;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.choosebank.ChooseBankRepository;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

class ViewModelFactory implements ViewModelProvider.Factory {

    private final ChooseBankRepository repository;
    private final UserApi2 currencyRepository;
    private final SchedulerProvider schedulers;

    ViewModelFactory(ChooseBankRepository repository, UserApi2 currencyRepository, SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.currencyRepository = requireNonNull(currencyRepository);
        this.schedulers = requireNonNull(schedulers);
    }

    /**
     * create ignores modelClass and returns a new BanksViewModel every time. The unchecked cast
     * therefore holds only when BanksViewModel is the class requested, as ChooseBankActivity does.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        //noinspection unchecked
        return (T) new BanksViewModel(repository, currencyRepository, schedulers);
    }
}
