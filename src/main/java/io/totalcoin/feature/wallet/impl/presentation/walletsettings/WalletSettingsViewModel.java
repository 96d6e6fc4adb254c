/*
 * Holds the wallet list, the loading flag and errors for the settings screen, and keeps a map from
 * coin code to saved position. loadWallets fetches the saved order first, then the wallets, and
 * publishes them sorted by that map. saveOrder rebuilds the map from a list and sends it to the
 * repository. The synced flag records whether the map reflects a stored order. A code 137 failure
 * falls back to refreshFromRemote, which fetches the wallets alone. Results are observed on the
 * main thread before any LiveData is set.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.totalcoin.feature.wallet.impl.repository.WalletSettingsRepository;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WalletSettingsViewModel extends DisposableViewModel {
    private final MutableLiveData<List<Wallet>> wallets = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errors = new MutableLiveData<>();

    private final WalletSettingsRepository repository;
    private final SchedulerProvider schedulers;

    /**
     * Replaced by each successful order fetch, and cleared and refilled by saveOrder;
     * compareWallets reads it while sorting.
     */
    private Map<String, Integer> positions = new HashMap<>();
    /**
     * True once a non-empty order was fetched or a save completed; refreshFromRemote saves the
     * order again while it is false.
     */
    private boolean synced = false;

    WalletSettingsViewModel(@NonNull WalletSettingsRepository repository,
                            @NonNull SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.schedulers = requireNonNull(schedulers);
    }

    public void loadWallets() {
        // Set before subscribing; the doOnEvent below clears it, since it fires on both success
        // and failure.
        loading.setValue(true);
        getDisposables().add(repository.obtainWalletOrder()
            .flatMap(walletSettings -> {
                // Copies the fetched map so saveOrder can clear and refill it; an empty order
                // leaves synced false.
                positions = new HashMap<>(walletSettings.getWalletOrder());
                synced = !positions.isEmpty();
                return repository.obtainWallets();
            })
            .observeOn(schedulers.mainThread())
            .doOnEvent((result, throwable) -> loading.setValue(false))
            .subscribe(this::publishSorted,
                    error -> {
                        if (error instanceof RestException) {
                            RestException exception = (RestException) error;

                            // A code 137 error is not published to errors. Instead the order is
                            // marked unsynced and the wallets are fetched alone.
                            if (exception.getCode() == 137) {
                                synced = false;
                                refreshFromRemote();
                            } else {
                                this.errors.setValue(error);
                            }
                        } else {
                            this.errors.setValue(error);
                        }
                    })
        );
    }

    /**
     * Positions are the list indexes, so [BTC, ETH, LTC] becomes {BTC:0, ETH:1, LTC:2}, and a coin
     * code seen twice keeps its later index. The map is updated before the request, so sorting
     * uses the new order even if the save fails.
     */
    public void saveOrder(@NonNull List<Wallet> orderedWallets) {
        orderedWallets = requireNonNull(orderedWallets);

        positions.clear();

        for (int i = 0; i < orderedWallets.size(); i++) {
            positions.put(orderedWallets.get(i).getCoinCode(), i);
        }

        // loading is raised on subscribe and lowered in doFinally, which runs after success, error
        // or disposal.
        getDisposables().add(repository.updateWalletOrder(new WalletSettings(positions))
            .observeOn(schedulers.mainThread())
            .doOnSubscribe(disposable -> loading.setValue(true))
            .doFinally(() -> loading.setValue(false))
            .subscribe(() -> {
                // Only a completed save marks the order as synced.
                synced = true;
            }, errors::setValue)
        );
    }

    LiveData<List<Wallet>> getWallets() {
        return wallets;
    }

    LiveData<Throwable> getErrors() {
        return errors;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Sorts the given list in place and publishes that same list instance.
     */
    private void publishSorted(@NonNull List<Wallet> wallets) {
        Collections.sort(wallets, this::compareWallets);
        this.wallets.setValue(wallets);
    }

    /**
     * Wallets with a saved position sort first, by position; wallets without one follow, by
     * createdAt. For example, with {BTC:0, ETH:1}, comparing ETH to BTC returns 1, so BTC sorts first.
     */
    private int compareWallets(@NonNull Wallet left, @NonNull Wallet right) {
        boolean leftHas = positions.containsKey(left.getCoinCode());
        boolean rightHas = positions.containsKey(right.getCoinCode());
        if (leftHas != rightHas) {
            return leftHas ? -1 : 1;
        }
        if (!leftHas) {

            long leftTime = left.getCreatedAt();
            long rightTime = right.getCreatedAt();

            // wallets without a saved position are ordered by creation time
            if (leftTime < rightTime) return -1;
            else if (leftTime == rightTime) return 0;
            else return 1;
        }

        // Both wallets have saved positions here, so their indexes are compared directly.
        return Integer.compare(positions.get(left.getCoinCode()), positions.get(right.getCoinCode()));
    }

    /**
     * If the map is unsynced or its size differs from the wallet count, the received order is
     * saved first. For example, 3 wallets with 2 saved positions trigger a save. publishSorted
     * then sorts by the map that save just wrote, so the list keeps the order the server sent.
     */
    private void refreshFromRemote() {
        getDisposables().add(repository.obtainWallets()
            .observeOn(schedulers.mainThread())
            .doOnSubscribe(disposable -> loading.setValue(true))
            .doFinally(() -> loading.setValue(false))
            .subscribe(wallets -> {
                if (!synced || positions.size() != wallets.size()) {
                    saveOrder(wallets);
                }

                publishSorted(wallets);
            }, errors::setValue)
        );
    }
}
