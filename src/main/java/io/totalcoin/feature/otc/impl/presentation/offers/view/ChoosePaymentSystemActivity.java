/*
 * Lets the user pick a payment method for a crypto before creating an offer. start puts the crypto
 * id into the intent. onInitViews reads it back and builds a Retrofit client for the OTC v3 API, a
 * payment-system list repository and an OffersViewModel from them. onCreate then observes the view
 * model's error and selected-code values. Choosing a method opens offer creation, adding one opens
 * a help screen, and the footer buttons send a support email or hide the footer.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.banks.buy.PaymentSystemListRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.util.IntentUtils;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Receives the payment-system list fragment's callbacks for choosing or adding a method.
 */
public class ChoosePaymentSystemActivity extends CurrencyToolbarActivity
        implements PaymentSystemListFragment.PaymentSystemSelectionListener {

    /**
     * Crypto id
     */
    private final static String EXTRA_CRYPTO = "EXTRA_CRYPTO";

    /**
     * Set in onInitViews. observeViewModel dereferences it, so it must already be assigned when
     * onCreate reaches that call.
     */
    OffersViewModel viewModel;
    private String crypto;

    public static void start(Context context, String crypto) {
        final Intent intent = new Intent(context, ChoosePaymentSystemActivity.class);
        // The crypto must be non-null here, as onInitViews reads this extra as required.
        intent.putExtra(EXTRA_CRYPTO, requireNonNull(crypto));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payment_system);

        setupToolbar();
        observeViewModel();
    }

    @Override
    public void onAddPaymentSystem() {
        HelpMessageActivity.start(this, getString(R.string.otc_tips_payment_method),
                getString(R.string.otc_payment_system_tip_message));
    }

    @Override
    public void onPaymentSystemChosen(OtcPaymentMethod paymentSystem) {
        // Passes on the crypto read from the intent together with the chosen method.
        OtcCreateOfferActivity.startCreating(this, paymentSystem, crypto);
    }

    @Override
    protected void onInitViews() {
        crypto = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO);

        final AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        // This scheduler provider is used by the repository and, through the second getStorage
        // call below, by the view model factory.
        final SchedulerProvider rxSchedulersProvider = appComponent.getStorage();
        final NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        final Converter.Factory converterFactory = networkComponent.getConverterFactory();
        // The RxJava2 call adapter lets OtcV3Api methods return Rx types; the network component's
        // user client and converter factory carry and parse the requests.
        final OtcV3Api api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcV3Url())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcV3Api.class);
        final CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);
        final PaymentSystemListRepositoryImpl paymentSystemListRepository =
                new PaymentSystemListRepositoryImpl(api, coinRepository.getCoinSocket(), networkComponent.getRequestRepeater(),
                        rxSchedulersProvider);

        // ViewModelProviders returns the existing OffersViewModel after a configuration change, so
        // the factory and its arguments only matter when the view model is first created.
        viewModel = ViewModelProviders.of(this, new OffersViewModel.ViewModelFactory(paymentSystemListRepository,
                coinRepository.getCoinApi(), coinRepository.getCoinSocket(),
                appComponent.getStorage(), crypto)).get(OffersViewModel.class);
    }

    /**
     * Public with a View argument, the form that android:onClick layout handlers need.
     */
    public void onWriteEmailClick(View view) {
        sendSupportEmail(getString(R.string.otc_totalcoin_info_email),
                getString(R.string.otc_email_no_payment_system_subject));
    }

    public void onCloseFooterClick(View view) {
        // Hidden only for this activity instance; nothing records that the footer was closed.
        findViewById(R.id.footer_layout).setVisibility(View.GONE);
    }

    private void observeViewModel() {
        viewModel.getError().observe(this, this::onError);
        // Each selected code string is shown as a toast.
        viewModel.getSelectedCode().observe(this, paymentSystem -> showMessage(paymentSystem));
    }

    private void showMessage(String messageRes) {
        showToast(messageRes);
    }

    private void sendSupportEmail(String email, String subject) {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps. The resolveActivity
        // check shows a toast instead of throwing ActivityNotFoundException when no email app is
        // installed.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showToast(R.string.otc_no_email_clients);
        }
    }
}
