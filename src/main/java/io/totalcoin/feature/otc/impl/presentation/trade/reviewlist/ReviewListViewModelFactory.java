/*
 * Supplies ViewModelProviders with a ReviewListViewModel built from the repository and scheduler
 * that the activity passes in.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.reviewlist.ReviewListRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ReviewListViewModelFactory implements ViewModelProvider.Factory {

  private final ReviewListRepository repository;
  private final SchedulerProvider scheduler;

  ReviewListViewModelFactory(@NonNull ReviewListRepository repository, @NonNull SchedulerProvider scheduler) {
    this.repository = ObjectUtils.requireNonNull(repository);
    this.scheduler = ObjectUtils.requireNonNull(scheduler);
  }

  @NonNull @Override public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // modelClass is never checked; each call builds a new ReviewListViewModel and casts it to T.
    return (T) new ReviewListViewModel(repository, scheduler);
  }

}
