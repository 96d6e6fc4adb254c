/*
 * Screen that lists the payment methods for the user's fiat currency and opens
 * NewRequisitesActivity for the one tapped. onInitViews builds the OTC Retrofit API, the
 * repository and BanksViewModel. onCreate then wires the toolbar, refresh and help listeners, sets
 * up the list, observes the view model and finally starts currency observation, which triggers the
 * first load. The loading flag drives the swipe spinner, and the updated currency is written into
 * the toolbar menu. Bank lists are diffed into the adapter, and an empty-state text replaces the
 * list when it is empty.
 */
package io.totalcoin.feature.otc.impl.presentation.requisitesbanks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ActivityChooseBankBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.choosebank.ChooseBankRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.newrequisites.NewRequisitesActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.HelpMessageActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Converter;

import static io.totalcoin.lib.core.base.di.FeatureProvider.getFeature;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class ChooseBankActivity extends BaseScreenActivity {

    private ActivityChooseBankBinding binding;

    private RendererAdapter adapter;
    private RenderableItemDiffCallback updater;
    private CurrencyMenuProvider currencyMenu;

    private BanksViewModel viewModel;

    /**
     * Starts the screen with a plain Intent and no extras.
     */
    public static void start(Context from) {
        from.startActivity(new Intent(requireNonNull(from), ChooseBankActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChooseBankBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The order matters. currencyMenu is created in setupListeners before showCurrency can use
        // it, and observeData needs viewModel to be set already. Observers are attached before
        // loadInitialData starts the first load.
        setupListeners();
        setupRecyclerView();
        observeData();
        loadInitialData();
    }

    @Override
    protected void onInitViews() {
        // A separate Retrofit instance is built for the OTC base URL, with the user's HTTP client
        // and the RxJava2 call adapter, so OtcApi calls can return Rx types.
        final NetworkComponent networkComponent = getFeature(this, NetworkComponent.class);
        final Converter.Factory converterFactory = networkComponent.getConverterFactory();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        final OtcApi api = retrofit.create(OtcApi.class);
        // AppComponent's getStorage supplies the SchedulerProvider, which is shared by the
        // repository and the view model.
        final SchedulerProvider schedulers = getFeature(this, AppComponent.class).getStorage();
        final ChooseBankRepositoryImpl repository = new ChooseBankRepositoryImpl(api, schedulers, networkComponent.getRequestRepeater());
        // getSettings() serves as the UserApi2 source of the base currency and its stream.
        ViewModelFactory factory = new ViewModelFactory(repository, getSettings(), schedulers);
        // ViewModelProviders returns the BanksViewModel already held for this activity across
        // configuration changes, and uses the factory only when there is none yet.
        viewModel = ViewModelProviders.of(this, factory).get(BanksViewModel.class);
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        // The currency menu must be inflated before CurrencyMenuProvider.fromToolbar looks for it
        // in the toolbar.
        binding.toolbar.inflateMenu(R.menu.toolbar_currency);
        currencyMenu = CurrencyMenuProvider.fromToolbar(binding.toolbar);
        currencyMenu.setSelectClickListener(this::onCurrencyClick);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        binding.totalcoinTipImageView.setOnClickListener(this::onHelpClick);
    }

    private void onBackClick(View ignored) {
        onBackPressed();
    }

    private void onCurrencyClick(View ignored) {
        // Tapping the currency selector asks the dialog launcher to hide for this activity.
        getFeature(this, DialogLauncherProvider.class).launcher().hide(this);
    }

    private void onRefresh() {
        // Pull-to-refresh reloads the banks for the current base currency. The view model's
        // loading flag then stops the spinner through showRefreshing.
        viewModel.loadBanks();
    }

    private void onHelpClick(View ignored) {
        HelpMessageActivity.start(
                ChooseBankActivity.this,
                getString(R.string.otc_tips_payment_method),
                getString(R.string.otc_payment_system_tip_message));
    }

    private void setupRecyclerView() {
        updater = new RenderableItemDiffCallback();
        adapter = new RendererAdapter();
        // A tap on a row reaches onItemClickDebounced through DebouncedItemClickListener, and that
        // handler opens NewRequisitesActivity for the chosen method.
        adapter.registerRenderer(new BanksAdapter(this, new DebouncedItemClickListener<OtcPaymentMethod>() {
            @Override
            public void onItemClickDebounced(OtcPaymentMethod bank, int position) {
                NewRequisitesActivity.start(ChooseBankActivity.this, bank);
            }
        }));
        binding.otcPaymentSystemsRecyclerView.setAdapter(adapter);
        // Item animations are turned off for the payment systems list.
        ViewUtils.disableItemAnimations(binding.otcPaymentSystemsRecyclerView);
    }

    private void showRefreshing(boolean refreshing) {
        binding.swipeRefreshLayout.setRefreshing(refreshing);
    }

    private void observeData() {
        viewModel.getLoading().observe(this, loading -> showRefreshing(loading));
        viewModel.getErrors().observe(this, this::onError);
        viewModel.getUpdatedCurrency().observe(this, this::showCurrency);
        viewModel.getBanks().observe(this, this::showBanks);
    }

    /**
     * Receives the currency code that BanksViewModel posts after a successful fiat update. It
     * writes that code into the toolbar currency menu.
     */
    private void showCurrency(String currencyCode) {
        currencyMenu.setCurrencyText(currencyCode);
    }

    private void loadInitialData() {
        viewModel.observeCurrency();
    }

    private void showBanks(List<OtcPaymentMethod> banks) {
        requireNonNull(banks);
        // Each payment method is wrapped in a BankItem so that the BanksAdapter renderer
        // registered above draws it; the diff callback then updates only the rows that changed.
        final List<RenderableItem> items = CollectionUtils.mapList(banks, bank -> (RenderableItem) new BanksAdapter.BankItem(bank));
        adapter.setItemsWithDiff(items, updater);
        // With zero banks the list is hidden and the empty-state text is shown; with one or more,
        // the reverse.
        binding.otcPaymentSystemsRecyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        binding.emptyListTextView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
