package io.totalcoin.feature.otc.impl.presentation.blocked;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.blockedusers.BlockedUsersRepository;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

/**
 * ViewModel for blocked users
 */
class BlockedUsersViewModel extends DisposableViewModel {

    private final BlockedUsersRepository repository;
    private final MutableLiveData<List<OtcUser>> blockedUsers;
    private final SchedulerProvider schedulers;
    private final SingleLiveEvent<Boolean> loading;
    private final MutableLiveData<Throwable> error;

    /**
     * Constructor
     *
     * @param repository blocked users repository
     * @param schedulers schedulers provider
     */
    BlockedUsersViewModel(BlockedUsersRepository repository, SchedulerProvider schedulers) {
        this.blockedUsers = new MutableLiveData<>();
        this.loading = new SingleLiveEvent<>();
        this.error = new MutableLiveData<>();
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * Load all blocked users
     */
    void load() {
        getDisposables().add(this.repository.getBlockedUsers()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::onLoadFinished)
                .subscribe(blockedUsers::setValue, error::setValue)
        );
    }

    /**
     * Load and unblock both write the same loading field, so the screen has one shared progress
     * indicator.
     */
    private void onLoadStarted(Disposable d) throws Exception {
        loading.setValue(true);
    }

    private void onLoadFinished() throws Exception {
        loading.setValue(false);
    }

    /**
     * Unblock user with specified id
     *
     * @param userId user to unblock
     */
    public void unblockUser(String userId) {
        // A null id is rejected before any request is made.
        ObjectUtils.requireNonNull(userId);
        getDisposables().add(
                repository.unblockUser(userId)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onUnblockStarted)
                        .doFinally(this::onUnblockFinished)
                        .subscribe(value -> removeFromList(userId, value),
                                error::setValue)
        );
    }

    private void onUnblockStarted(Disposable d) throws Exception {
        loading.setValue(true);
    }

    private void onUnblockFinished() throws Exception {
        loading.setValue(false);
    }

    /**
     * Removes user with specified id from list
     *
     * @param userId  user id to remove
     * @param success success indicating
     */
    private void removeFromList(String userId, Boolean success) throws Exception {
        // The Boolean is unboxed here, so a null result throws NullPointerException. A false
        // result leaves the list unchanged and reports no error.
        if (success) {
            // Filters the current list value instead of reloading, so the removal appears without
            // another request.
            blockedUsers.setValue(CollectionUtils.filter(
                    blockedUsers.getValue(),
                    blockedUser -> isNotSameId(userId, blockedUser)
            ));
        }
    }

    /**
     * Compares a user's id with the given id
     *
     * @param id   id to compare with
     * @param user user to compare
     * @return true if not same
     */
    private static boolean isNotSameId(String id, OtcUser user) {
        // Ids are compared ignoring case, so "AB12" and "ab12" count as the same user. A user with
        // a null id throws NullPointerException.
        return !user.getId().equalsIgnoreCase(id);
    }

    /**
     * Get observable list of blocked users
     *
     * @return latest blocked users
     */
    LiveData<List<OtcUser>> getBlockedUsers() {
        return blockedUsers;
    }

    /**
     * Get observable error
     *
     * @return latest error
     */
    LiveData<Throwable> getError() {
        return error;
    }

    /**
     * Get observable loading state
     *
     * @return latest loading value
     */
    LiveData<Boolean> getLoading() {
        return loading;
    }

}
