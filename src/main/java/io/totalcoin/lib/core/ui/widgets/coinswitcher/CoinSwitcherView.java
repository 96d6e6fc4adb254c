/*
 * Two linked amount fields, one coin and one fiat, stacked top and bottom. coinBelowFiat decides
 * which field holds which currency, and the four private getters map each role to its view. Only
 * the top field has the ValueChangeHandler, so typing there rewrites the bottom field using
 * coinRate, or an exact RateTable entry when converting coin to fiat. setRateAndCodes must run
 * before any non-zero conversion. The swap button flips the orientation and exchanges the fields'
 * texts. Saved state holds only the orientation and the coin code.
 */
package io.totalcoin.lib.core.ui.widgets.coinswitcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.ValueChangeListener;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Switch between currency
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CoinSwitcherView extends RelativeLayout {

  //fields
  private static final String KEY_SUPER_STATE = "KEY_SUPER_STATE";
  // Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
  private static final String KEY_COIN_BELOW_FIAT = "KEY_COIN_BELOW_FIAT";
  private static final String KEY_COIN_CODE = "KEY_COIN_CODE";

  //custom view fields
  private boolean coinBelowFiat;
  // Fiat per one coin unit: convertToFiat multiplies by it and convertToCoin divides by it. It is
  // null until setRateAndCodes runs, and it is not part of the saved state.
  private BigDecimal coinRate;
  private String coinCode;

  //view elements
  private TextView topCurrencyText;
  private CurrencyEditText topValueEdit;
  private CurrencyEditText bottomValueEdit;
  private TextView bottomCurrencyText;

  private TextView infoText;
  private ImageButton swapButton;

  private ValueChangeHandler valueChangeHandler;
  // Optional exact coin-to-fiat overrides, consulted only when coin is the top field.
  private RateTable switcherTemplates;
  private SwitcherListener switcherListener;

  public CoinSwitcherView(Context context) {
    super(context);
    this.init(null);
  }

  public CoinSwitcherView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    if (!isInEditMode()) {
      super.onAttachedToWindow();
    }
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle state = new Bundle();
    // The superclass state is nested under its own key, so that restore can unwrap it and pass it
    // back.
    state.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
    state.putBoolean(KEY_COIN_BELOW_FIAT, coinBelowFiat);
    state.putString(KEY_COIN_CODE, coinCode);
    return state;
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // The flag must be restored first, because setCoinInputParameters and configureFiatInput
      // choose their target views by it.
      coinBelowFiat = bundle.getBoolean(KEY_COIN_BELOW_FIAT);
      coinCode = bundle.getString(KEY_COIN_CODE);
      if (coinCode != null) {
        setCoinInputParameters(coinCode);
      }
      configureFiatInput();
      // The nested superclass state replaces the Bundle, so super receives its own state object.
      state = bundle.getParcelable(KEY_SUPER_STATE);
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public void setSaveEnabled(boolean enabled) {
    super.setSaveEnabled(enabled);
    // Children follow the parent's setting, so the saving of their typed text is switched together
    // with it.
    topValueEdit.setSaveEnabled(enabled);
    bottomValueEdit.setSaveEnabled(enabled);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    topValueEdit.setEnabled(enabled);
    bottomValueEdit.setEnabled(enabled);
    swapButton.setEnabled(enabled);
  }

  public void setRateAndCodes(BigDecimal coinRate, String coinCode, String fiatCode) {
    this.coinRate = ObjectUtils.requireNonNull(coinRate);
    // The stored code is upper-cased. The raw parameter is still what reaches
    // setCoinInputParameters, which compares ignoring case.
    this.coinCode = ObjectUtils.requireNonNull(coinCode).toUpperCase();

    setCoinInputParameters(coinCode);

    getCoinCodeTextView().setText(this.coinCode);
    getFiatCodeTextView().setText(ObjectUtils.requireNonNull(fiatCode).toUpperCase());

    // After the rate changes, the typed amount is re-applied to the active input.
    reapplyFiatValue();
  }

  public void setCoinValue(BigDecimal coinValue) {
    // When coin is the bottom field, the value is converted and written to the top fiat field. For
    // example, coin 0.002 at rate 50000 becomes fiat 100.000 before formatFiat.
    if (this.coinBelowFiat) {
      BigDecimal fiatValue = convertToFiat(coinValue);
      getFiatCurrencyEditText().setValue(NumberFormatter.formatFiat(fiatValue, null));
    } else {
      getCoinCurrencyEditText().setValue(Formatters.formatDecimal(coinValue));
    }
  }

  public void setFiatValue(BigDecimal fiatValue) {
    if (this.coinBelowFiat) {
      getFiatCurrencyEditText().setValue(NumberFormatter.formatFiat(fiatValue, null));
    } else {
      // Fiat is converted to coin at 8 decimal places. For example, 100 at rate 50000 gives
      // 0.00200000.
      BigDecimal coinValue = convertToCoin(fiatValue);
      getCoinCurrencyEditText().setValue(Formatters.formatDecimal(coinValue));
    }
  }

  public void setTitle(String title) {
    this.infoText.setText(StringUtils.nullToEmpty(title));
  }

  public void setOnSwitcherListener(SwitcherListener listener) {
    this.switcherListener = listener;
  }

  public void setSwitcherTemplates(RateTable switcherTemplates) {
    this.switcherTemplates = switcherTemplates;
  }

  public void focusInput() {
    this.topValueEdit.requestFocus();
    KeyboardUtils.showKeyboard(this.topValueEdit);
  }

  public BigDecimal getCoinValue() {
    return ObjectUtils.parseDecimal(this.getCoinCurrencyEditText().getRaw());
  }

  public BigDecimal getFiatValue() {
    return ObjectUtils.parseDecimal(this.getFiatCurrencyEditText().getRaw());
  }

  // Registered only on topValueEdit, so it always derives the bottom field from the top one.
  // Whichever field was typed in, it reports the coin amount.
  private class ValueChangeHandler implements ValueChangeListener {

    @Override
    public void onValueChanged(String rawValue) {
      //get values frm ui
      BigDecimal coinValue;

      if (coinBelowFiat) {
        BigDecimal fiatValue = ObjectUtils.parseDecimal(topValueEdit.getRaw());

        // A zero fiat amount clears the coin field instead of showing 0, and it reports zero to
        // the listener.
        if (ComparableDecimal.isZero(fiatValue)) {
          //if 0 -> clear output
          coinValue = BigDecimal.ZERO;
          getCoinCurrencyEditText().setText("");
          getCoinCurrencyEditText().setRawText("");
        } else {
          //convert and set result to UI
          coinValue = convertToCoin(fiatValue);
          getCoinCurrencyEditText().setValue(NumberFormatter.formatCoin(coinValue, null));
        }
      } else {
        coinValue = ObjectUtils.parseDecimal(topValueEdit.getRaw());
        // An exact RateTable match wins. convertToFiat is used only when no table is set or
        // convert returns null.
        BigDecimal fiatValue = switcherTemplates != null ? switcherTemplates.convert(coinValue) : null;
        if (fiatValue == null) {
          fiatValue = convertToFiat(coinValue);
        }

        // A zero result clears the fiat field rather than displaying 0.
        if (!ComparableDecimal.isZero(fiatValue)) {
          getFiatCurrencyEditText().setValue(NumberFormatter.formatFiat(fiatValue, null));
        } else {
          getFiatCurrencyEditText().setText("");
          getFiatCurrencyEditText().setRawText("");
        }
      }

      if (switcherListener != null) {
        switcherListener.onCoinValueChanged(coinValue);
      }
    }
  }

  public interface SwitcherListener {

    void onCoinValueChanged(BigDecimal value);
  }

  //private
  private void init(AttributeSet attrs) {
    //inflate layout
    LayoutInflater.from(getContext())
        .inflate(R.layout.widget_coin_switcher, this);

    this.topCurrencyText = findViewById(R.id.top_currency_text_view);
    this.topValueEdit = findViewById(R.id.top_value_edit_text);
    this.bottomValueEdit = findViewById(R.id.bottom_value_edit_text);
    this.bottomCurrencyText = findViewById(R.id.bottom_currency_text_view);

    this.infoText = findViewById(R.id.top_info_text_view);

    this.findViewById(R.id.top_layout)
        .setOnClickListener(this::onTopLayoutClick);

    // At this point coinBelowFiat is still false, so the fiat settings go to the bottom field.
    configureFiatInput();

    //handle manual changes
    this.valueChangeHandler = new ValueChangeHandler();
    // Only the top field drives recalculation; edits to the bottom field are not listened to.
    this.topValueEdit.setOnValueChangeListener(this.valueChangeHandler);
    this.swapButton = findViewById(R.id.swap_button);
    this.swapButton.setOnClickListener(this::onSwapClick);

    if (attrs != null) {
      TypedArray typedArray =
          getContext().obtainStyledAttributes(attrs, R.styleable.CoinSwitcherView, 0, 0);
      try {
        setTitle(typedArray.getString(R.styleable.CoinSwitcherView_csv_title));
        // The title is shown unless csv_title_visible is false.
        setTitleOptions(typedArray.getBoolean(R.styleable.CoinSwitcherView_csv_title_visible, true));
      } finally {
        typedArray.recycle();
      }
    }
  }

  private void onTopLayoutClick(View view) {
    KeyboardUtils.showKeyboard(topValueEdit);
  }

  private void onSwapClick(View view) {
    //turn of valueChangeHandler
    topValueEdit.setOnValueChangeListener(null);

    //turn around logic
    coinBelowFiat = !coinBelowFiat;

    //get old values
    final String topRaw = topValueEdit.getRaw();
    final String topCode = topCurrencyText.getText().toString();
    final String bottomRaw = bottomValueEdit.getRaw();
    final String bottomCode = bottomCurrencyText.getText().toString();

    //set new input params
    if (coinCode != null) {
      setCoinInputParameters(coinCode);
    }
    configureFiatInput();

    //set swapped values
    topValueEdit.setValue(bottomRaw);
    topCurrencyText.setText(bottomCode);

    bottomValueEdit.setValue(topRaw);
    bottomCurrencyText.setText(topCode);

    //turn on valueChangeHandler
    topValueEdit.setOnValueChangeListener(this.valueChangeHandler);
  }

  // When coinBelowFiat is true, fiat is on top and coin at the bottom; otherwise the two are
  // reversed.
  private CurrencyEditText getFiatCurrencyEditText() {
    return coinBelowFiat ? topValueEdit : bottomValueEdit;
  }

  private CurrencyEditText getCoinCurrencyEditText() {
    return coinBelowFiat ? bottomValueEdit : topValueEdit;
  }

  private TextView getFiatCodeTextView() {
    return coinBelowFiat ? topCurrencyText : bottomCurrencyText;
  }

  private TextView getCoinCodeTextView() {
    return coinBelowFiat ? bottomCurrencyText : topCurrencyText;
  }

  private void setTitleOptions(boolean titleVisible) {
    LayoutParams layoutParams = (LayoutParams) infoText.getLayoutParams();
    if (titleVisible) {
      layoutParams.height = LayoutParams.WRAP_CONTENT;
      layoutParams.bottomMargin = this.getResources().getDimensionPixelOffset(R.dimen.offset_medium);
      this.infoText.setLayoutParams(layoutParams);
      this.infoText.setVisibility(VISIBLE);
    } else {
      // Height 0 and a zero margin collapse the space that INVISIBLE alone would keep.
      layoutParams.height = 0;
      layoutParams.bottomMargin = 0;
      this.infoText.setLayoutParams(layoutParams);
      this.infoText.setVisibility(INVISIBLE);
    }
  }

  // A zero amount returns ZERO without reading coinRate.
  private BigDecimal convertToFiat(BigDecimal coinValue) {
    return ComparableDecimal.isZero(coinValue)
        ? BigDecimal.ZERO : coinValue.multiply(coinRate);
  }

  private BigDecimal convertToCoin(BigDecimal fiatValue) {
    return ComparableDecimal.isZero(fiatValue)
        ? BigDecimal.ZERO : fiatValue.divide(coinRate, 8, RoundingMode.HALF_UP);
  }

  private void setCoinInputParameters(String coinCode) {
    // XRP gets its own hint and 6 decimal places; every other code gets 8.
    getCoinCurrencyEditText()
        .setHint(coinCode.equalsIgnoreCase("XRP")
            ? R.string.hint_coin_xrp : R.string.hint_coin);

    getCoinCurrencyEditText()
        .setMaxDecimal(coinCode.equalsIgnoreCase("XRP") ? 6 : 8);
  }

  private void configureFiatInput() {
    getFiatCurrencyEditText().setHint(R.string.hint_fiat);
    // Fiat input is limited to 2 decimal places.
    getFiatCurrencyEditText().setMaxDecimal(2);
  }

  private void reapplyFiatValue() {
    // In both orientations this picks the top field, which is the one carrying the
    // ValueChangeHandler.
    CurrencyEditText currencyEditText = (coinBelowFiat ? getFiatCurrencyEditText() : getCoinCurrencyEditText());

    String value = currencyEditText.getRaw();
    // An empty field is left untouched; otherwise the same raw text is cleared and set again.
    if (!value.isEmpty()) {
      currencyEditText.setText("");
      currencyEditText.setRawText("");
      currencyEditText.setValue(value);
    }
  }
}
