/*
 * Hosts the OTC payment-methods screen for the section and crypto passed in the launch intent.
 * onCreate reads the extras, then sets up the list, swipe-to-refresh, the tip button and the
 * currency toolbar. onInitViews wires a Retrofit API, the repository and the presenter. onStart
 * starts the presenter's subscriptions and onStop clears them. The presenter pushes rows, loading
 * state and the currency text back through the View methods. Tapping a row opens the offers screen
 * for that method.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.payments.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.paymentsystems.OtcPaymentSystemsRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.HelpMessageActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.OtcOffersActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.PaymentsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.presenter.PaymentsPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.payments.view.adapter.PaymentSystemsAdapter;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class OtcPaymentSystemsActivity
        extends BaseOtcActivity
        implements PaymentsContract.View {

    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_CRYPTO = "EXTRA_CRYPTO";

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private PaymentsContract.Presenter presenter;

    private RendererAdapter adapter;
    private RenderableItemDiffCallback stateHolder;
    private String otcSection;
    private String crypto;
    private CurrencyMenuProvider currencyMenu;

    /**
     * Both extras are required, so null values throw here. onCreate reads them back with
     * getRequiredStringExtra.
     */
    public static void start(Context context, String otcSection, String crypto) {
        Intent intent = new Intent(context, OtcPaymentSystemsActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, requireNonNull(otcSection));
        intent.putExtra(EXTRA_CRYPTO, requireNonNull(crypto));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so otcSection and crypto are already set when
        // it runs. onInitViews and getTitleText both read these fields.
        onConfirmed();
        super.onCreate(savedInstanceState);
        setupBackButton();
        setupViews();
        setupListeners();
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes the presenter to the enabled flow and the base-currency flow. This uses the
        // presenter created in onInitViews.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every presenter subscription, so no result reaches the view while the screen is
        // stopped. onStart subscribes again.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showLoading(boolean isLoading) {
        refreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void showPaymentSystems(List<RenderableItem> items) {
        adapter.setItemsWithDiff(items, stateHolder);
    }

    @Override
    public void showMessage(String message) {
        currencyMenu.setCurrencyText(message);
    }

    /**
     * Only "BUY" and "SELL" are accepted. Any other section throws IllegalArgumentException.
     */
    @Override
    protected String getTitleText() {
        switch (otcSection) {
            case "BUY": return getString(R.string.otc_section_buy);
            case "SELL": return getString(R.string.otc_section_sell);
            default: throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_payment_systems;
    }

    @Override
    protected void applyTheme() {
        // This screen keeps the default theme
    }

    /**
     * The Retrofit client uses the OTC v3 base URL, the user HTTP client and the shared converter
     * factory. The RxJava2 call adapter lets OtcV3Api return Rx types. The presenter receives
     * getMoreComponent() as its CoinApi and getSettings() as its UserApi2. Section and crypto are
     * set here, before onStart can trigger a load.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory converterFactory = networkComponent.getConverterFactory();

        OtcV3Api otcApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcV3Url())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcV3Api.class);

        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        SchedulerProvider schedulers = appComponent.getStorage();
        OtcPaymentSystemsRepositoryImpl repositoryImpl = new OtcPaymentSystemsRepositoryImpl(otcApi, getSettings(), networkComponent.getRequestRepeater(), schedulers);
        presenter = new PaymentsPresenter(getMoreComponent(), repositoryImpl, getSettings(), schedulers);
        presenter.attachView(this);
        presenter.setSection(otcSection);
        presenter.setCrypto(crypto);
    }


    private void onConfirmed() {
        otcSection = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_OTC_SECTION);
        crypto = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO);
    }

    /**
     * otcSection, not crypto, is passed as the renderer's crypto argument. The renderer compares
     * it with "BUY" to pick which best price to show. stateHolder is the diff callback reused on
     * each setItemsWithDiff call.
     */
    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.otc_payment_systems_recycler_view);
        stateHolder = new RenderableItemDiffCallback();
        adapter = new RendererAdapter();
        adapter.registerRenderer(new PaymentSystemsAdapter(this, this::onPaymentSystemClick, otcSection));
        recyclerView.setAdapter(adapter);

        ViewUtils.disableItemAnimations(recyclerView);
    }

    /**
     * The adapter position is not needed, because the tapped method alone selects the offers.
     */
    private void onPaymentSystemClick(OtcPaymentMethod paymentSystem, int adapterPosition) {
        openOffers(paymentSystem);
    }

    private void setupListeners() {
        findViewById(R.id.totalcoin_tip_image_view)
                .setOnClickListener(this::onTipClick);

        // refreshLayout is assigned here during onCreate, before onStart lets the presenter call
        // showLoading. A swipe reloads the list directly.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::reloadPayments);
    }

    /**
     * Opens the help screen with the payment-method tip title and message.
     */
    private void onTipClick(View view1) {
        HelpMessageActivity.start(this,
                getString(R.string.otc_tips_payment_method),
                getString(R.string.otc_payment_system_tip_message)
        );
    }

    private void reloadPayments() {
        presenter.loadPaymentSystems();
    }

    /**
     * currencyMenu is created here, and showMessage writes the currency text into it. It must
     * exist before the presenter's currency subscription fires in onStart.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_totalcoin);
        toolbar.inflateMenu(R.menu.toolbar_currency);

        currencyMenu = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenu.setSelectClickListener(this::onNavigationClick);
    }

    /**
     * Tapping the currency selector calls hide on the dialog launcher for this activity.
     */
    private void onNavigationClick(View view) {
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().hide(this);
    }


    /**
     * Passes the section, the crypto and the tapped method to the offers screen.
     */
    private void openOffers(OtcPaymentMethod paymentSystem) {
        OtcOffersActivity.start(this, otcSection, crypto, paymentSystem);
    }
}
