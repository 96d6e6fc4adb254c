/*
 * Shows a coin's price history as a line chart with a timeframe selector, driven by a
 * CoinPresenterImpl that the fragment builds itself. In onFragmentAttached it reads the required
 * crypto code from its arguments, wires a Retrofit market API into a chart repository and
 * presenter, and attaches itself as the view. onStart has the presenter subscribe to its data
 * streams and onStop has it drop them. Picking a timeframe sets it on the presenter and requests a
 * reload. Chart points come back through showChartData, while setLoading toggles the progress
 * overlay.
 */
package io.totalcoin.feature.coin.impl.presentation.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.chart.ChartRepositoryImpl;
import io.totalcoin.feature.coin.impl.models.ChartData;
import io.totalcoin.feature.coin.impl.presentation.contract.CoinContract;
import io.totalcoin.feature.coin.impl.presentation.presenter.CoinPresenterImpl;
import io.totalcoin.feature.coin.impl.presentation.widgets.chart.BlueChartEntry;
import io.totalcoin.feature.coin.impl.presentation.widgets.chart.BlueLineChartView;
import io.totalcoin.feature.coin.impl.presentation.widgets.chart.BlueLineDataSet;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.Currencies;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChartFragment extends BaseFragment implements CoinContract.CoinView {

  private BlueLineChartView chartView;

  private FrameLayout progressContent;

  private View timeframe5m;
  private View timeframe15m;
  private View timeframe1h;
  private View timeframe4h;
  private View timeframeD;
  private View timeframeW;

  private CoinContract.CoinPresenter presenter;

  private String cryptoCode;

  /**
   * Stores the code under EXTRA_CRYPTO_CODE, the same key onFragmentAttached reads back as
   * required, so the fragment must be created through this factory.
   */
  public static ChartFragment newInstance(String cryptoCode) {
    ChartFragment fragment = new ChartFragment();
    Bundle bundle = new Bundle();
    bundle.putString("EXTRA_CRYPTO_CODE", cryptoCode);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(CoinResources.layout.fragment_chart, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
  }

  @Override
  public void onStart() {
    super.onStart();
    // In CoinPresenterImpl this subscribes to the chart data, enabled and quote currency streams.
    // They are dropped again in onStop, so updates reach the view only while it is started.
    presenter.hideLoading();
  }

  @Override
  public void onStop() {
    super.onStop();
    // CoinPresenterImpl ignores the flag and clears every subscription, including any chart load
    // still in progress.
    presenter.setLoading(isRemoving());
  }

  @Override
  public void setLoading(boolean isLoading) {
    progressContent.setVisibility(isLoading ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showChartData(List<ChartData> chartData) {
    // Coins in Currencies.stableCoins are plotted by their BTC price, since toEntry picks
    // getBtcPrice for them and getPrice for every other code.
    boolean useBtcPrice = Currencies.stableCoins.contains(cryptoCode);

    updateChart(CollectionUtils.mapList(chartData, data -> toEntry(useBtcPrice, data)));
  }

  /**
   * The x value is the data point's date as a long and y is the chosen price as a float; the
   * ChartData itself is carried on the entry.
   */
  private static Entry toEntry(boolean useBtcPrice, ChartData data) {
    return new BlueChartEntry(data.getDate().longValue(),
        (useBtcPrice
            ? data.getBtcPrice()
            : data.getPrice()).floatValue(),
        data);
  }

  @Override
  protected void onFragmentAttached() {
    // initViews and onTimeframeChanged both read cryptoCode, so this must run before them.
    cryptoCode = BundleUtils.getRequiredString(getArguments(), "EXTRA_CRYPTO_CODE");

    AppComponent appComponent =
        FeatureProvider.getFeature(requireContext(), AppComponent.class);

    CoinRepository coinRepository =
        FeatureProvider.getFeature(requireContext(), CoinRepository.class);

    NetworkComponent networkComponent =
        FeatureProvider.getFeature(requireContext(), NetworkComponent.class);

     // The market API gets its base URL, HTTP client and Gson from the network component, with an
     // RxJava2 adapter so calls return reactive types.
     CoinMarketApi api = new Retrofit.Builder()
        .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
        .client(networkComponent.getUserHttpClient())
        .addConverterFactory(GsonConverterFactory.create(networkComponent.getGson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(CoinMarketApi.class);

    ChartRepositoryImpl chartRepository = new ChartRepositoryImpl(api,
        coinRepository.getCoinSocket(),
        networkComponent.getRequestRepeater(),
        appComponent.getStorage());

    presenter = new CoinPresenterImpl(chartRepository,
        coinRepository.getCoinSocket(),
        appComponent.getStorage());
    // attachView comes before the presenter subscribes to anything, since its stream callbacks are
    // bound to the view it holds.
    presenter.attachView(this);
    presenter.setCryptoCode(cryptoCode);
  }

  private void initViews(View view) {
    chartView = view.findViewById(CoinResources.id.chart);
    RadioGroup timeframeGroup = view.findViewById(CoinResources.id.timeframe_group);
    progressContent = view.findViewById(CoinResources.id.progress_content);

    timeframe5m = view.findViewById(CoinResources.id.timeframe_5m);
    timeframe15m = view.findViewById(CoinResources.id.timeframe_15m);
    timeframe1h = view.findViewById(CoinResources.id.timeframe_1h);
    timeframe4h = view.findViewById(CoinResources.id.timeframe_4h);
    timeframeD = view.findViewById(CoinResources.id.timeframe_d);
    timeframeW = view.findViewById(CoinResources.id.timeframe_w);

    chartView.setMarketViewCryptoCode(cryptoCode);

    timeframeGroup.setOnCheckedChangeListener(this::onTimeframeChanged);
  }

  /**
   * Compares the checked id against each timeframe button. An id that matches none, such as -1
   * when the group's check is cleared, falls back to FIVE_MINUTES, which is also the presenter's
   * default. The timeframe is set before loadChart because the request reads it.
   */
  private void onTimeframeChanged(RadioGroup radioGroup, int id) {
    String timeframe;
    if (id == timeframe5m.getId()) {
      timeframe = "FIVE_MINUTES";
    } else if (id == timeframe15m.getId()) {
      timeframe = "FIFTEEN_MINUTES";
    } else if (id == timeframe1h.getId()) {
      timeframe = "ONE_HOUR";
    } else if (id == timeframe4h.getId()) {
      timeframe = "FOUR_HOURS";
    } else if (id == timeframeD.getId()) {
      timeframe = "ONE_DAY";
    } else if (id == timeframeW.getId()) {
      timeframe = "ONE_WEEK";
    } else {
      timeframe = "FIVE_MINUTES";
    }

    presenter.setTimeframe(timeframe);
    presenter.loadChart(cryptoCode);
  }

  private void updateChart(List<Entry> entries) {
    chartView.getLegend()
        .setEnabled(false);

    // When a data set already exists, its values are swapped in place and both the data and the
    // chart are notified, so the existing data set is kept. Only the first draw builds a
    // BlueLineDataSet.
    if (chartView.getData() != null && chartView.getData()
        .getDataSetCount() > 0) {
      ((LineDataSet) chartView.getData()
          .getDataSetByIndex(0)).setValues(entries);
      chartView.getData()
          .notifyDataChanged();
      chartView.notifyDataSetChanged();
    } else {
      LineDataSet set1 = new BlueLineDataSet(requireContext(), entries);

      ArrayList<ILineDataSet> dataSets = new ArrayList<>(1);
      dataSets.add(set1);

      // create a data object with the datasets
      LineData data = new LineData(dataSets);

      chartView.setData(data);
    }

    // On both paths this recomputes the chart from its data and then requests a redraw.
    chartView.notifyDataSetChanged();
    chartView.invalidate();
  }
}
