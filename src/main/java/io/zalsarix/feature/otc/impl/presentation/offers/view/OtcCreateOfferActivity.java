/*
 * Form screen for creating a new OTC advertisement or editing an existing one; the mode extra set
 * by startCreating or startEditing picks which. onCreate reads the extras, builds the view
 * binding, titles the toolbar by mode and sets up the form with the content hidden behind a
 * progress view. The presenter from the attachment subcomponent receives the payment system, the
 * crypto, every price edit and finally the create or update request. It calls back through the
 * view interfaces to show progress, the minimum limit, amounts and limit choices, and to report
 * save results, which decide where the user goes next. The buy or sell side, the price type and
 * the state of the limit panel live in this activity and its views.
 */
package io.zalsarix.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.transition.TransitionManager;

import com.squareup.picasso.Picasso;

import io.zalsarix.feature.otc.impl.presentation.advertisements.MyAdvertisementsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ClickListenerWrapper2;

import base.BaseActivity;

import helpers.DrawableLoader;
import helpers.IntentExtras;
import helpers.TextValues;

import chat.ChatComponent;

import verification.VerificationComponent;

import databinding.OfferBinding;

import formatting.AmountFormatter;

import otcresources.StringIds;
import otcresources.ViewIds;

import otcmodel.OtcAdvertisement;
import otcmodel.PaymentSystem;

import input.ValueChangeListener;

import verificationmodel.VerificationStatus;

import attachments.AttachmentComponent;

import offer.OfferPresenter;
import offer.OfferView;

import locator.ServiceLocator;

import design.ColorIds;
import design.PlaceholderIds;

import common.ParcelConverter;

import advertisementinfo.AdvertisementNavigator;
import advertisementinfo.OfferResultView;

import icons.ActionTileResources;

import choice.ChoiceItem;

public class OtcCreateOfferActivity
        extends BaseActivity
        implements
        OfferView,
        OfferResultView,
        OfferNavigator.CreateOfferView {

    private static final String CREATING_MODE = "CREATING_MODE";
    private static final String EDITING_MODE = "EDITING_MODE";
    private static final String OTC_AD_SCREEN_MODE = "OTC_AD_SCREEN_MODE";
    private static final String OTC_PAYMENT_SYSTEM = "OTC_PAYMENT_SYSTEM";
    private static final String OTC_ADVERTISEMENT = "OTC_ADVERTISEMENT";
    private static final String EXTRA_CRYPTO = "EXTRA_CRYPTO";
    /**
     * Saved-state keys for the selected deal limit and for whether the limit panel is open.
     */
    private static final String EXTRA_DEAL_AMOUNT_LIMIT = "EXTRA_DEAL_AMOUNT_LIMIT";
    private static final String EXTRA_IS_LIMIT_CONTROLS_VISIBLE = "EXTRA_IS_LIMIT_CONTROLS_VISIBLE";

    private OfferBinding binding;

    private PaymentSystem paymentSystem;
    private String crypto;
    /**
     * Key of the limit choice to preselect. It comes from the edited advertisement or from saved
     * state, and stays null when creating without saved state.
     */
    private String dealAmountLimit;

    private OfferPresenter presenter;
    /**
     * True for a sell offer. Only the editing-mode setup and switchBuySellMode change it.
     */
    private boolean sellMode = true;
    /**
     * Any mode value other than CREATING_MODE is handled as editing.
     */
    private String mode = CREATING_MODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so mode, paymentSystem and crypto are already set
        // for anything the base class runs. injectDependencies hands paymentSystem and crypto to
        // the presenter.
        readIntentExtras(savedInstanceState);
        super.onCreate(savedInstanceState);

        binding = OfferBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initToolbar();
        setupViews(savedInstanceState);
    }


    private void readIntentExtras(
            Bundle savedInstanceState
    ) {
        // In creating mode the payment system and crypto come straight from the extras. In editing
        // mode they come from the advertisement extra, which also supplies the deal limit.
        mode = IntentExtras.getStringExtra(getIntent(), OTC_AD_SCREEN_MODE);
        if (mode.equals(CREATING_MODE)) {
            paymentSystem = IntentExtras.getExtra(getIntent(), OTC_PAYMENT_SYSTEM);
            crypto = IntentExtras.getStringExtra(getIntent(), EXTRA_CRYPTO);
        } else { // EDITING_MODE
            OtcAdvertisement advertisement =
                    IntentExtras.getExtra(getIntent(), OTC_ADVERTISEMENT);

            paymentSystem = advertisement.getPaymentSystem();
            crypto = advertisement.getCrypto();
            dealAmountLimit = advertisement.getDealAmountLimit();
        }
        // A saved limit key replaces the one from the advertisement, keeping the user's choice
        // across recreation. It is null if no item was active.
        if (savedInstanceState != null) {
            dealAmountLimit = savedInstanceState.getString(EXTRA_DEAL_AMOUNT_LIMIT);
        }
    }

    private void setupViews(Bundle savedInstanceState) {
        // The content stays hidden until the presenter calls showProgress(false).
        binding.contentLayout.setVisibility(View.INVISIBLE);
        binding.progressView.setVisibility(View.VISIBLE);

        setupNumberFields();

        binding.priceTitle.setText(getString(
                StringIds.otc_price_title,
                crypto));
        binding.priceHint.setText(getString(
                StringIds.otc_price_hint,
                crypto));
        // The payment system is read again from the intent rather than from the paymentSystem
        // field. Both come from the same extra.
        PaymentSystem system;
        if (mode.equals(CREATING_MODE)) {
            system = IntentExtras.getExtra(getIntent(), OTC_PAYMENT_SYSTEM);
            binding.typeSwitchLayout.setVisibility(View.VISIBLE);
            binding.buyHint.setVisibility(View.GONE);
        } else {
            final OtcAdvertisement advertisement = IntentExtras.getExtra(getIntent(),
                    OTC_ADVERTISEMENT);
            system = advertisement.getPaymentSystem();
            // Only the exact type "SELL" means sell. Anything else, for example "BUY", sets buy
            // mode and shows the buy hint.
            sellMode = "SELL".equals(advertisement.getType());
            updateSubmitTexts(sellMode);
            // The side cannot be changed while editing, so the switch is hidden.
            binding.typeSwitchLayout.setVisibility(View.GONE);
            binding.buyHint.setVisibility(sellMode ? View.GONE : View.VISIBLE);
            bindAdvertisement(advertisement);
            // The info button opens the advertisement being edited. The forEach below uses
            // updateVisibilityForMode to hide the button in creating mode.
            binding.infoButton.setOnClickListener(
                    new ClickListenerWrapper2(v -> this.onAdvertisementInfoClick(
                            advertisement,
                            v)));

        }
        //noinspection Convert2MethodRef
        TextValues.forEach(Collections.singletonList(binding.infoButton),
                v -> updateVisibilityForMode(v));
        bindPaymentSystem(system);

        // Submit stays disabled until showMinLimit or setFormLocked(false) enables it.
        binding.submitButton.setEnabled(false);
        binding.submitButton.setOnClickListener(new ClickListenerWrapper2(this::onCreateOfferClick));

        // Reads the same saved state to reopen the limit panel if it was open.
        setupLimitControls(savedInstanceState);
    }

    private void setupNumberFields() {
        // Prices allow two decimals, and the floating price may be negative. Min and max amounts
        // accept whole numbers only, which matches the longValue parse in submitOffer.
        binding.fixedPriceInput.setMaxDecimal(2);
        binding.fixedPriceInput.setOnValueChangeListener(new AmountChangeListener());
        binding.floatingPriceInput.setMaxDecimal(2);
        binding.floatingPriceInput.setNegativeAllowed(true);
        binding.floatingPriceInput.setOnValueChangeListener(new PriceChangeListener());

        binding.minAmountInput.setMaxDecimal(0);
        binding.maxAmountInput.setMaxDecimal(0);
    }

    private void setupLimitControls(
            Bundle savedInstanceState
    ) {
        // Starts with only the no-limit entry, so the selector has an item before the presenter
        // sends the full list through showLimitItems.
        List<ChoiceItem> choiceItems = new ArrayList<>();
        choiceItems.add(new ChoiceItem("LIMIT_0",
                getString(StringIds.otc_no_limit)));
        binding.limitSelector.setItems(choiceItems);
        // Without saved state the panel keeps the visibility set in the layout.
        if (savedInstanceState != null) {
            setLimitControlsVisible(savedInstanceState.getBoolean(
                    EXTRA_IS_LIMIT_CONTROLS_VISIBLE, false));
        }
        binding.limitToggle.setOnClickListener(this::toggleLimitControls);
    }

    private void toggleLimitControls(View v) {
        // Opens the panel only when it is GONE. VISIBLE or INVISIBLE both lead to closing it.
        setLimitControlsVisible(binding.limitControlsLayout.getVisibility() == View.GONE);
    }

    private void bindPaymentSystem(PaymentSystem system) {
        binding.paymentSystemName.setText(system.getName());
        Drawable icon = DrawableLoader.getDrawable(this,
                PlaceholderIds.payment_placeholder);
        // An empty icon URL shows the placeholder directly. Otherwise Picasso loads the URL and is
        // also given the placeholder drawable in its chain.
        if (system.getIconUrl().isEmpty()) {
            binding.paymentSystemIcon.setImageDrawable(icon);
        } else {
            Picasso.get()
                    .load(system.getIconUrl())
                    .e()
                    .d(icon)
                    .k(icon)
                    .into(binding.paymentSystemIcon);
        }

        // The payment system's currency labels the fixed price field and both amount fields.
        binding.fixedPriceCurrency.setText(system.getCurrency());
        binding.minAmountCurrency.setText(system.getCurrency());
        binding.maxAmountCurrency.setText(system.getCurrency());
    }

    private void setPriceFieldsVisible(boolean value) {
        // The two price layouts are always opposite: true shows the fixed layout and hides the
        // floating one.
        binding.fixedPriceLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        binding.floatingPriceLayout.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    // Replaces the label of the "LIMIT_0" item with the local string
    @NonNull
    private List<ChoiceItem> filterLimitItems(@NonNull List<ChoiceItem> items) {
        List<ChoiceItem> result = new ArrayList<>();
        // Order is kept. For example, [LIMIT_0 "text from the list", X] becomes [LIMIT_0 local
        // no-limit text, X], with X unchanged.
        for (ChoiceItem i : ParcelConverter.requireNonNull(items)) {
            if (i.getKey().equals("LIMIT_0")) {
                result.add(
                        new ChoiceItem("LIMIT_0",
                                getString(
                                        StringIds.otc_no_limit)));
                continue;
            }
            result.add(i);
        }
        return result;
    }

    private void initToolbar() {
        Toolbar toolbar = binding.toolbar;
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // The title depends on mode, so this has to run after readIntentExtras.
        binding.toolbarTitle.setText(mode.equals(CREATING_MODE) ? StringIds.otc_create_offer : StringIds.otc_edit_offer);
    }

    private void onBackClick(View view) {
        getOnBackPressedDispatcher().f();
    }

    private void bindAdvertisement(
            @NonNull OtcAdvertisement advertisement
    ) {
        // A null floating price marks a fixed-price advertisement. The matching radio is checked
        // and only that price field is filled.
        if (advertisement.getFloatingPrice() == null) {
            binding.priceTypeGroup.check(ViewIds.fixed_price_radio);
            setPriceFieldsVisible(true);
            binding.fixedPriceInput.setValue(AmountFormatter.format(advertisement.getFixedPrice(),
                    null));
        } else {
            binding.priceTypeGroup.check(ViewIds.floating_price_radio);
            setPriceFieldsVisible(false);
            BigDecimal price = advertisement.getFloatingPrice();
            binding.floatingPriceInput.setValue(AmountFormatter.format(price, null));
        }
        // The amounts are written through String.valueOf, so their toString form goes into the
        // fields.
        binding.minAmountInput.setValue(String.valueOf(advertisement.getMinAmount()));
        binding.maxAmountInput.setValue(String.valueOf(advertisement.getMaxAmount()));
        binding.termsInput.setText(advertisement.getTerms());
        binding.optionCheckBox.setChecked(advertisement.isOptionEnabled());
    }

    private void onAdvertisementInfoClick(
            OtcAdvertisement advertisement,
            View v
    ) {
        AdvertisementNavigator.openAdvertisement(this, advertisement.getId());
    }

    private void updateVisibilityForMode(View v) {
        // Makes the view visible only when editing. It is applied to the info button.
        v.setVisibility(mode.equals(CREATING_MODE) ? View.GONE : View.VISIBLE);
    }

    private void onCreateOfferClick(View v) {
        // Submission is handed to the presenter as a callback, so submitOffer runs only when the
        // presenter invokes it.
        presenter.requireNickname(this::submitOffer);
    }

    private void submitOffer() {
        // Min and max amounts are parsed from the raw field text and truncated to long. Prices are
        // not passed here, because the presenter already has them from the change listeners.
        long amount = ParcelConverter.parseNumber(binding.minAmountInput.getRaw()).longValue();
        long limit = ParcelConverter.parseNumber(binding.maxAmountInput.getRaw()).longValue();
        String terms = TextValues.getText(binding.termsInput);
        String offerType = sellMode ? "SELL" : "BUY";
        // The price type is FIXED when its radio is checked and FLOATING otherwise.
        String priceType = binding.fixedPriceRadio.isChecked() ? "FIXED" : "FLOATING";
        if (mode.equals(CREATING_MODE)) {
            presenter.createAdvertisement(
                    amount,
                    limit,
                    terms,
                    offerType,
                    priceType,
                    binding.optionCheckBox.isChecked(),
                    binding.limitSelector.getActiveItem()
            );
        } else {
            // The advertisement id is taken from the launch intent again.
            OtcAdvertisement advertisement =
                    IntentExtras.getExtra(getIntent(), OTC_ADVERTISEMENT);
            presenter.updateAdvertisement(
                    advertisement.getId(),
                    amount,
                    limit,
                    terms,
                    offerType,
                    priceType,
                    binding.optionCheckBox.isChecked(),
                    binding.limitSelector.getActiveItem()
            );
        }
    }

    private void setLimitControlsVisible(
            Boolean value
    ) {
        // The toggle icon mirrors the panel: the expanded icon when it is open, the collapsed icon
        // when it is closed.
        if (value) {
            binding.limitControlsLayout.setVisibility(View.VISIBLE);
            DrawableLoader.setButtonIcon(
                    binding.limitToggle,
                    ActionTileResources.expanded,
                    ColorIds.accent);
        } else {
            binding.limitControlsLayout.setVisibility(View.GONE);
            DrawableLoader.setButtonIcon(
                    binding.limitToggle,
                    ActionTileResources.collapsed,
                    ColorIds.accent);
        }
    }

    /**
     * Packs the creating-mode extras. With CLEAR_TOP and SINGLE_TOP, an instance already in the
     * task has the activities above it cleared and is reused instead of recreated.
     */
    public static void startCreating(@NonNull Context context,
                                     @NonNull PaymentSystem paymentSystem,
                                     @NonNull String crypto) {
        Intent intent = new Intent(context, OtcCreateOfferActivity.class);
        intent.putExtra(OTC_AD_SCREEN_MODE, CREATING_MODE);
        intent.putExtra(OTC_PAYMENT_SYSTEM, ParcelConverter.requireNonNull(paymentSystem));
        intent.putExtra(EXTRA_CRYPTO, ParcelConverter.requireNonNull(crypto));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startEditing(
            @NonNull Context context,
            @NonNull OtcAdvertisement advertisement
    ) {
        Intent intent = new Intent(context, OtcCreateOfferActivity.class);
        intent.putExtra(OTC_AD_SCREEN_MODE, EDITING_MODE);
        intent.putExtra(OTC_ADVERTISEMENT, ParcelConverter.requireNonNull(advertisement));
        // Only CLEAR_TOP is set here. Under the standard launch mode, an existing instance is
        // cleared away and recreated with the new advertisement.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setFormLocked(boolean locked) {
        // Each listed control is enabled exactly when locked is false. The limit toggle and the
        // limit selector are not in this list.
        binding.sellTypeButton.setEnabled(!locked);
        binding.buyTypeButton.setEnabled(!locked);
        binding.fixedPriceRadio.setEnabled(!locked);
        binding.floatingPriceRadio.setEnabled(!locked);
        binding.fixedPriceInput.setEnabled(!locked);
        binding.floatingPriceInput.setEnabled(!locked);
        binding.minAmountInput.setEnabled(!locked);
        binding.maxAmountInput.setEnabled(!locked);
        binding.termsInput.setEnabled(!locked);
        binding.submitButton.setEnabled(!locked);
        binding.infoButton.setEnabled(!locked);
        binding.optionCheckBox.setEnabled(!locked);
    }

    @Override
    protected void injectDependencies() {
        // The presenter receives the payment system and the crypto read in readIntentExtras, after
        // attachView.
        presenter = ServiceLocator.getSubcomponent(
                this,
                ChatComponent.class,
                AttachmentComponent.class)
                .getOfferPresenter();
        presenter.attachView(this);
        presenter.setPaymentSystem(paymentSystem);
        presenter.setCrypto(crypto);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewStopped(
                isFinishing()
        );
    }

    @Override
    public void showProgress(boolean loading) {
        // INVISIBLE keeps the content's layout space while loading. When loading ends, the
        // progress view is removed with GONE.
        binding.contentLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        binding.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openVerification(@NonNull VerificationStatus status) {
        // Hands the verification status to the verification router, which starts its flow from
        // this activity.
        ServiceLocator.getComponent(
                this,
                VerificationComponent.class)
                .getVerificationRouter()
                .start(this,
                        ParcelConverter.requireNonNull(status));

    }

    @Override
    public void onAdvertisementSaved(
            @NonNull OtcAdvertisement advertisement
    ) {
        // Creating opens the new offer by its id. Editing just closes this screen.
        if (mode.equals(CREATING_MODE)) {
            OfferNavigator.openOffer(
                    this,
                    advertisement.getId()
            );
        } else {
            finish();
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onEditError(
            @NonNull String errorMessage
    ) {
        // The error text is not displayed. Instead, the advertisement is reloaded by the id taken
        // from the intent.
        OtcAdvertisement advertisement =
                IntentExtras.getExtra(
                        getIntent(),
                        OTC_ADVERTISEMENT
                );
        presenter.reloadAdvertisement(advertisement.getId());
    }

    @Override
    public void onAdvertisementUpdated() {
        // Opens the user's advertisement list for the current side and crypto. finishAffinity then
        // closes this activity and the activities below it in the task that share its affinity.
        MyAdvertisementsActivity.start(
                this,
                sellMode ? "SELL" : "BUY",
                crypto
        );
        finishAffinity();
    }

    @Override
    public void onAdvertisementCreated() {
        // Same exit as after an update: the advertisement list for the current side and crypto,
        // then finishAffinity.
        MyAdvertisementsActivity.start(
                this,
                sellMode ? "SELL" : "BUY",
                crypto
        );
        finishAffinity();
    }

    @Override
    public void showMinLimit(
            @NonNull BigDecimal minLimit
    ) {
        // This is where submit first becomes enabled after setupViews disabled it.
        binding.submitButton.setEnabled(true);
        // The same minimum-limit text goes under both price layouts, so it is visible whichever
        // price type is shown. The amount is formatted in the payment system's currency.
        String message = getString(
                StringIds.otc_min_limit,
                crypto,
                AmountFormatter.format(minLimit, paymentSystem.getCurrency()));

        binding.fixedMinLimitText.setText(message);
        binding.floatingMinLimitText.setText(message);
    }

    @Override
    public void showCryptoAmount(
            @NonNull String cryptoAmount
    ) {
        binding.cryptoAmountText.setText(
                getString(
                        StringIds.otc_crypto_amount,
                        crypto,
                        cryptoAmount
                )
        );
    }

    @Override
    public void showFiatAmount(
            @NonNull String fiatAmount
    ) {
        binding.fiatAmountText.setText(fiatAmount);
    }

    @Override
    public void showLimitItems(
            @NonNull List<ChoiceItem> choiceItems
    ) {
        binding.limitSelector.setItems(
                filterLimitItems(ParcelConverter.requireNonNull(choiceItems)));

        // After the list is replaced, reselects the limit from the advertisement or from saved
        // state. Otherwise the selector's own default stays.
        if (dealAmountLimit != null) {
            binding.limitSelector.setActiveItem(dealAmountLimit);
        }
    }

    @Override
    public void onNicknameEntered(
            @NonNull String nickname
    ) {
        presenter.setNickname(nickname);
    }

    @Override
    protected void onSaveInstanceState(
            @NonNull Bundle outState
    ) {
        super.onSaveInstanceState(outState);

        // Read back by readIntentExtras and setupLimitControls when the activity is recreated.
        outState.putString(EXTRA_DEAL_AMOUNT_LIMIT, binding.limitSelector.getActiveItem());
        outState.putBoolean(EXTRA_IS_LIMIT_CONTROLS_VISIBLE,
                binding.limitControlsLayout.getVisibility() == View.VISIBLE);
    }

    public void onSellTypeClick(View v) {
        // Tapping the side that is already active does nothing; only a change flips the mode.
        if (!sellMode) {
            switchBuySellMode();
        }
    }

    public void onBuyTypeClick(View v) {
        if (sellMode) {
            switchBuySellMode();
        }
    }


    public void onPriceTypeClick(View v) {
        // Keeps the price layouts in step with the tapped radio: a checked fixed radio shows the
        // fixed field, and a checked floating radio shows the floating field.
        boolean checked = ((AppCompatRadioButton) v).isChecked();
        int id = v.getId();
        if (id == ViewIds.fixed_price_radio) {
            setPriceFieldsVisible(checked);
        } else if (id == ViewIds.floating_price_radio) {
            setPriceFieldsVisible(!checked);
        }
    }

    private void updateSubmitTexts(boolean isSell) {
        // Only the limit toggle label and the limit description change with the side.
        binding.limitToggle.setText(isSell ? StringIds.otc_sell_limit_toggle : StringIds.otc_buy_limit_toggle);
        binding.limitDescription.setText(isSell ? StringIds.otc_sell_limit_description : StringIds.otc_buy_limit_description);
    }

    // Moves the selector to the other side of the divider and flips the mode
    private void switchBuySellMode() {
        // Animates the layout change that follows inside the type switch layout.
        TransitionManager.beginDelayedTransition(binding.typeSwitchLayout,
                new androidx.transition.b_2()
                        .V(500));

        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) binding.typeSelector.getLayoutParams();

        // Clears both the left and right anchors by setting them to 0 and removes the start and
        // end rules, so only the new side's rules remain.
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        // The side is chosen from the mode before the flip. For example, with sellMode true the
        // selector goes right of and after the divider, then sellMode becomes false and the buy
        // hint appears.
        params.addRule(sellMode
                        ? RelativeLayout.RIGHT_OF
                        : RelativeLayout.LEFT_OF,
                ViewIds.type_divider);
        params.removeRule(RelativeLayout.START_OF);
        params.removeRule(RelativeLayout.END_OF);
        params.addRule(sellMode
                        ? RelativeLayout.END_OF
                        : RelativeLayout.START_OF,
                ViewIds.type_divider);

        // Setting the params back makes the changed rules take effect on the next layout pass.
        binding.typeSelector.setLayoutParams(params);

        sellMode = !sellMode;

        updateSubmitTexts(sellMode);

        binding.buyHint.setVisibility(sellMode ? View.GONE : View.VISIBLE);
    }

    private class AmountChangeListener
            implements ValueChangeListener {

        @Override
        public void onValueChanged(String value) {
            // Ignores the passed value, re-reads the fixed price field's raw text and forwards it
            // to the presenter as the amount.
            presenter.onAmountChanged(
                    ParcelConverter.parseNumber(
                            binding.fixedPriceInput.getRaw()));
        }
    }

    private class PriceChangeListener
            implements ValueChangeListener {

        @Override
        public void onValueChanged(String value) {
            // Ignores the passed value, reads the floating field through TextValues.getText
            // instead of getRaw and forwards it to the presenter as the price.
            presenter.onPriceChanged(
                    ParcelConverter.parseNumber(
                            TextValues.getText(binding.floatingPriceInput))
            );
        }
    }

}
