/*
 * Presenter for the chart screen that keeps the crypto code and timeframe and drives loads through
 * a ChartRepository. hideLoading starts three subscriptions: chart data flows to the view, the
 * enabled flag turning true triggers a reload, and later quote currency changes trigger a reload.
 * loadChart only requests data and shows or hides loading; the points themselves arrive on the
 * chart data stream. setLoading clears every subscription so that hideLoading can start them
 * again.
 */
package io.totalcoin.feature.coin.impl.presentation.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coin.impl.chart.ChartRepository;
import io.totalcoin.feature.coin.impl.presentation.contract.CoinContract;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class CoinPresenterImpl implements CoinContract.CoinPresenter {

  private final SchedulerProvider schedulers;
  private final CompositeDisposable disposables;

  private final ChartRepository chartRepository;
  private final UserApi2 userApi;

  private CoinContract.CoinView view;

  private String cryptoCode;
  private String timeframe;

  public CoinPresenterImpl(ChartRepository chartRepository,
      UserApi2 userApi,
      SchedulerProvider schedulers) {
    this.chartRepository = ObjectUtils.requireNonNull(chartRepository);
    this.userApi = ObjectUtils.requireNonNull(userApi);
    this.schedulers = ObjectUtils.requireNonNull(schedulers);

    // Holds every subscription in one container. clear disposes them but, unlike dispose, keeps
    // the container usable for the next hideLoading.
    this.disposables = new CompositeDisposable();

    this.timeframe = "FIVE_MINUTES";
  }

  @Override
  public void attachView(CoinContract.CoinView view) {
    this.view = ObjectUtils.requireNonNull(view);
  }

  @Override
  public void hideLoading() {
    // view::showChartData binds the current view when it is evaluated, so attachView must run
    // first or the method reference throws a NullPointerException.
    disposables.add(chartRepository.observeChartData()
        .distinctUntilChanged()
        .subscribeOn(schedulers.io())
        .observeOn(schedulers.mainThread())
        .subscribe(view::showChartData));

    disposables.add(
        userApi.isEnabledFlow()
            .distinctUntilChanged()
            .filter(visible -> visible)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe(visible -> onSocketUpdate(visible)));

    // skip drops the first emitted currency so that only later changes reload, and
    // distinctUntilChanged ignores repeats of the same value.
    disposables
        .add(
            userApi.getQuoteCurrencyFlow()
                .skip(1L)
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(selection -> onSelectionChanged(selection)));
  }

  private void onSocketUpdate(Boolean ignored) throws Exception {
      loadChart(this.cryptoCode);
  }

  private void onSelectionChanged(String selection) throws Exception {
    loadChart(this.cryptoCode);
  }

  @Override
  public void setLoading(boolean isViewResumed) {
    disposables.clear();
  }

  @Override
  public void setCryptoCode(String cryptoCode) {
    this.cryptoCode = ObjectUtils.requireNonNull(cryptoCode);
  }

  @Override
  public void setTimeframe(String timeframe) {
    this.timeframe = StringUtils.nullToEmpty(timeframe);
  }

  @Override
  public void loadChart(String cryptoCode) {
    // The request's own result is discarded and its errors go to the view. The loading overlay is
    // shown on subscribe and hidden in doFinally, which runs on success, on error or on disposal.
    disposables
        .add(chartRepository.requestChartData(cryptoCode, timeframe)
            .observeOn(schedulers.mainThread())
            .doOnSubscribe(this::onLoadStarted)
            .doFinally(this::onLoadFinished)
            .subscribe(RxHandlers.emptyAction,
                view::onError));
  }

  private void onLoadStarted(Disposable disposable) throws Exception {
    view.setLoading(true);
  }

  private void onLoadFinished() throws Exception {
    view.setLoading(false);
  }
}
