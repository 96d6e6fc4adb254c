/*
 * Shows the current OTC user's trading statistics: traded volume in BTC, positive and negative
 * review counts, times blocked and confirmed deals. onInitViews builds the OtcApi client, the
 * repository and the StatisticsViewModel. onCreate then inflates the layout, wires back
 * navigation, subscribes to the loading, statistics and error streams and starts the load. Data
 * returns through LiveData into showLoading, showStatistics and the inherited onError.
 */
package io.totalcoin.feature.otc.impl.presentation.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.binding.ActivityStatisticsBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.statistics.StatisticsRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class StatisticsActivity extends BaseScreenActivity {

    private ActivityStatisticsBinding binding;
    private StatisticsViewModel viewModel;

    public static void start(@NonNull Context context) {
        final Intent intent = new Intent(ObjectUtils.requireNonNull(context), StatisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStatisticsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupListeners();
        observeViewModel();
        // viewModel is assigned only in onInitViews, so that hook must have run before this call.
        viewModel.loadStatistics();
    }

    @Override
    protected void onInitViews() {
        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory converterFactory = network.getConverterFactory();
        // This screen builds its own Retrofit client from the network component's URL producer,
        // user HTTP client and converter factory, with the RxJava2 adapter for Rx return types.
        OtcApi api = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getOtcUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class)
                .getStorage();
        StatisticsRepositoryImpl repository = new StatisticsRepositoryImpl(api,
                schedulers,
                network.getRequestRepeater());
        // The factory is used only when no StatisticsViewModel is retained for this activity;
        // after a configuration change, the existing one is returned instead.
        viewModel = ViewModelProviders.of(this, new StatisticsViewModelFactory(repository, schedulers))
                .get(StatisticsViewModel.class);
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    private void showLoading(boolean loading) {
        // Unlike the settings screen, the content is GONE here while loading, so the layout
        // collapses around the progress bar.
        binding.nicknameLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void observeViewModel() {
        viewModel.getLoadingLiveData()
                .observe(this, this::showLoading);
        viewModel.getStatisticsLiveData()
                .observe(this, this::showStatistics);
        viewModel.getErrorLiveData()
                .observe(this, this::onError);
    }

    private void showStatistics(OtcUser otcUser) {
        // A null user is rejected up front. A null traded volume is shown as zero:
        // getTotalValueTrade() returning null becomes BigDecimal.ZERO, which is formatted with the
        // BTC label. The counts are rendered with String.valueOf.
        ObjectUtils.requireNonNull(otcUser);
        binding.dealsSumTextView.setText(NumberFormatter.formatCoin(otcUser.getTotalValueTrade() == null ? BigDecimal.ZERO : otcUser.getTotalValueTrade(), "BTC"));
        binding.positiveRatesTextView.setText(String.valueOf(otcUser.getOkReviewCount()));
        binding.negativeRatesTextView.setText(String.valueOf(otcUser.getBadReviewCount()));
        binding.blockedByTextView.setText(String.valueOf(otcUser.getUserBlockedTimes()));
        binding.successDealsTextView.setText(String.valueOf(otcUser.getConfirmedCount()));
    }
}
