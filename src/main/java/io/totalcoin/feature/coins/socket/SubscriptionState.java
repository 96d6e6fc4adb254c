/*
 * Combines a currency flow and a code-set flow into Ticket values held in a BehaviorProcessor.
 * start() subscribes that combination and stop() disposes it, then pushes Ticket.EMPTY.
 * observeChanges() hides EMPTY, so subscribers see only real tickets. isActive() tells whether the
 * combination is currently held.
 */
package io.totalcoin.feature.coins.socket;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.ticket.model.Ticket;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Set;

public class SubscriptionState {

    private final Flowable<String> currencySource;
    private final Flowable<Set<String>> codesSource;
    private final SchedulerProvider scheduler;
    private final BehaviorProcessor<Ticket> stateSubject;
    private final CompositeDisposable disposables;

    public SubscriptionState(Flowable<String> currencySource, Flowable<Set<String>> codesSource, SchedulerProvider scheduler) {
        this.currencySource = ObjectUtils.requireNonNull(currencySource);
        this.codesSource = ObjectUtils.requireNonNull(codesSource);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new CompositeDisposable();
        this.stateSubject = BehaviorProcessor.create();
    }

    public boolean isActive() {
        // The count is 1 between start() and stop(), and 0 after stop() clears it.
        return disposables.size() > 0;
    }

    public void start() {
        // Clearing before adding keeps exactly one combined subscription when start() is called
        // twice.
        disposables.clear();
        disposables.add(combineSources()
                .subscribe(stateSubject::onNext));
    }

    public void stop() {
        disposables.clear();
        // Replaces the last Ticket held by the processor, so a later subscriber is not replayed a
        // stale currency and code set.
        stateSubject.onNext(Ticket.EMPTY);
    }

    private static boolean isChanged(Ticket state) throws Exception {
        return !Ticket.EMPTY.equals(state);
    }

    public Flowable<Ticket> observeChanges() {
        return stateSubject.filter(SubscriptionState::isChanged);
    }

    private Flowable<Ticket> combineSources() {
        // combineLatest emits only after both sources have emitted once. distinctUntilChanged
        // drops a repeated equal currency or code set, so no duplicate Ticket is built.
        final Flowable<Tuple> source = Flowable.combineLatest(currencySource.distinctUntilChanged(), codesSource.distinctUntilChanged(), SubscriptionState::pair);
        return source.map(SubscriptionState::toState)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.io());
    }

    private static Tuple pair(Object one, Object two) throws Exception {
        return new Tuple(one, two);
    }

    private static Ticket toState(Tuple value) throws Exception {
        String currency = (String) value.getValue(0);
        // The cast relies on pair() being called with the currency first and the code set second.
        Set<String> codes = (Set<String>) value.getValue(1);
        return new Ticket(currency, codes);
    }

}
