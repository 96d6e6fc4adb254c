/*
 * Pairs two amount inputs, one for a coin and one for fiat, and keeps the lower one in step with
 * the upper one. coinBelowFiat decides which field holds the coin; the switch button flips it
 * while swapping texts and codes, and the four getter helpers resolve the coin and fiat views from
 * it. Only primaryInput carries InputChangeListener, which converts its value through rate (or
 * templates for coin to fiat), writes the other input and reports the coin amount to
 * OnSwitcherListener. configure or setRequiredData must supply the rate and codes before any
 * nonzero amount is converted.
 */
package io.zalsarix.lib.core.ui.widgets.coinswitcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lokalise.sdk.LokaliseResources;

import io.zalsarix.lib.core.ui.widgets.currencyedittext.CurrencyEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

import helpers.CoinFormatter;
import helpers.KeyboardHelper;
import helpers.TextValues;

import amounts.AmountFormatter;
import amounts.CoinPrecision;
import amounts.DecimalChecks;

import common.Strings;
import common.Values;

import listeners.OnValueChangeListener;

import models.CoinSwitcherData;

import res.ErrorMessages;
import res.Ids;
import res.Layouts;
import res.Styleables;

import templates.SwitcherTemplates;

import theme.Dimens;

public class CoinSwitcherView extends RelativeLayout {

    private final LokaliseResources resources;
    private ImageButton switchButton;
    private TextView titleView, primaryCode, secondaryCode;
    private CurrencyEditText primaryInput;
    private CurrencyEditText secondaryInput;
    private OnSwitcherListener switcherListener;
    private InputChangeListener valueListener;
    /**
     * Fiat units per coin unit: coinToFiat multiplies by it and fiatToCoin divides by it. It stays
     * null until configure runs.
     */
    private BigDecimal rate;
    /**
     * When set, its toFiat result is tried first for coin-to-fiat conversion in the listener, and
     * a null result falls back to rate.
     */
    @Nullable
    private SwitcherTemplates templates;
    /**
     * False puts the coin on top in primaryInput with fiat below; true reverses them.
     * onSwitchClick flips it, and saved state restores it.
     */
    private boolean coinBelowFiat;
    private String coinCode;
    private String coinDisplayCode;

    public CoinSwitcherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        resources = new LokaliseResources(context);
        init(attrs);
    }

    private TextView getCoinCodeTextView() {
        return coinBelowFiat ? secondaryCode : primaryCode;
    }

    private CurrencyEditText getCoinCurrencyEditText() {
        return coinBelowFiat ? secondaryInput : primaryInput;
    }

    private TextView getFiatCodeTextView() {
        return coinBelowFiat ? primaryCode : secondaryCode;
    }

    private CurrencyEditText getFiatCurrencyEditText() {
        return coinBelowFiat ? primaryInput : secondaryInput;
    }

    /**
     * A zero input returns before rate is used. Otherwise the result has scale 8 with HALF_UP
     * rounding: 100 fiat at rate 20000 gives 0.00500000.
     */
    @NonNull
    private BigDecimal fiatToCoin(@NonNull BigDecimal fiatValue) {
        return DecimalChecks.isZero(fiatValue)
                ? BigDecimal.ZERO
                : fiatValue.divide(rate, 8, RoundingMode.HALF_UP);
    }

    /**
     * A zero input also returns before rate is used. There is no rounding, so the product's scale
     * is the sum of both scales, and callers do the formatting.
     */
    @NonNull
    private BigDecimal coinToFiat(@NonNull BigDecimal coinValue) {
        return DecimalChecks.isZero(coinValue)
                ? BigDecimal.ZERO
                : coinValue.multiply(rate);
    }

    /**
     * primaryInput starts as the coin field and secondaryInput as the fiat field, which matches
     * the initial coinBelowFiat of false.
     */
    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(Layouts.layout_coin_switcher, this);

        primaryCode = (TextView) findViewById(Ids.primary_code_view);
        primaryInput = (CurrencyEditText) findViewById(Ids.coin_amount_input);
        secondaryInput = (CurrencyEditText) findViewById(Ids.fiat_amount_input);
        secondaryCode = (TextView) findViewById(Ids.secondary_code_view);
        titleView = (TextView) findViewById(Ids.title_view);
        findViewById(Ids.coin_amount_container).setOnClickListener(this::focusPrimaryInput);
        // At this point the fiat field is secondaryInput, which gets the fiat hint and 2 decimals.
        // The coin field's limit waits for configure.
        updateHints();
        valueListener = new CoinSwitcherView.InputChangeListener();
        // Only the primary input is listened to; code writes the secondary one.
        primaryInput.setOnValueChangeListener(valueListener);

        switchButton = (ImageButton) findViewById(Ids.set_primary_currency_button);
        switchButton.setOnClickListener(this::onSwitchClick);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.CoinSwitcherView, 0, 0);
            try {
                // The layout preview takes the raw attribute string instead of reading it through
                // resources.
                if (!isInEditMode()) {
                    setTitle(TextValues.readString(resources, a, Styleables.CoinSwitcherView_title));
                } else {
                    setTitle(a.getString(Styleables.CoinSwitcherView_title));
                }
                setTitleOptions(a.getBoolean(Styleables.CoinSwitcherView_showTitle, true));
            } finally {
                a.recycle();
            }
        }
    }

    private void focusPrimaryInput(View view) {
        KeyboardHelper.show(primaryInput);
    }

    /**
     * Detaches the value listener so the setAmount calls during the swap cause no conversions. It
     * reads both texts and codes before writing anything, reapplies hints and decimal limits for
     * the new roles, moves the top values to the bottom and the bottom values to the top, then
     * reattaches the listener.
     */
    private void onSwitchClick(View v) {
        primaryInput.setOnValueChangeListener(null);

        coinBelowFiat = !coinBelowFiat;

        String coinInputText = primaryInput.getRaw();
        String coinCodeText = primaryCode.getText().toString();

        String fiatInputText = secondaryInput.getRaw();
        String fiatCodeText = secondaryCode.getText().toString();

        setCoinInputParameters(coinCode);
        updateHints();

        primaryInput.setAmount(fiatInputText);
        primaryCode.setText(fiatCodeText);

        secondaryInput.setAmount(coinInputText);
        secondaryCode.setText(coinCodeText);

        primaryInput.setOnValueChangeListener(valueListener);

    }

    private void updateHints() {
        getFiatCurrencyEditText().setHint(ErrorMessages.fiat_amount_hint);
        getFiatCurrencyEditText().setMaxDecimal(2);
    }

    private void setCoinInputParameters(@NonNull String code) {
        getCoinCurrencyEditText().setHint(CoinPrecision.isSixDecimal(code) ? ErrorMessages.coin_amount_hint_six_decimals : ErrorMessages.coin_amount_hint);
        getCoinCurrencyEditText().setMaxDecimal(CoinPrecision.isSixDecimal(code) ? 6 : 8);
    }

    /**
     * A hidden title is INVISIBLE with zero height and zero bottom margin, so it takes no space.
     */
    private void setTitleOptions(boolean visible) {
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (visible) {
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mParams.bottomMargin = getResources().getDimensionPixelOffset(Dimens.coin_switcher_title_margin);
            titleView.setLayoutParams(mParams);
            titleView.setVisibility(VISIBLE);
        } else {
            mParams.height = 0;
            mParams.bottomMargin = 0;
            titleView.setLayoutParams(mParams);
            titleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Both branches resolve to primaryInput, since fiat is on top when coinBelowFiat is true and
     * coin otherwise. Clearing both the text and the raw text and then setting the same amount
     * applies it again after configure has changed the decimal limit and codes.
     */
    private void refreshFiatInput() {
        CurrencyEditText fiatCurrencyEditText = coinBelowFiat ? getFiatCurrencyEditText() : getCoinCurrencyEditText();

        String text = fiatCurrencyEditText.getRaw();
        if (!text.isEmpty()) {
            fiatCurrencyEditText.setText("");
            fiatCurrencyEditText.setRawText("");
            fiatCurrencyEditText.setAmount(text);
        }
    }

    @NonNull
    public String getCoinAmount() {
        return getCoinCurrencyEditText().getRaw();
    }

    @NonNull
    public BigDecimal getCoinValue() {
        return Values.toDecimal(getCoinCurrencyEditText().getRaw());
    }

    @NonNull
    public String getFiatAmount() {
        return getFiatCurrencyEditText().getRaw();
    }

    @NonNull
    public BigDecimal getFiatValue() {
        return Values.toDecimal(getFiatCurrencyEditText().getRaw());
    }

    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
    }

    /**
     * Only the Bundle built by onSaveInstanceState is unpacked, and any other state goes straight
     * to super. The saved state holds the flag and the codes, not the rate or the templates.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            coinBelowFiat = bundle.getBoolean("KEY_COIN_BELOW_FIAT");
            coinCode = bundle.getString("KEY_COIN_CODE");
            coinDisplayCode = bundle.getString("KEY_COIN_DISPLAY_CODE");

            state = bundle.getParcelable("KEY_SUPER_STATE");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_SUPER_STATE", super.onSaveInstanceState());
        bundle.putBoolean("KEY_COIN_BELOW_FIAT", coinBelowFiat);
        bundle.putString("KEY_COIN_CODE", coinCode);
        bundle.putString("KEY_COIN_DISPLAY_CODE", coinDisplayCode);
        return bundle;
    }

    /**
     * Stores the rate and the codes, sets the coin field's precision, writes the display code and
     * the upper-cased fiat code onto whichever views currently hold coin and fiat, then applies
     * the top amount again.
     */
    public void configure(@NonNull BigDecimal rate,
                          @NonNull String coinCode,
                          @NonNull String coinDisplayCode,
                          @NonNull String fiatCode) {
        this.rate = Values.nonNull(rate);
        this.coinCode = Values.nonNull(coinCode).toUpperCase();
        this.coinDisplayCode = Values.nonNull(coinDisplayCode);

        setCoinInputParameters(coinCode);
        getCoinCodeTextView().setText(coinDisplayCode);
        getFiatCodeTextView().setText(Values.nonNull(fiatCode).toUpperCase());
        refreshFiatInput();
    }

    public void focusInput() {
        primaryInput.requestFocus();
        KeyboardHelper.show(primaryInput);
    }

    /**
     * Passes the flag to both inputs and the switch button so the whole control changes together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        primaryInput.setEnabled(enabled);
        secondaryInput.setEnabled(enabled);
        switchButton.setEnabled(enabled);
    }

    public void setOnSwitcherListener(@Nullable OnSwitcherListener onSwitcherListener) {
        switcherListener = onSwitcherListener;
    }

    public void setRequiredData(@NonNull CoinSwitcherData requiredData) {
        configure(requiredData.getRate(),
                requiredData.getCoinCode(),
                requiredData.getCoinDisplayCode(),
                requiredData.getFiatCode());
    }

    /**
     * Passes the flag to both child inputs as well, so they follow this view's saving setting.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        super.setSaveEnabled(enabled);
        primaryInput.setSaveEnabled(enabled);
        secondaryInput.setSaveEnabled(enabled);
    }

    public void setSwitcherTemplates(@Nullable SwitcherTemplates templates) {
        this.templates = templates;
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(Strings.orEmpty(title));
    }

    /**
     * Always writes primaryInput. When fiat is on top the value goes there formatted; when coin is
     * on top it is converted to coin first.
     */
    public void setFiatValue(@NonNull BigDecimal value) {
        if (coinBelowFiat) {
            getFiatCurrencyEditText().setAmount(AmountFormatter.formatFiat(value, null));
        } else {
            BigDecimal fiatValue = fiatToCoin(value);
            getCoinCurrencyEditText().setAmount(CoinFormatter.format(fiatValue));
        }
    }

    /**
     * Mirrors setFiatValue: it writes primaryInput and converts to fiat when fiat is on top.
     */
    public void setCoinValue(@NonNull BigDecimal value) {
        if (coinBelowFiat) {
            BigDecimal fiatValue = coinToFiat(value);
            getFiatCurrencyEditText().setAmount(AmountFormatter.formatFiat(fiatValue, null));
        } else {
            getCoinCurrencyEditText().setAmount(CoinFormatter.format(value));
        }
    }

    public interface OnSwitcherListener {
        void onValueChanged(@NonNull BigDecimal value);
    }

    /**
     * Rewrites the secondary input from the primary one on each change and reports the coin amount
     * in both layouts.
     */
    private class InputChangeListener implements OnValueChangeListener {

        @Override
        public void onValueChanged(String text) {

            // get equivalent
            BigDecimal value;
            if (coinBelowFiat) {
                BigDecimal fiatValue = Values.toDecimal(primaryInput.getRaw());
                // A zero value clears both the shown text and the raw text of the coin field
                // instead of writing a formatted zero.
                if (DecimalChecks.isZero(fiatValue)) {
                    value = BigDecimal.ZERO;
                    getCoinCurrencyEditText().setText("");
                    getCoinCurrencyEditText().setRawText("");
                } else {
                    value = fiatToCoin(fiatValue);
                    getCoinCurrencyEditText().setAmount(AmountFormatter.formatCoin(value, null));
                }
            } else {
                value = Values.toDecimal(primaryInput.getRaw());
                BigDecimal fiatValue = null;
                // With coin on top, templates may supply the fiat value; otherwise rate is used. A
                // zero result clears the fiat field.
                if (templates != null) {
                    fiatValue = templates.toFiat(value);
                }
                if (fiatValue == null) {
                    fiatValue = coinToFiat(value);
                }
                if (!DecimalChecks.isZero(fiatValue)) {
                    getFiatCurrencyEditText().setAmount(AmountFormatter.formatFiat(fiatValue, null));
                } else {
                    getFiatCurrencyEditText().setText("");
                    getFiatCurrencyEditText().setRawText("");
                }
            }
            // value is the coin amount in both branches, converted from fiat when fiat is on top.
            if (switcherListener != null) {
                switcherListener.onValueChanged(value);
            }

        }
    }

}
