/*
 * Links the repository's currency, signal and load calls to the analysis view. attachView and
 * setCryptoCode store the view and the code. hideLoading starts two streams. The first pairs the
 * currency with each signal emission and hands the analysis to the view on the main thread. The
 * second reloads on the io scheduler whenever the currency or the chosen timeframe changes.
 * setLoading drops every subscription, so each hideLoading call must follow the previous
 * setLoading.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis.presenter;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.repository.CoinRepository;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.feature.coin.impl.presentation.analysis.AnalysisContract;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class TechAnalysisPresenter implements AnalysisContract.Presenter {

    private final CoinRepository repository;
    private final SchedulerProvider schedulers;

    /**
     * Keeps the last timeframe. After setLoading clears the streams, the next hideLoading
     * subscribes again and gets that value replayed, so it reloads without a new setTimeframe
     * call.
     */
    private final BehaviorProcessor<String> timeframeSubject = BehaviorProcessor.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only the newest load request, so a newer timeframe can cancel the older one.
     */
    private Disposable loadDisposable;

    private AnalysisContract.View view;
    private String cryptoCode;

    public TechAnalysisPresenter(CoinRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public void attachView(AnalysisContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // combineLatest emits only after both sources have emitted once. After that, each new
        // currency or analysis is paired with the latest value from the other source.
        // distinctUntilChanged drops a repeated currency.
        disposables.add(Flowable.combineLatest(repository.observeCurrency().distinctUntilChanged(), repository.observeSignals(), TechAnalysisPresenter::pairAnalysisInputs).observeOn(schedulers.mainThread()).subscribe(this::showPairedAnalysis));

        // Reload the analysis whenever the currency or the selected timeframe changes
        disposables.add(Flowable.combineLatest(repository.observeCurrency().distinctUntilChanged(), timeframeSubject.distinctUntilChanged(), TechAnalysisPresenter::pairTimeframe).map(TechAnalysisPresenter::secondElement).subscribeOn(schedulers.io()).observeOn(schedulers.io()).subscribe(this::onTimeframeSelected));
    }

    /**
     * Index 0 is the code and index 1 is the analysis. showPairedAnalysis reads them back at those
     * positions.
     */
    private static Tuple pairAnalysisInputs(String cryptoCode, TechAnalysis techAnalysis) {
        return new Tuple(cryptoCode, techAnalysis);
    }

    private void showPairedAnalysis(Tuple analysisPair) throws Exception {
        final String cryptoCode = analysisPair.getValue(0);
        final TechAnalysis techAnalysis = analysisPair.getValue(1);
        view.showAnalysis(techAnalysis, cryptoCode);
    }

    private static Tuple pairTimeframe(String cryptoCode, String timeframe) {
        return new Tuple(cryptoCode, timeframe);
    }

    /**
     * For example, the pair ("USD", "ONE_DAY") yields "ONE_DAY". The currency only triggers the
     * reload, and loadAnalysis uses the cryptoCode field.
     */
    private static String secondElement(Tuple timeframeAndCode) {
        return timeframeAndCode.getValue(1);
    }

    /**
     * Needs attachView and setCryptoCode to have run first, because loadAnalysis reads both view and
     * cryptoCode.
     */
    private void onTimeframeSelected(String timeframe) throws Exception {
        loadAnalysis(timeframe);
    }

    @Override
    public void setLoading(boolean retainInstance) {
        // clear disposes every subscription and leaves the composite usable, so hideLoading can
        // add to it again. The retainInstance flag is not read.
        disposables.clear();
    }

    @Override
    public void setCryptoCode(String cryptoCode) {
        this.cryptoCode = ObjectUtils.requireNonNull(cryptoCode);
    }

    @Override
    public void setTimeframe(String timeframe) {
        // A value pushed before hideLoading subscribes is held and delivered once it does.
        timeframeSubject.onNext(timeframe);
    }

    private void loadAnalysis(String timeframe) {
        // CompositeDisposable.remove also disposes, so a still-running load for the old timeframe
        // is cancelled.
        if (loadDisposable != null) {
            disposables.remove(loadDisposable);
        }
        // The success value is discarded; the view gets data only through the observeSignals
        // stream. Errors go to view.onError on the main thread.
        loadDisposable = repository.loadCryptoSignals(cryptoCode, timeframe).observeOn(schedulers.mainThread()).subscribe(RxHandlers.emptyAction, view::onError);
        disposables.add(loadDisposable);
    }
}
