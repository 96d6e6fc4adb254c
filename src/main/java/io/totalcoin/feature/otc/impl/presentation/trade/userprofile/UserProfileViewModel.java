/*
 * Runs the profile screen's four repository requests and turns their outcomes into LiveData the
 * activity observes. Each call adds its subscription to the inherited disposables and moves
 * results to the main thread. It sets the shared progress event true on subscribe and false when
 * it ends, and sends any failure to error. Blocked-status, blockUser and unblockUser results all
 * land in unblocked, and reviews land in feedback.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.userprofile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.profile.ProfileRepository;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

class UserProfileViewModel extends DisposableViewModel {

    private final MutableLiveData<ReviewList> feedback;
    private final MutableLiveData<Boolean> unblocked;
    /**
     * Unlike the other streams, this is a SingleLiveEvent. All four requests write to it, so with
     * overlapping requests the last start or end to run sets its value.
     */
    private final SingleLiveEvent<Boolean> progress;
    private final MutableLiveData<Throwable> error;

    private final SchedulerProvider schedulers;

    private final ProfileRepository repository;

    UserProfileViewModel(ProfileRepository repository, SchedulerProvider schedulers) {
        this.feedback = new MutableLiveData<>();
        this.unblocked = new MutableLiveData<>();
        this.error = new MutableLiveData<>();
        this.progress = new SingleLiveEvent<>();

        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    void addFavorite(String favoriteUserId) {
        // Placing observeOn before the hooks makes the result, the error and doFinally run on the
        // main thread, which setValue requires. doOnSubscribe runs on the caller's thread.
        getDisposables().add(repository.isUserBlocked(ObjectUtils.requireNonNull(favoriteUserId))
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onAddFavoriteStart)
                .doFinally(this::onAddFavoriteEnd)
                .subscribe(unblocked::setValue, error::setValue));
    }

    private void onAddFavoriteStart(Disposable disposable) throws Exception {
        progress.setValue(true);
    }

    private void onAddFavoriteEnd() throws Exception {
        progress.setValue(false);
    }

    void removeFavorite(String favoriteUserId) {
        getDisposables().add(repository.blockUser(ObjectUtils.requireNonNull(favoriteUserId))
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onRemoveFavoriteStart)
                .doFinally(this::onRemoveFavoriteEnd)
                .subscribe(unblocked::setValue, error::setValue));
    }

    private void onRemoveFavoriteStart(Disposable disposable) throws Exception {
        progress.setValue(true);
    }

    private void onRemoveFavoriteEnd() throws Exception {
        progress.setValue(false);
    }

    void blockUser(String blockedUserId) {
        getDisposables().add(repository.unblockUser(ObjectUtils.requireNonNull(blockedUserId))
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onBlockStart)
                .doFinally(this::onBlockEnd)
                .subscribe(this::emitUnblocked, error::setValue));
    }

    private void onBlockStart(Disposable disposable) throws Exception {
        progress.setValue(true);
    }

    private void onBlockEnd() throws Exception {
        progress.setValue(false);
    }

    private void emitUnblocked(Boolean isBlocked) throws Exception {
        // The unblockUser result is negated: true becomes false, which makes the activity show the
        // block button.
        unblocked.setValue(!isBlocked);
    }

    void loadProfile(String userId) {
        // getReviews receives 0 and 2, and the activity's show-all check compares the total
        // against the same 2.
        getDisposables().add(repository.getReviews(
                ObjectUtils.requireNonNull(userId),
                0,
                2
        ).observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onLoadStart)
                .doFinally(this::onLoadEnd)
                .subscribe(feedback::setValue, error::setValue));
    }

    private void onLoadStart(Disposable disposable) throws Exception {
        progress.setValue(true);
    }

    private void onLoadEnd() throws Exception {
        progress.setValue(false);
    }

    /**
     * The getters return the mutable holders typed as LiveData, so observers cannot set values
     * through them.
     */
    LiveData<ReviewList> getFeedback() {
        return feedback;
    }

    LiveData<Boolean> getUnblocked() {
        return unblocked;
    }

    LiveData<Throwable> getError() {
        return error;
    }

    LiveData<Boolean> getProgress() {
        return progress;
    }
}
