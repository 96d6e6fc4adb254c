/*
 * Screen that either creates a new OTC offer or edits an existing advertisement, chosen by a mode
 * extra. onCreate reads the payment method and crypto code, either directly or from the
 * advertisement. The base onInitViews hook then builds the repository and the presenter, and the
 * views are bound afterwards. Input events push the fixed rate or floating margin to the
 * presenter, and submit sends createOffer or updateOffer. The presenter answers through the
 * OffersContract.View callbacks. After a create, ActivateOfferDialog lets the user activate the
 * offer now or go to the advertisements list.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.CreateOfferBinding;
import io.totalcoin.feature.otc.impl.data.OtcMarketApi;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.OtcWalletApi;
import io.totalcoin.feature.otc.impl.offer.OfferRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.advertisements.MyAdvertisementsActivity;
import io.totalcoin.feature.otc.impl.presentation.advertisements.contract.ActivateOfferDialog;
import io.totalcoin.feature.otc.impl.presentation.advertisements.contract.DeleteAdvertisementDialog;
import io.totalcoin.feature.otc.impl.presentation.advertisements.contract.DeleteAdvertisementListener;
import io.totalcoin.feature.otc.impl.presentation.offers.OffersContract;
import io.totalcoin.feature.otc.impl.presentation.offers.presenter.OffersPresenter;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.ValueChangeListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.Collections;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class OtcCreateOfferActivity extends BaseScreenActivity implements DeleteAdvertisementListener, ActivateOfferDialog.ActivateOfferListener, OffersContract.View {

    private static final String EXTRA_PAYMENT_SYSTEM = "totalcoin.otc.paymentSystem";
    private static final String EXTRA_CRYPTO = "EXTRA_CRYPTO";

    private static final String EXTRA_AD_SCREEN_MODE = "totalcoin.otc.adScreenMode";
    private static final String EXTRA_ADVERTISEMENT = "totalcoin.otc.advertisement";
    /**
     * Mode values are compared with equals against CREATING_MODE only, so any other stored value
     * takes the editing branches.
     */
    private static final String EDITING_MODE = "EDITING_MODE";
    private static final String CREATING_MODE = "CREATING_MODE";

    private CreateOfferBinding binding;
    private OffersContract.Presenter presenter;

    private OtcPaymentMethod paymentSystem;
    /**
     * In creating mode the sell/buy switcher flips this. In editing mode setupViews sets it from
     * the advertisement type. When true, the auto-limit switch is hidden.
     */
    private boolean sellMode = true;
    /**
     * Overwritten by readIntentExtras before any view is bound.
     */
    private String adScreenMode = CREATING_MODE;

    private String crypto;

    /**
     * Both arguments are null-checked before the intent is built. With SINGLE_TOP and CLEAR_TOP,
     * an instance already in the task is brought forward and the activities above it are cleared.
     */
    public static void startCreating(Context context, OtcPaymentMethod paymentSystem, String crypto) {
        Intent starter = new Intent(context, OtcCreateOfferActivity.class);
        starter.putExtra(EXTRA_AD_SCREEN_MODE, CREATING_MODE);
        starter.putExtra(EXTRA_PAYMENT_SYSTEM, ObjectUtils.requireNonNull(paymentSystem));
        starter.putExtra(EXTRA_CRYPTO, ObjectUtils.requireNonNull(crypto));
        starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Only the advertisement is passed; readIntentExtras takes the payment method and crypto from
     * it.
     */
    public static void startEditing(Context context, OtcBankPaymentSystem advertisement) {
        Intent starter = new Intent(context, OtcCreateOfferActivity.class);
        starter.putExtra(EXTRA_AD_SCREEN_MODE, EDITING_MODE);
        starter.putExtra(EXTRA_ADVERTISEMENT, ObjectUtils.requireNonNull(advertisement));
        starter.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onInitViews hands paymentSystem and crypto to the presenter, so the extras are read
        // before anything else runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);

        binding = CreateOfferBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing is true only when the activity is being closed, and false when it just
        // leaves the foreground.
        presenter.setLoading(isFinishing());
    }

    /**
     * Builds three Retrofit clients that share the user HTTP client. The V3 client uses the
     * component's converter factory, while the wallet and market clients use the factory built
     * from the component's Gson. The base runs this hook from onCreate, after its own dependencies.
     */
    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        // The same scheduler provider is handed to both the repository and the presenter.
        SchedulerProvider schedulerProvider = appComponent.getStorage();
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(networkComponent.getGson());
        Converter.Factory converterFactory = networkComponent.getConverterFactory();
        OtcV3Api otcV3Api = new Retrofit.Builder()
                .client(networkComponent.getUserHttpClient())
                .baseUrl(networkComponent.getUrlProducer().getOtcV3Url())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcV3Api.class);
        OtcWalletApi otcWalletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcWalletApi.class);
        OtcMarketApi otcMarketApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getMarketUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcMarketApi.class);
        OfferRepositoryImpl offerRepository = new OfferRepositoryImpl(
                otcV3Api,
                otcWalletApi,
                otcMarketApi,
                getSettings(),
                networkComponent.getRequestRepeater(),
                schedulerProvider);
        // The presenter is attached to this view before it receives the payment system and crypto
        // read in readIntentExtras.
        presenter = new OffersPresenter(offerRepository, schedulerProvider);
        presenter.attachView(this);
        presenter.setPaymentSystem(paymentSystem);
        presenter.setCrypto(crypto);
    }

    @Override
    public void setLoading(boolean loading) {
        // Content becomes INVISIBLE rather than GONE, so it keeps its space while the spinner
        // shows.
        binding.contentView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitEnabled(boolean inProgress) {
        binding.sellTextView.setEnabled(!inProgress);
        binding.buyTextView.setEnabled(!inProgress);
        binding.fixedRadio.setEnabled(!inProgress);
        binding.floatRadio.setEnabled(!inProgress);
        binding.fixPriceEditText.setEnabled(!inProgress);
        binding.floatPriceEditText.setEnabled(!inProgress);
        binding.minSumEditText.setEnabled(!inProgress);
        binding.maxSumEditText.setEnabled(!inProgress);
        binding.userConditionsEdit.setEnabled(!inProgress);
        binding.saveOfferButton.setEnabled(!inProgress);
        binding.deleteButton.setEnabled(!inProgress);
        binding.autoLimitSwitch.setEnabled(!inProgress);
    }

    @Override
    public void showOfferDetails(String details) {
        binding.fiatNameTextView.setText(details);
    }

    @Override
    public void showFixedRate(BigDecimal rate) {
        // setupViews disables the save button, so it becomes usable only once a rate has been
        // reported here.
        binding.saveOfferButton.setEnabled(true);
        // The same text goes to both price modes, so it stays correct when the user switches
        // between fixed and floating.
        String text = getString(
                R.string.otc_exchange_rate_for_crypto_template,
                crypto,
                NumberFormatter.formatFiat(rate, paymentSystem.getCurrencyId()));
        binding.fixPriceCryptoRateTextView.setText(text);
        binding.floatPriceCryptoRateTextView.setText(text);
    }

    @Override
    public void showError(String errorMessage) {
        // The message is shown inside the relative-rate template line rather than as a separate
        // error view.
        String relativeToMargin = getString(R.string.otc_rate_of_your_offer_template, crypto, errorMessage);
        binding.relativeOfferRateTextView.setText(relativeToMargin);
    }

    @Override
    public void showOffer(OtcBankPaymentSystem value) {
        // After a create, the activation dialog is shown for the new id; after an edit, the screen
        // simply closes.
        if (adScreenMode.equals(CREATING_MODE)) {
            ActivateOfferDialog.show(this, value.getId());
        } else {
            finish();
        }
    }

    @Override
    public void hideLoading() {
        // Opens the advertisement list for the current side and crypto. finishAffinity then closes
        // this activity and the ones below it in the task that share its affinity.
        MyAdvertisementsActivity.start(
                this,
                sellMode ? "SELL" : "BUY",
                crypto);
        finishAffinity();
    }

    @Override
    public void showCreated() {
        finish();
    }

    @Override
    public void onActivate(String advertisementId) {
        // The user chose to activate now, so the presenter loads the new offer by its id.
        presenter.loadOffer(advertisementId);
    }

    @Override
    public void onLater() {
        // Same navigation as hideLoading, used when activation is postponed.
        MyAdvertisementsActivity.start(
                this,
                sellMode ? "SELL" : "BUY",
                crypto);
        finishAffinity();
    }

    public void onSellTypeClick(View clicked) {
        // A click on the side that is already active is ignored, so toggleSellBuy only runs on a
        // real change.
        if (!sellMode) {
            toggleSellBuy();
        }
    }

    public void onBuyTypeClick(View clicked) {
        if (sellMode) {
            toggleSellBuy();
        }
    }

    public void onPriceTypeClick(View clicked) {
        // For example, a checked float radio calls setFixedMode(!true), which shows the floating
        // input. A checked fixed radio calls setFixedMode(true).
        boolean checked = ((AppCompatRadioButton) clicked).isChecked();

        // Check which radio button was clicked
        int id = clicked.getId();
        if (id == R.id.fixed_radio) {
            setFixedMode(checked);
        } else if (id == R.id.float_radio) {
            setFixedMode(!checked);
        }
    }

    @Override
    public void deleteAdvertisement(String id) {
        // The id argument is not used. The advertisement comes from the editing-mode extra, which
        // this relies on being present.
        OtcBankPaymentSystem advertisement = IntentUtils.getRequiredParcelableExtra(getIntent(),  EXTRA_ADVERTISEMENT);
        presenter.loadOfferDetails(advertisement.getId());
    }

    private void toggleSellBuy() {
        // ChangeBounds animates the indicator over 500 ms between its old and new anchor.
        TransitionManager.beginDelayedTransition(
                binding.offerTypeSwitcher,
                new ChangeBounds().setDuration(500L));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.activeIndicatorView.getLayoutParams();
        // An anchor of 0 clears a rule, so both horizontal rules are reset and only one is left
        // afterwards.
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        // sellMode still holds the old side here. Leaving sell puts the indicator right of the
        // center point, and leaving buy puts it left, so sell sits on the left.
        params.addRule(sellMode ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.horizontal_center_point);

        // removeRule needs API 17, hence the check against JELLY_BEAN (16). The START/END rules
        // mirror the LEFT/RIGHT ones for right-to-left layouts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.END_OF);
            params.addRule(sellMode ? RelativeLayout.END_OF : RelativeLayout.START_OF, R.id.horizontal_center_point);
        }

        binding.activeIndicatorView.setLayoutParams(params);

        // The flag flips only after the layout used the old value. The auto-limit switch is shown
        // only for buy offers.
        sellMode = !sellMode;
        binding.autoLimitSwitchLayout.setVisibility(sellMode ? View.GONE : View.VISIBLE);
    }

    private void readIntentExtras() {
        adScreenMode = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_AD_SCREEN_MODE);
        if (adScreenMode.equals(CREATING_MODE)) {
            // Creating mode takes both values straight from the extras that startCreating put in.
            paymentSystem = IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_PAYMENT_SYSTEM);
            crypto = IntentUtils.getRequiredStringExtra(getIntent(), EXTRA_CRYPTO);
        } else {
            OtcBankPaymentSystem advertisement = IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_ADVERTISEMENT);
            // Editing mode derives both values from the stored advertisement, so startEditing
            // needs no separate extras.
            paymentSystem = advertisement.getPaymentMethod();
            crypto = advertisement.getCryptocurrency();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        binding.titleTextView.setText(
                adScreenMode.equals(CREATING_MODE)
                        ? R.string.otc_create_offer
                        : R.string.otc_advertisement);
    }

    private void setupViews() {
        // The screen starts in the same state setLoading(true) would produce.
        binding.contentView.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);

        // Limits and change listeners are installed before bindAdvertisement fills the fields.
        setupInputs();

        binding.fixedPriceTipTextView.setText(getString(R.string.otc_fix_price_tip_template, crypto));
        binding.fixedPriceEditHintTextView.setText(getString(R.string.otc_enter_your_price_for_crypto_template, crypto));

        OtcPaymentMethod paymentMethod;
        if (adScreenMode.equals(CREATING_MODE)) {
            // Read again from the intent; this is the same extra that readIntentExtras stored in
            // paymentSystem.
            paymentMethod = IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_PAYMENT_SYSTEM);
            binding.offerTypeSwitcher.setVisibility(View.VISIBLE);
            binding.autoLimitSwitchLayout.setVisibility(View.GONE);
        } else {
            OtcBankPaymentSystem advertisement = IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_ADVERTISEMENT);
            paymentMethod = advertisement.getPaymentMethod();
            // Any type other than "SELL" is treated as a buy offer.
            sellMode = "SELL".equals(advertisement.getType());
            binding.offerTypeSwitcher.setVisibility(View.GONE);
            binding.autoLimitSwitchLayout.setVisibility(sellMode ? View.GONE : View.VISIBLE);
            bindAdvertisement(advertisement);
            // Despite the handler name, the delete button opens the delete confirmation for this
            // advertisement's id.
            binding.deleteButton.setOnClickListener(view -> onEditClick(advertisement, view));
        }
        // The delete button is visible only in editing mode.
        ViewUtils.forEachView(
                Collections.singletonList(binding.deleteButton),
                this::hideUnlessEditing);
        bindPaymentSystem(paymentMethod);

        // Stays disabled until showFixedRate reports a rate.
        binding.saveOfferButton.setEnabled(false);
        binding.saveOfferButton.setOnClickListener(this::onSubmitClick);
    }

    private void onEditClick(OtcBankPaymentSystem advertisement, View view) {
        DeleteAdvertisementDialog.show(this, advertisement.getId());
    }

    private void hideUnlessEditing(View v) {
        v.setVisibility(adScreenMode.equals(CREATING_MODE) ? View.GONE : View.VISIBLE);
    }

    private void onSubmitClick(View view) {
        // longValue drops any fraction; for example "1500" gives 1500. The sum fields allow no
        // decimals, so nothing is lost in normal input.
        long minSum = ObjectUtils.parseDecimal(binding.minSumEditText.getRaw()).longValue();
        long maxSum = ObjectUtils.parseDecimal(binding.maxSumEditText.getRaw()).longValue();
        String userConditions = ViewUtils.getTrimmedText(binding.userConditionsEdit);
        // Despite its name, this holds the offer side, "SELL" or "BUY".
        String currency = sellMode
                ? "SELL"
                : "BUY";
        // Anything other than a checked fixed radio, including neither being checked, is sent as
        // "FLOATING".
        String priceType = binding.fixedRadio.isChecked()
                ? "FIXED"
                : "FLOATING";
        if (adScreenMode.equals(CREATING_MODE)) {
            presenter.createOffer(minSum, maxSum,
                    userConditions, currency, priceType,
                    binding.autoLimitSwitch.isChecked());
        } else {
            OtcBankPaymentSystem advertisement = IntentUtils.getRequiredParcelableExtra(getIntent(), EXTRA_ADVERTISEMENT);
            presenter.updateOffer(
                    advertisement.getId(),
                    minSum,
                    maxSum,
                    userConditions,
                    currency,
                    priceType,
                    binding.autoLimitSwitch.isChecked());
        }
    }

    private void bindAdvertisement(OtcBankPaymentSystem advertisement) {

        // A null fee percentage marks a fixed-price advertisement. Otherwise the margin is shown
        // and the fixed price is not loaded.
        if (advertisement.getFeePercents() == null) {
            binding.priceTypeRadioGroup.check(R.id.fixed_radio);
            setFixedMode(true);
            binding.fixPriceEditText.setValue(NumberFormatter.formatFiat(advertisement.getFixedPrice(), null));
        } else {
            binding.priceTypeRadioGroup.check(R.id.float_radio);
            setFixedMode(false);
            BigDecimal marginPrice = advertisement.getFeePercents();
            binding.floatPriceEditText.setValue(NumberFormatter.formatFiat(marginPrice, null));
        }

        // The limits are passed as plain strings so the edit fields apply their own formatting.
        binding.minSumEditText.setValue(String.valueOf(advertisement.getLimitMin()));
        binding.maxSumEditText.setValue(String.valueOf(advertisement.getLimitMax()));
        binding.userConditionsEdit.setText(advertisement.getTerms());
        binding.autoLimitSwitch.setChecked(advertisement.isAutoLimit());
    }

    private void setupInputs() {
        // Prices and margins allow two decimals. Only the margin may be negative, and the min and
        // max sums are whole numbers.
        binding.fixPriceEditText.setMaxDecimal(2);
        binding.fixPriceEditText.setOnValueChangeListener(new FixedPriceChangeListener());
        binding.floatPriceEditText.setMaxDecimal(2);
        binding.floatPriceEditText.setNegativeAllowed(true);
        binding.floatPriceEditText.setOnValueChangeListener(new FloatingMarginChangeListener());
        binding.minSumEditText.setMaxDecimal(0);
        binding.maxSumEditText.setMaxDecimal(0);
    }

    private void bindPaymentSystem(OtcPaymentMethod paymentSystem) {
        binding.paymentSystemNameView.setText(paymentSystem.getName());
        Drawable placeholderDrawable = ViewHelper.getDrawableOrThrow(this, R.drawable.ic_placeholder_coin_vector);
        // An empty icon URL shows the placeholder at once. Otherwise Picasso scales the image to
        // fit, with the placeholder shown while loading and on error.
        if (paymentSystem.getIcon().isEmpty()) {
            binding.paymentSystemIconView.setImageDrawable(placeholderDrawable);
        } else {
            Picasso.get()
                    .load(paymentSystem.getIcon())
                    .fit()
                    .placeholder(placeholderDrawable)
                    .error(placeholderDrawable)
                    .into(binding.paymentSystemIconView);
        }
        // The fiat code labels the fixed price and the limits; the floating field gets none.
        binding.fixPriceCurrencyView.setText(paymentSystem.getCurrencyId());
        binding.minSumCurrencyView.setText(paymentSystem.getCurrencyId());
        binding.maxSumCurrencyView.setText(paymentSystem.getCurrencyId());
    }

    private void setFixedMode(boolean fixedMode) {
        // Exactly one of the two price inputs is visible at a time.
        binding.fixPriceInputLayout.setVisibility(fixedMode ? View.VISIBLE : View.GONE);
        binding.floatPriceInputLayout.setVisibility(fixedMode ? View.GONE : View.VISIBLE);
    }

    private class FixedPriceChangeListener implements ValueChangeListener {

        @Override
        public void onValueChanged(String value) {
            // The passed value is ignored; the raw text is re-read and parsed before it goes to
            // the presenter.
            presenter.setFixedRate(ObjectUtils.parseDecimal(binding.fixPriceEditText.getRaw()));
        }
    }

    private class FloatingMarginChangeListener implements ValueChangeListener {

        @Override
        public void onValueChanged(String value) {
            // As with the fixed price, the raw text is parsed instead of using the callback value.
            presenter.setFloatingMargin(ObjectUtils.parseDecimal(binding.floatPriceEditText.getRaw()));
        }
    }
}
