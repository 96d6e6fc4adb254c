package io.totalcoin.feature.coin.impl.presentation.analysis.presenter;

import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.domain.repository.CoinRepository;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.feature.coin.impl.presentation.analysis.AnalysisContract;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Presenter for the technical analysis screen. Both subscriptions made in hideLoading are kept in
 * disposables.
 */
public class TechAnalysisPresenter implements AnalysisContract.Presenter {

    private final CoinRepository repository;
    private final SchedulerProvider schedulers;

    private final io.reactivex.g.a_2<String> timeframeSubject = io.reactivex.g.a_2.n();
    private final io.reactivex.b.a_2 disposables = new io.reactivex.b.a_2();

    private AnalysisContract.View view;
    private String cryptoCode;

    public TechAnalysisPresenter(CoinRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public void showData(AnalysisContract.View view) {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // The first tuple value comes from observeCurrency and reaches the view as its cryptoCode
        // argument.
        disposables.a(f_2.a(repository.observeCurrency().e(), repository.observeSignals(), TechAnalysisPresenter::pairAnalysisInputs).a(schedulers.mainThread()).d(this::showPairedAnalysis));

        // Reload the analysis whenever the currency or the selected timeframe changes
        disposables.a(f_2.a(repository.observeCurrency().e(), timeframeSubject.e(), TechAnalysisPresenter::pairTimeframe).e(TechAnalysisPresenter::secondElement).b(schedulers.io()).a(schedulers.io()).d(this::onTimeframeSelected));
    }

    private static Tuple<String, TechAnalysis> pairAnalysisInputs(String cryptoCode, TechAnalysis techAnalysis) {
        return new Tuple<>(cryptoCode, techAnalysis);
    }

    /**
     * Index 0 holds the code and index 1 the analysis, as built by pairAnalysisInputs.
     */
    private void showPairedAnalysis(Tuple<String, TechAnalysis> analysisPair) throws Exception {
        final String cryptoCode = analysisPair.getValue(0);
        final TechAnalysis techAnalysis = analysisPair.getValue(1);
        view.showAnalysis(techAnalysis, cryptoCode);
    }

    private static Tuple<String, String> pairTimeframe(String cryptoCode, String timeframe) {
        return new Tuple<>(cryptoCode, timeframe);
    }

    /**
     * The currency only triggers a reload and is dropped here. loadAnalysis takes the asset from
     * the cryptoCode field.
     */
    private static String secondElement(Tuple<String, String> timeframeAndCode) {
        return timeframeAndCode.getValue(1);
    }

    /**
     * Needs showData and setCryptoCode to have run first, because loadAnalysis reads both view and
     * cryptoCode.
     */
    private void onTimeframeSelected(String timeframe) throws Exception {
        loadAnalysis(timeframe);
    }

    @Override
    public void setLoading(boolean retainInstance) {
        disposables.c();
    }

    @Override
    public void setCryptoCode(String cryptoCode) {
        // Null is rejected, so once this has run loadAnalysis always has a code.
        this.cryptoCode = ObjectUtils.requireNonNull(cryptoCode);
    }

    @Override
    public void setTimeframe(String timeframe) {
        timeframeSubject.b_(timeframe);
    }

    /**
     * The success handler is RxHandlers.emptyAction. The view is updated only from the
     * observeSignals stream subscribed in hideLoading.
     */
    private void loadAnalysis(String timeframe) {
        disposables.a(repository.loadCryptoSignals(cryptoCode, timeframe).a(schedulers.mainThread()).a(RxHandlers.emptyAction, view::onError));
    }
}
