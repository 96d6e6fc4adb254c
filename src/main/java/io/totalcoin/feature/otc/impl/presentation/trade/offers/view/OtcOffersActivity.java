/*
 * Shows the OTC offers for one trade section ("BUY" or "SELL"), one crypto code and one payment
 * method, all passed in the launching intent. onInitViews builds two Retrofit APIs, a repository
 * and an OfferEditPresenter, then seeds the presenter with those values and the current filters.
 * The activity acts as the presenter's view, and price dialog results are passed back to the
 * presenter. The limit value and the pro flag live in fields that survive recreation, and every
 * change to either sends both to presenter.applyFilter.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.OtcWalletApi;
import io.totalcoin.feature.otc.impl.offers.OffersRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.info.TradeInfoActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.HelpMessageActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.OtcCreateOfferActivity;
import io.totalcoin.feature.otc.impl.presentation.trade.changeprice.FixedPriceDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.changeprice.FloatingPriceDialog;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OffersListContract;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.OfferEditPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs.LimitFilterDialog;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides being the presenter's view, the activity is the result listener for the fixed price,
 * floating price and limit filter dialogs, which report back through the callbacks below.
 */
public class OtcOffersActivity extends BaseOtcActivity
        implements FixedPriceDialog.FixedPriceListener, FloatingPriceDialog.FloatingPriceListener, OffersListContract.View, LimitFilterDialog.LimitFilterListener {
    /**
     * The first three keys are read from the launching intent; the limit and pro keys are only
     * written to and read from the saved instance state.
     */
    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_OTC_PAYMENT_SYSTEM = "EXTRA_OTC_PAYMENT_SYSTEM";
    private static final String EXTRA_CRYPTO = "EXTRA_CRYPTO";
    private static final String EXTRA_LIMIT_FILTER_VALUE = "EXTRA_LIMIT_FILTER_VALUE";
    private static final String EXTRA_PRO_FILTER_VALUE = "EXTRA_PRO_FILTER_VALUE";

    /**
     * Compared against "BUY" and "SELL" in several places; getTitleText throws for any other
     * value.
     */
    private String otcSection;
    private OtcPaymentMethod paymentSystem;
    private String cryptoCode;
    /**
     * A value of 0 means no limit filter; any positive value is shown as a "from" chip and sent to
     * the presenter.
     */
    private long limitFilterValue;
    private boolean proFilter;

    /**
     * Stays null until the presenter calls showFilter; offer clicks in the SELL section pass it on
     * to the detail screen only once it is set.
     */
    private Wallet availableFunds;

    private LinearLayout emptyPaymentSystemsContainer;
    private TextView noOffersTextView;
    private TextView offersCountTextView;
    private TextView offersCountDescriptionTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView availableFundsTextView;
    private TextView limitEmptyFilterTextView;
    private LinearLayout limitFilterLayout;
    private TextView limitFilterValueTextView;

    private OffersListContract.Presenter presenter;

    private RendererAdapter offersAdapter;
    private RenderableItemDiffCallback itemCallback;

    /**
     * Each argument is checked with requireNonNull before it goes into the intent, so a null fails
     * here at the caller instead of later when readIntentExtras reads the required extras.
     */
    public static void start(Activity activity, String otcSection, String cryptoCode, OtcPaymentMethod paymentMethod) {
        Intent intent = new Intent(activity, OtcOffersActivity.class);
        intent.putExtra(EXTRA_OTC_SECTION, requireNonNull(otcSection));
        intent.putExtra(EXTRA_CRYPTO, requireNonNull(cryptoCode));
        intent.putExtra(EXTRA_OTC_PAYMENT_SYSTEM, requireNonNull(paymentMethod));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras and restored filters are read before super.onCreate, so the fields are set
        // before the base class's onCreate code runs.
        readIntentExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        setupBackButton();
        // The adapter and diff callback are created before the views are bound, because showOffers
        // depends on both.
        onConfirmed();
        setupViews();
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the presenter whether this stop comes from the activity finishing or from it only
        // going to the background.
        presenter.setLoading(isFinishing());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values restore the filter state in readIntentExtras; once a saved bundle
        // exists, the default that turns on the SELL pro filter is skipped.
        outState.putLong(EXTRA_LIMIT_FILTER_VALUE, limitFilterValue);
        outState.putBoolean(EXTRA_PRO_FILTER_VALUE, proFilter);
    }

    @Override
    public void showEmptyState(boolean state) {
        // Drives only the pull-to-refresh spinner; the empty-list views are switched in
        // showOffers.
        swipeRefreshLayout.setRefreshing(state);
    }

    @Override
    public void showOffers(List<OtcOffer> filteredOffers) {
        offersCountTextView.setText(getString(R.string.otc_common_offers_count, filteredOffers.size()));

        // Collapsing toolbar scrolling is enabled only when there are offers to scroll.
        ViewUtils.setToolbarScrollFlags(collapsingToolbarLayout, !filteredOffers.isEmpty());

        if (filteredOffers.isEmpty()) {
            noOffersTextView.setVisibility(View.VISIBLE);
            emptyPaymentSystemsContainer.setVisibility(View.VISIBLE);
            offersCountDescriptionTextView.setVisibility(View.GONE);
            // An empty result replaces the adapter contents outright, with no diff.
            offersAdapter.replaceItems(Collections.emptyList());
        } else {
            noOffersTextView.setVisibility(View.GONE);
            emptyPaymentSystemsContainer.setVisibility(View.GONE);
            offersCountDescriptionTextView.setVisibility(View.VISIBLE);
            // Each offer is wrapped in an OfferItem and the new list is diffed against the current
            // one using itemCallback.
            offersAdapter.setItemsWithDiff(CollectionUtils.mapList(filteredOffers, OtcOffersAdapter.OfferItem::new),
                    itemCallback);

            // Jumps back to the top so the first item of a newly filtered list is visible.
            RecyclerView recyclerView = findViewById(R.id.otc_offers_list);
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showFilter(Wallet availableFunds) {
        // The wallet is kept for later offer clicks and shown as the formatted balance in its coin
        // code; a non-null wallet is expected here.
        this.availableFunds = availableFunds;
        availableFundsTextView.setText(getString(R.string.otc_available_funds_template, NumberFormatter.formatCoin(this.availableFunds.getBalance(), this.availableFunds.getCoinCode())));
    }

    @Override
    public void showCurrency(OtcBankPaymentSystem currency) {
        // The fixed price dialog is opened for showCurrency and the floating price dialog for
        // showSelectedCurrency; each reports back through its matching callback below.
        FixedPriceDialog.show(OtcOffersActivity.this, currency);
    }

    @Override
    public void showSelectedCurrency(OtcBankPaymentSystem currency) {
        FloatingPriceDialog.show(OtcOffersActivity.this, currency);
    }

    @Override
    public void onFloatingPriceConfirmed(BigDecimal amount, OtcBankPaymentSystem paymentSystem) {
        // The floating price dialog's result feeds setFeePercent and the fixed one's feeds
        // setFixedPrice. Both arguments must be non-null.
        presenter.setFeePercent(requireNonNull(amount), requireNonNull(paymentSystem));
    }

    @Override
    public void onFixedPriceConfirmed(BigDecimal amount, OtcBankPaymentSystem paymentSystem) {
        presenter.setFixedPrice(requireNonNull(amount), requireNonNull(paymentSystem));
    }

    @Override
    public void onValueSelected(long filterValue) {
        // For example, choosing 500 shows the "from 500" chip and calls applyFilter(500,
        // proFilter, true). A value of 0 or less goes through clearLimitFilter, which resets the
        // field to 0, so the call below then sends 0 as well.
        limitFilterValue = filterValue;
        if (filterValue > 0) {
            showLimitFilter(filterValue);
        } else {
            clearLimitFilter();
        }

        presenter.applyFilter(limitFilterValue, proFilter, true);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        // The wallet API gets a Gson converter built from the shared Gson and targets
        // getWalletUrl. The OTC API uses the component's own converter factory and getOtcV3Url, where
        // OtcV3Api's offer endpoints are. Both share the user HTTP client and RxJava2 call adapters.
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(networkComponent.getGson());
        Converter.Factory converterFactory = networkComponent.getConverterFactory();

        OtcWalletApi otcWalletApi = new Retrofit.Builder().baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcWalletApi.class);

        OtcV3Api otcApi = new Retrofit.Builder().client(networkComponent.getUserHttpClient())
                .baseUrl(networkComponent.getUrlProducer().getOtcV3Url())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcV3Api.class);

        // One scheduler provider, taken from the AppComponent's getStorage, is shared by the
        // repository and the presenter.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();

        OffersRepositoryImpl offersRepository = new OffersRepositoryImpl(otcApi, otcWalletApi, getSettings(), networkComponent.getRequestRepeater(), schedulers);

        // The presenter is attached and then seeded with the section, the crypto code as search
        // query, the payment method id as selected tab, and the current or restored filter values.
        presenter = new OfferEditPresenter(offersRepository, schedulers);
        presenter.attachView(this);
        presenter.setCurrency(otcSection);
        presenter.setSearchQuery(cryptoCode);
        presenter.selectTab(paymentSystem.getId());
        presenter.setOfferFilter(limitFilterValue, proFilter);
    }

    @Override
    protected void applyTheme() {
    }

    @Override
    protected String getTitleText() {
        // The title depends only on the section; any value other than BUY or SELL throws.
        switch (otcSection) {
            case "BUY":
                return getString(R.string.otc_section_buy);
            case "SELL":
                return getString(R.string.otc_section_sell);
            default:
                throw new IllegalArgumentException("OtcSection not defined");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otc_offers;
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        // All three intent extras are required; paymentSystem must be a parcelable
        // OtcPaymentMethod.
        otcSection = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_OTC_SECTION);
        paymentSystem = (OtcPaymentMethod) IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_OTC_PAYMENT_SYSTEM);
        cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO);
        if (savedInstanceState != null) {
            // On recreation both filters come from the bundle, with 0 and false as defaults when a
            // key is missing.
            limitFilterValue = savedInstanceState.getLong(EXTRA_LIMIT_FILTER_VALUE, 0);
            proFilter = savedInstanceState.getBoolean(EXTRA_PRO_FILTER_VALUE, false);
        } else {
            // The sell section starts with the pro filter on
            if (otcSection.equals("SELL")) {
                proFilter = true;
            }
        }
    }

    private void onConfirmed() {
        // Sets up the offers list: one OtcOffersAdapter renderer handles the OfferItem rows, and
        // item animations are turned off.
        RecyclerView recyclerView = findViewById(R.id.otc_offers_list);
        itemCallback = new RenderableItemDiffCallback();
        offersAdapter = new RendererAdapter();
        offersAdapter.registerRenderer(new OtcOffersAdapter(this, this::onOfferClicked));
        recyclerView.setAdapter(offersAdapter);
        ViewUtils.disableItemAnimations(recyclerView);
    }

    private void onOfferClicked(OtcOffer offer, int position) {
        // Clicking your own offer only passes its id to presenter.setSortOrder. Other offers open
        // the detail screen, which receives the available funds only in the SELL section and only
        // after showFilter has supplied them; otherwise it gets null.
        if (offer.getUser().isCurrentUser()) {
            presenter.setSortOrder(offer.getId());
        } else {
            if (otcSection.equals("SELL") && availableFunds != null) {
                OtcOfferDetailActivity.start(this, otcSection, offer, availableFunds);
            } else {
                OtcOfferDetailActivity.start(this, otcSection, offer, null);
            }
        }
    }

    private void setupViews() {
        // The available funds line and its divider apply only to selling, so the BUY section hides
        // them.
        if (otcSection.equals("BUY")) {
            findViewById(R.id.available_funds_text_view).setVisibility(View.GONE);
            findViewById(R.id.app_bar_divider_view).setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        noOffersTextView = findViewById(R.id.no_offers_text_view);
        offersCountTextView = findViewById(R.id.otc_offers_count);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        offersCountDescriptionTextView = findViewById(R.id.otc_offers_count_description_text_view);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        availableFundsTextView = findViewById(R.id.available_funds_text_view);
        emptyPaymentSystemsContainer = findViewById(R.id.empty_payment_systems_container);
        limitEmptyFilterTextView = findViewById(R.id.limit_empty_filter_text_view);
        limitFilterLayout = findViewById(R.id.limit_filter_layout);
        limitFilterValueTextView = findViewById(R.id.limit_filter_value_text_view);
        ImageView clearFilterView = findViewById(R.id.clear_limit_filter_image_view);
        ImageView paymentMethodImageView = findViewById(R.id.payment_method_image_view);
        // The placeholder drawable is required; it is shown directly when the payment method has
        // no icon URL, and otherwise serves as Picasso's loading and error image.
        Drawable placeholder = ContextCompat.getDrawable(OtcOffersActivity.this, R.drawable.ic_placeholder_coin_vector);
        if (placeholder == null) {
            throw new IllegalStateException("Required resources not found!");
        }
        if (paymentSystem.getIcon().isEmpty()) {
            paymentMethodImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get()
                    .load(paymentSystem.getIcon())
                    .fit()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(paymentMethodImageView);
        }
        TextView paymentSystemTextView = findViewById(R.id.payment_method_text_view);
        paymentSystemTextView.setText(getString(R.string.otc_payment_system_template, paymentSystem.getName()));

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        findViewById(R.id.create_offer_button).setOnClickListener(this::onFabClick);
        // Toolbar scrolling starts disabled and is switched on by showOffers once the list has
        // offers.
        ViewUtils.setToolbarScrollFlags(collapsingToolbarLayout, false);
        findViewById(R.id.totalcoin_tip_image_view).setOnClickListener(this::onTipClick);
        // The empty filter label opens the limit dialog starting at 0, the value chip opens it at
        // the current limit, and the clear icon removes the limit.
        limitEmptyFilterTextView.setOnClickListener(this::onEmptyFilterClick);
        limitFilterValueTextView.setOnClickListener(this::onLimitFilterClick);
        clearFilterView.setOnClickListener(this::onNavigationClick);

        Switch proSwitch = findViewById(R.id.pro_switch);
        // The switch is checked before its listener is attached, so restoring the state does not
        // trigger an extra applyFilter call.
        proSwitch.setChecked(proFilter);
        proSwitch.setOnCheckedChangeListener(this::onProFilterChanged);
        // Shows the chip for a restored limit; the presenter already received that value through
        // setOfferFilter in onInitViews.
        if (limitFilterValue > 0) {
            showLimitFilter(limitFilterValue);
        }
    }

    private void onRefresh() {
        // A pull-to-refresh reapplies the current filters; in the SELL section it also sets the
        // presenter's only-online flag to true.
        presenter.applyFilter(limitFilterValue, proFilter, true);
        if (otcSection.equals("SELL")) {
            presenter.setOnlyOnline(true);
        }
    }

    private void onFabClick(View view) {
        // Offer creation is allowed only when presenter.isOnlyOnline() is true; otherwise a toast
        // reports that the maximum ad count has been reached. When the model says the creation
        // terms should be shown, the trade info screen opens before the create screen.
        if (presenter.isOnlyOnline()) {
            if (getModel().isAdvCreateTermsVisible()) {
                TradeInfoActivity.start(this, cryptoCode, paymentSystem);
            } else {
                OtcCreateOfferActivity.startCreating(this, paymentSystem, cryptoCode);
            }
        } else {
            showToast(R.string.otc_ad_max_count_achieved);
        }
    }

    private void onTipClick(View view) {
        HelpMessageActivity.start(OtcOffersActivity.this, getString(R.string.otc_tips_payment_method), getString(R.string.otc_payment_system_tip_message));
    }

    private void onEmptyFilterClick(View view) {
        openLimitDialog(0);
    }

    private void onLimitFilterClick(View view) {
        openLimitDialog(limitFilterValue);
    }

    private void onNavigationClick(View view) {
        clearLimitFilter();
    }

    private void onProFilterChanged(CompoundButton compoundButton, boolean isChecked) {
        // The new pro value is sent together with the current limit, so the two filters always
        // reach the presenter as a pair.
        proFilter = isChecked;

        presenter.applyFilter(limitFilterValue, isChecked, true);
    }

    /**
     * Swaps the chip back to the empty label, resets the limit to 0 and reapplies the filters with
     * the current pro value.
     */
    private void clearLimitFilter() {
        limitEmptyFilterTextView.setVisibility(View.VISIBLE);
        limitFilterLayout.setVisibility(View.GONE);
        limitFilterValue = 0;

        presenter.applyFilter(0, proFilter, true);
    }

    private void showLimitFilter(long filterValue) {
        limitEmptyFilterTextView.setVisibility(View.GONE);
        limitFilterLayout.setVisibility(View.VISIBLE);
        limitFilterValueTextView.setText(getString(R.string.otc_from_mask, filterValue));
    }

    private void openLimitDialog(long filterValue) {
        // The dialog gets the payment method's currency id and a starting value; the chosen value
        // comes back through onValueSelected.
        LimitFilterDialog.show(this, paymentSystem.getCurrencyId(), filterValue);
    }
}
