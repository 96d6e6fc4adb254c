/*
 * Shows the technical analysis of one coin, passed in as an argument, in a list with a radio group
 * for the timeframe. onFragmentAttached builds the Gson, Retrofit API, repository and presenter,
 * then gives the presenter this view and the code. onStart starts the presenter's streams and
 * onStop stops them. The first visible moment of a fresh view sends the default timeframe, and
 * each radio change sends another. showAnalysis turns the result into typed list items for
 * AnalysisGroupAdapter.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.data.deserializer.TechAnalysisDeserializer;
import io.totalcoin.feature.coin.impl.repository.CoinRepositoryImpl;
import io.totalcoin.feature.coin.impl.models.CryptoSignals;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.feature.coin.impl.presentation.analysis.AnalysisContract;
import io.totalcoin.feature.coin.impl.presentation.analysis.presenter.TechAnalysisPresenter;
import io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter.AnalysisGroupAdapter;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TechAnalysisFragment extends BaseFragment implements AnalysisContract.View {

    private AnalysisContract.Presenter presenter;
    private AnalysisGroupAdapter adapter;

    private RecyclerView analysisList;
    private View oneHourButton;
    private View oneDayButton;
    private View oneWeekButton;

    private String cryptoCode;
    private boolean isFirstLoad;
    /**
     * newInstance writes this key and onFragmentAttached reads it back as a required string.
     */
    private static final String KEY_CRYPTO_CODE = "EXTRA_CRYPTO_CODE";

    public static TechAnalysisFragment newInstance(String cryptoCode) {
        TechAnalysisFragment fragment = new TechAnalysisFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_CRYPTO_CODE, cryptoCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CoinResources.layout.fragment_analysis, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh creation, with no saved state, sets the flag, so a recreated fragment does
        // not send the default timeframe again.
        isFirstLoad = savedInstanceState == null;
        bindViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This call subscribes the presenter's streams; onStop undoes it through setLoading.
        presenter.hideLoading();
    }

    /**
     * Calls made before onViewCreated find isFirstLoad false and send nothing. The flag is reset
     * after the first send, so later visible calls on the same view keep the chosen timeframe.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFirstLoad && isVisibleToUser) {
            // This is the same value onTimeframeChecked falls back to for an unmatched button.
            presenter.setTimeframe("FIFTEEN_MINUTES");
            isFirstLoad = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter clears all its subscriptions whatever isRemoving returns.
        presenter.setLoading(isRemoving());
    }

    @Override
    public void showAnalysis(TechAnalysis analysis, String cryptoCode) {
        // The capacity is only a hint: toItems returns one item per signal plus one for the
        // pivots.
        final List<AnalysisItem> items = new ArrayList<>(2);
        items.addAll(toItems(analysis));
        adapter.setItems(items, cryptoCode);
        // bindViews hides the list, and so does each timeframe change; it appears again only here,
        // once data arrives.
        ViewAnimations.show(analysisList);
    }

    @Override
    protected void onFragmentAttached() {
        // The code read here is also passed to AnalysisGroupAdapter in bindViews.
        cryptoCode = BundleUtils.getRequiredString(getArguments(), KEY_CRYPTO_CODE);
        NetworkComponent networkComponent = FeatureProvider.getFeature(requireContext(), NetworkComponent.class);
        CoinRepository coinsComponent = FeatureProvider.getFeature(requireContext(), CoinRepository.class);
        // Derives a Gson from the shared one, so that TechAnalysisDeserializer parses every
        // response typed as TechAnalysis.
        Gson gson = networkComponent.getGson().newBuilder().registerTypeAdapter(TechAnalysis.class, new TechAnalysisDeserializer()).create();

        // The RxJava2 call adapter lets CoinMarketApi methods return Rx types. The Gson converter
        // uses the Gson built just above.
        final CoinMarketApi api = new Retrofit.Builder().baseUrl(networkComponent.getUrlProducer().getMarketUrl()).client(networkComponent.getUserHttpClient()).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(CoinMarketApi.class);

        // The AppComponent's getStorage result serves as the SchedulerProvider for both the
        // repository and the presenter.
        SchedulerProvider schedulers = FeatureProvider.getFeature(requireContext(), AppComponent.class).getStorage();

        CoinRepositoryImpl repository = new CoinRepositoryImpl(api,
                coinsComponent.getCoinSocket(),
                networkComponent.getRequestRepeater(),
                schedulers);

        presenter = new TechAnalysisPresenter(repository, schedulers);

        // The presenter needs both the view and the code in place before onStart calls
        // hideLoading, because loadAnalysis reads both.
        presenter.attachView(this);
        presenter.setCryptoCode(cryptoCode);
    }

    private void bindViews(View v) {
        analysisList = ((RecyclerView) v.findViewById(CoinResources.id.analysis_recycler_view));
        RadioGroup timeframeGroup = ((RadioGroup) v.findViewById(CoinResources.id.timeframe_group));

        oneHourButton = v.findViewById(CoinResources.id.timeframe_1h);
        oneDayButton = v.findViewById(CoinResources.id.timeframe_d);
        oneWeekButton = v.findViewById(CoinResources.id.timeframe_w);

        // The list stays hidden until the first showAnalysis call.
        analysisList.setVisibility(View.GONE);
        adapter = new AnalysisGroupAdapter(cryptoCode);
        analysisList.setNestedScrollingEnabled(false);
        analysisList.setAdapter(adapter);

        // The listener fires only on check changes, so the first timeframe comes from
        // setUserVisibleHint.
        timeframeGroup.setOnCheckedChangeListener(this::onTimeframeChecked);
    }

    private void onTimeframeChecked(RadioGroup group, int checkedId) {
        analysisList.setVisibility(View.GONE);
        String timeframe;
        // For example, checking the 1h button sends "ONE_HOUR" and checking the W button sends
        // "ONE_WEEK".
        if (checkedId == oneHourButton.getId()) {
            timeframe = "ONE_HOUR";
        } else if (checkedId == oneDayButton.getId()) {
            timeframe = "ONE_DAY";
        } else if (checkedId == oneWeekButton.getId()) {
            timeframe = "ONE_WEEK";
        } else {
            // Any other id, including -1 when the group is cleared, maps to the fifteen-minute
            // timeframe.
            timeframe = "FIFTEEN_MINUTES";
        }
        presenter.setTimeframe(timeframe);
    }

    /**
     * For example, three signals give three TYPE_TREND items and then one TYPE_PIVOTS item, four
     * in all. The pivot item is added even when its list is empty.
     */
    private List<AnalysisItem> toItems(TechAnalysis analysis) {
        final List<AnalysisItem> items = new ArrayList<>(2);
        for (CryptoSignals s : analysis.getCryptoIndicators()) {
            items.add(new AnalysisItem(AnalysisGroupAdapter.TYPE_TREND, s));
        }
        items.add(new AnalysisItem(AnalysisGroupAdapter.TYPE_PIVOTS, analysis.getPivotIndicators()));
        return items;
    }
}
