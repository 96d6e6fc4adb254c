/*
 * Screen that explains the trading terms with the current fee and then sends the user on to offer
 * creation. start() puts the crypto code and an optional payment method into the intent, and
 * onCreate reads them back before building the content. onInitViews builds the OTC v3 Retrofit
 * API, the repository and the presenter. onStart asks the presenter to load limits, and onStop
 * clears its subscriptions. The fee text starts from presenter.getFee() and is redrawn whenever
 * the presenter calls showFee. Accepting goes either to the payment choice or to offer creation
 * and closes this screen.
 */
package io.totalcoin.feature.otc.impl.presentation.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.TradeInfoBinding;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.tradeinfo.TradeInfoRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.offers.view.ChoosePaymentSystemActivity;
import io.totalcoin.feature.otc.impl.presentation.offers.view.OtcCreateOfferActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Activity presenting basic information about trade info.
 */
public class TradeInfoActivity extends BaseScreenActivity implements TradeInfoContract.View2 {
    private static final String EXTRA_CRYPTO = "EXTRA_CRYPTO";
    private static final String EXTRA_PAYMENT_SYSTEM = "totalcoin.otc.paymentSystem";

    private TradeInfoBinding binding;

    //Extras
    private OtcPaymentMethod paymentSystem;
    private String crypto;

    private TradeInfoContract.Presenter presenter;

    /**
     * Start activity; the payment method may be null, then it is chosen
     * after the info.
     */
    public static void start(Context context, String crypto, OtcPaymentMethod paymentMethod) {
        Intent starter = new Intent(context, TradeInfoActivity.class);

        // A null crypto is rejected here at the caller, before any activity is started.
        starter.putExtra(EXTRA_CRYPTO, ObjectUtils.requireNonNull(crypto));
        starter.putExtra(EXTRA_PAYMENT_SYSTEM, paymentMethod);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = TradeInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Arguments are read before setupContent because showTerms formats the fee with crypto;
        // setupContent also dereferences presenter, which is assigned only in onInitViews.
        readArguments();

        setupToolbar();
        setupContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The finishing flag is passed on, but TradeInfoPresenterImpl.setLoading clears the
        // subscriptions either way, and onStart subscribes again.
        presenter.setLoading(isFinishing());
    }

    /**
     * Accept info information about trading.
     */
    public void proceed() {
        if (paymentSystem == null) {
            // No payment method yet, let the user choose one
            ChoosePaymentSystemActivity.start(this, crypto);
        } else {
            OtcCreateOfferActivity.startCreating(this, paymentSystem, crypto);
        }

        // finish() runs on both branches, so going back from the next screen does not return here.
        finish();
    }

    @Override
    public void showFee(BigDecimal fee) {
        showTerms(fee);
    }

    /**
     * On click callback for info accept.
     */
    public void onAcceptClick(View view) {
        proceed();
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        Converter.Factory factory = networkComponent.getConverterFactory();

        // The client uses the network component's OTC v3 base URL, the user HTTP client and its
        // converter factory, plus the RxJava2 adapter so OtcV3Api can return Rx types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcV3Url())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        OtcV3Api otcV3Api = retrofit.create(OtcV3Api.class);

        TradeInfoRepositoryImpl tradeInfoRepository = new TradeInfoRepositoryImpl(otcV3Api,
                networkComponent.getRequestRepeater(),
                appComponent.getStorage());

        presenter = new TradeInfoPresenterImpl(tradeInfoRepository, appComponent.getStorage());
        presenter.attachView(this);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void setupContent() {
        showTerms(presenter.getFee());
        binding.notShowCheckBox.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box means "do not show again", so the stored terms flag is set to its
        // negation: checking stores false.
        getModel().setAdvCreateTermsVisible(!isChecked);
        refresh();
    }

    private void readArguments() {
        paymentSystem = getIntent().getParcelableExtra(EXTRA_PAYMENT_SYSTEM);
        crypto = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO);
    }

    private void showTerms(BigDecimal fee) {
        // Both texts embed the same formatted fee, so one showFee call updates both.
        String termPlaceholder = Formatters.formatAmount(fee, crypto);
        binding.tradeInfo2TextView.setText(getString(R.string.adv_terms_text_1, termPlaceholder));
        binding.tradeInfo3TextView.setText(getString(R.string.adv_terms_text_2, termPlaceholder));
    }

    @Override
    public void setLoading(boolean active) {

    }
}
