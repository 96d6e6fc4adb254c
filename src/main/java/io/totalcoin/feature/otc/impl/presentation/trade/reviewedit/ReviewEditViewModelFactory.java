/*
 * Supplies ViewModelProviders with a ReviewEditViewModel built from the repository and scheduler
 * that the activity passes in.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewedit;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.otc.impl.domain.reviewedit.ReviewEditRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ReviewEditViewModelFactory implements ViewModelProvider.Factory {

  private final ReviewEditRepository repository;
  private final SchedulerProvider scheduler;

  ReviewEditViewModelFactory(@NonNull ReviewEditRepository repository, @NonNull SchedulerProvider scheduler) {
    this.repository = ObjectUtils.requireNonNull(repository);
    this.scheduler = ObjectUtils.requireNonNull(scheduler);
  }

  @NonNull @Override public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // modelClass is never checked; each call builds a new ReviewEditViewModel and casts it to T.
    return (T) new ReviewEditViewModel(repository, scheduler);
  }

}
