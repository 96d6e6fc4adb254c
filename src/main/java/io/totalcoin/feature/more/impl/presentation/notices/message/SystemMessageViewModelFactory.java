/*
 * Lets ViewModelProviders build a SystemMessageViewModel with a repository and a scheduler
 * provider, which a no-argument construction could not supply. create never looks at the requested
 * class and returns this one view model, so the unchecked cast holds only when
 * SystemMessageViewModel is asked for.
 */
package io.totalcoin.feature.more.impl.presentation.notices.message;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.more.impl.noticeread.NoticeReadRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

class SystemMessageViewModelFactory implements ViewModelProvider.Factory {

    private final NoticeReadRepository repository;
    private final SchedulerProvider schedulers;

    SystemMessageViewModelFactory(NoticeReadRepository repository, SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.schedulers = requireNonNull(schedulers);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new SystemMessageViewModel(repository, schedulers);
    }
}
