/*
 * Holds typed references to the widgets of the create-offer screen layout, so callers can reach
 * them without repeated lookups. Instances come only from bind. A caller either passes bind an
 * already inflated view, or uses inflate, which inflates R.layout.activity_otc_create_offer,
 * attaches it to a parent if asked, and then calls bind. bind looks up forty child views by
 * resource ID in a fixed order and fails on the first one absent, so every public field of a
 * returned object is non-null. The root must be a LinearLayout, and each found view must match its
 * declared type, or a cast fails.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;
import io.totalcoin.lib.core.ui.widgets.currencyedittext.CurrencyEditText;

public final class CreateOfferBinding {
  /**
   * Kept private and reached through getRoot; it is the same view that was passed to bind, cast to
   * LinearLayout, and is the view a caller places on screen or in a container.
   */
  private final LinearLayout rootView;

  /**
   * Every public field below is final and set once in the constructor; since bind checks each
   * lookup for null before constructing, none of them is null in an instance it returns.
   */
  public final View activeIndicatorView;

  public final AppBarLayout appBar;

  public final Switch autoLimitSwitch;

  public final FrameLayout autoLimitSwitchLayout;

  public final TextView buyTextView;

  public final ScrollView contentView;

  public final LinearLayout currencyLayout;

  public final FlowButton deleteButton;

  public final TextView fiatNameTextView;

  public final TextView fixPriceCryptoRateTextView;

  public final TextView fixPriceCurrencyView;

  /**
   * The price and the min and max sum inputs use the library CurrencyEditText class, so the views
   * with these IDs must be of that class, or bind fails with ClassCastException rather than the
   * missing-view exception.
   */
  public final CurrencyEditText fixPriceEditText;

  public final LinearLayout fixPriceInputLayout;

  public final TextView fixedPriceEditHintTextView;

  public final TextView fixedPriceTipTextView;

  public final AppCompatRadioButton fixedRadio;

  public final TextView floatPriceCryptoRateTextView;

  public final TextView floatPriceCurrencyView;

  public final CurrencyEditText floatPriceEditText;

  public final LinearLayout floatPriceInputLayout;

  public final AppCompatRadioButton floatRadio;

  public final View horizontalCenterPoint;

  public final TextView maxSumCurrencyView;

  public final CurrencyEditText maxSumEditText;

  public final TextView minSumCurrencyView;

  public final CurrencyEditText minSumEditText;

  public final View offerTypeBottomLine;

  public final RelativeLayout offerTypeSwitcher;

  public final ImageView otcBanksIcon;

  public final ImageView otcTriangle;

  public final ImageView paymentSystemIconView;

  public final TextView paymentSystemNameView;

  public final RadioGroup priceTypeRadioGroup;

  public final ProgressBar progressBar;

  public final TextView relativeOfferRateTextView;

  public final FlowButton saveOfferButton;

  public final TextView sellTextView;

  public final TextView titleTextView;

  public final Toolbar toolbar;

  public final EditText userConditionsEdit;

  /**
   * Private, so the only way to obtain an instance is through bind, which has already confirmed
   * every argument was found. The argument order must match the call at the end of bind exactly:
   * many parameters share a type, so a swap would compile but bind the wrong widget.
   */
  private CreateOfferBinding(LinearLayout rootView, View activeIndicatorView, AppBarLayout appBar,
      Switch autoLimitSwitch, FrameLayout autoLimitSwitchLayout, TextView buyTextView,
      ScrollView contentView, LinearLayout currencyLayout, FlowButton deleteButton,
      TextView fiatNameTextView, TextView fixPriceCryptoRateTextView, TextView fixPriceCurrencyView,
      CurrencyEditText fixPriceEditText, LinearLayout fixPriceInputLayout,
      TextView fixedPriceEditHintTextView, TextView fixedPriceTipTextView,
      AppCompatRadioButton fixedRadio, TextView floatPriceCryptoRateTextView,
      TextView floatPriceCurrencyView, CurrencyEditText floatPriceEditText,
      LinearLayout floatPriceInputLayout, AppCompatRadioButton floatRadio,
      View horizontalCenterPoint, TextView maxSumCurrencyView, CurrencyEditText maxSumEditText,
      TextView minSumCurrencyView, CurrencyEditText minSumEditText, View offerTypeBottomLine,
      RelativeLayout offerTypeSwitcher, ImageView otcBanksIcon, ImageView otcTriangle,
      ImageView paymentSystemIconView, TextView paymentSystemNameView,
      RadioGroup priceTypeRadioGroup, ProgressBar progressBar, TextView relativeOfferRateTextView,
      FlowButton saveOfferButton, TextView sellTextView, TextView titleTextView, Toolbar toolbar,
      EditText userConditionsEdit) {
    // Plain field copies with no checks of their own; non-null fields depend entirely on bind
    // having verified each lookup.
    this.rootView = rootView;
    this.activeIndicatorView = activeIndicatorView;
    this.appBar = appBar;
    this.autoLimitSwitch = autoLimitSwitch;
    this.autoLimitSwitchLayout = autoLimitSwitchLayout;
    this.buyTextView = buyTextView;
    this.contentView = contentView;
    this.currencyLayout = currencyLayout;
    this.deleteButton = deleteButton;
    this.fiatNameTextView = fiatNameTextView;
    this.fixPriceCryptoRateTextView = fixPriceCryptoRateTextView;
    this.fixPriceCurrencyView = fixPriceCurrencyView;
    this.fixPriceEditText = fixPriceEditText;
    this.fixPriceInputLayout = fixPriceInputLayout;
    this.fixedPriceEditHintTextView = fixedPriceEditHintTextView;
    this.fixedPriceTipTextView = fixedPriceTipTextView;
    this.fixedRadio = fixedRadio;
    this.floatPriceCryptoRateTextView = floatPriceCryptoRateTextView;
    this.floatPriceCurrencyView = floatPriceCurrencyView;
    this.floatPriceEditText = floatPriceEditText;
    this.floatPriceInputLayout = floatPriceInputLayout;
    this.floatRadio = floatRadio;
    this.horizontalCenterPoint = horizontalCenterPoint;
    this.maxSumCurrencyView = maxSumCurrencyView;
    this.maxSumEditText = maxSumEditText;
    this.minSumCurrencyView = minSumCurrencyView;
    this.minSumEditText = minSumEditText;
    this.offerTypeBottomLine = offerTypeBottomLine;
    this.offerTypeSwitcher = offerTypeSwitcher;
    this.otcBanksIcon = otcBanksIcon;
    this.otcTriangle = otcTriangle;
    this.paymentSystemIconView = paymentSystemIconView;
    this.paymentSystemNameView = paymentSystemNameView;
    this.priceTypeRadioGroup = priceTypeRadioGroup;
    this.progressBar = progressBar;
    this.relativeOfferRateTextView = relativeOfferRateTextView;
    this.saveOfferButton = saveOfferButton;
    this.sellTextView = sellTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.userConditionsEdit = userConditionsEdit;
  }

  /**
   * Returns the root view given to bind; for any instance bind built it is non-null.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so any root layout attributes that need a parent to
   * resolve are not applied; use the three-argument form when a container is available.
   */
  public static CreateOfferBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CreateOfferBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater would return the parent
    // instead of the inflated root, and bind needs the root itself; attaching is done by hand
    // below.
    View view = inflater.inflate(R.layout.activity_otc_create_offer, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException; when false, parent only supplies layout parameters during inflation.
    if (attachToParent) {
      parent.addView(view);
    }
    // bind searches only inside view, so attaching first does not change which widgets are found.
    return bind(view);
  }

  // Throws with the name of the first child view that is not found.
  public static CreateOfferBinding bind(View view) {
    // Holds the name of the view currently being looked up. It is assigned before each
    // findViewById, so when a lookup returns null and control breaks out of the block, it names
    // the failing view. Example: if fix_price_edit_text is absent, the eleven earlier lookups
    // succeed, the value at the break is "fixPriceEditText", and later views are never searched.
    String missingId;
    // The labeled block gives every failure one exit: each break lands just after the block at the
    // throw, and the only way to skip the throw is the return inside it.
    missingId: {
      missingId = "activeIndicatorView";
      // findViewById searches view and its descendants; if an ID occurs more than once, only the
      // view it returns is bound.
      View activeIndicatorView = view.findViewById(R.id.active_indicator_view);
      if (activeIndicatorView == null) {
        break missingId;
      }

      // The reported name here is the literal "appbar", not the field name appBar; error messages
      // use these strings exactly as written.
      missingId = "appbar";
      // Casts are unchecked at this point; a view with the right ID but another class raises
      // ClassCastException immediately, not the missing-view exception at the end.
      AppBarLayout appBar = (AppBarLayout) view.findViewById(R.id.appbar);
      if (appBar == null) {
        break missingId;
      }

      missingId = "autoLimitSwitch";
      Switch autoLimitSwitch = (Switch) view.findViewById(R.id.auto_limit_switch);
      if (autoLimitSwitch == null) {
        break missingId;
      }

      missingId = "autoLimitSwitchLayout";
      FrameLayout autoLimitSwitchLayout = (FrameLayout) view.findViewById(R.id.auto_limit_switch_layout);
      if (autoLimitSwitchLayout == null) {
        break missingId;
      }

      missingId = "buyTextView";
      TextView buyTextView = (TextView) view.findViewById(R.id.buy_text_view);
      if (buyTextView == null) {
        break missingId;
      }

      missingId = "contentView";
      ScrollView contentView = (ScrollView) view.findViewById(R.id.content_view);
      if (contentView == null) {
        break missingId;
      }

      missingId = "currencyLayout";
      LinearLayout currencyLayout = (LinearLayout) view.findViewById(R.id.currency_layout);
      if (currencyLayout == null) {
        break missingId;
      }

      missingId = "deleteButton";
      FlowButton deleteButton = (FlowButton) view.findViewById(R.id.delete_button);
      if (deleteButton == null) {
        break missingId;
      }

      missingId = "fiatNameTextView";
      TextView fiatNameTextView = (TextView) view.findViewById(R.id.fiat_name_text_view);
      if (fiatNameTextView == null) {
        break missingId;
      }

      missingId = "fixPriceCryptoRateTextView";
      TextView fixPriceCryptoRateTextView = (TextView) view.findViewById(R.id.fix_price_crypto_rate_text_view);
      if (fixPriceCryptoRateTextView == null) {
        break missingId;
      }

      missingId = "fixPriceCurrencyView";
      TextView fixPriceCurrencyView = (TextView) view.findViewById(R.id.fix_price_currency_view);
      if (fixPriceCurrencyView == null) {
        break missingId;
      }

      missingId = "fixPriceEditText";
      CurrencyEditText fixPriceEditText = (CurrencyEditText) view.findViewById(R.id.fix_price_edit_text);
      if (fixPriceEditText == null) {
        break missingId;
      }

      missingId = "fixPriceInputLayout";
      LinearLayout fixPriceInputLayout = (LinearLayout) view.findViewById(R.id.fix_price_input_layout);
      if (fixPriceInputLayout == null) {
        break missingId;
      }

      missingId = "fixedPriceEditHintTextView";
      TextView fixedPriceEditHintTextView = (TextView) view.findViewById(R.id.fixed_price_edit_hint_text_view);
      if (fixedPriceEditHintTextView == null) {
        break missingId;
      }

      missingId = "fixedPriceTipTextView";
      TextView fixedPriceTipTextView = (TextView) view.findViewById(R.id.fixed_price_tip_text_view);
      if (fixedPriceTipTextView == null) {
        break missingId;
      }

      missingId = "fixedRadio";
      AppCompatRadioButton fixedRadio = (AppCompatRadioButton) view.findViewById(R.id.fixed_radio);
      if (fixedRadio == null) {
        break missingId;
      }

      missingId = "floatPriceCryptoRateTextView";
      TextView floatPriceCryptoRateTextView = (TextView) view.findViewById(R.id.float_price_crypto_rate_text_view);
      if (floatPriceCryptoRateTextView == null) {
        break missingId;
      }

      missingId = "floatPriceCurrencyView";
      TextView floatPriceCurrencyView = (TextView) view.findViewById(R.id.float_price_currency_view);
      if (floatPriceCurrencyView == null) {
        break missingId;
      }

      missingId = "floatPriceEditText";
      CurrencyEditText floatPriceEditText = (CurrencyEditText) view.findViewById(R.id.float_price_edit_text);
      if (floatPriceEditText == null) {
        break missingId;
      }

      missingId = "floatPriceInputLayout";
      LinearLayout floatPriceInputLayout = (LinearLayout) view.findViewById(R.id.float_price_input_layout);
      if (floatPriceInputLayout == null) {
        break missingId;
      }

      missingId = "floatRadio";
      AppCompatRadioButton floatRadio = (AppCompatRadioButton) view.findViewById(R.id.float_radio);
      if (floatRadio == null) {
        break missingId;
      }

      missingId = "horizontalCenterPoint";
      // Lookups typed as plain View need no cast, so a widget of any class with this ID is
      // accepted.
      View horizontalCenterPoint = view.findViewById(R.id.horizontal_center_point);
      if (horizontalCenterPoint == null) {
        break missingId;
      }

      missingId = "maxSumCurrencyView";
      TextView maxSumCurrencyView = (TextView) view.findViewById(R.id.max_sum_currency_view);
      if (maxSumCurrencyView == null) {
        break missingId;
      }

      missingId = "maxSumEditText";
      CurrencyEditText maxSumEditText = (CurrencyEditText) view.findViewById(R.id.max_sum_edit_text);
      if (maxSumEditText == null) {
        break missingId;
      }

      missingId = "minSumCurrencyView";
      TextView minSumCurrencyView = (TextView) view.findViewById(R.id.min_sum_currency_view);
      if (minSumCurrencyView == null) {
        break missingId;
      }

      missingId = "minSumEditText";
      CurrencyEditText minSumEditText = (CurrencyEditText) view.findViewById(R.id.min_sum_edit_text);
      if (minSumEditText == null) {
        break missingId;
      }

      missingId = "offerTypeBottomLine";
      View offerTypeBottomLine = view.findViewById(R.id.offer_type_bottom_line);
      if (offerTypeBottomLine == null) {
        break missingId;
      }

      missingId = "offerTypeSwitcher";
      RelativeLayout offerTypeSwitcher = (RelativeLayout) view.findViewById(R.id.offer_type_switcher);
      if (offerTypeSwitcher == null) {
        break missingId;
      }

      missingId = "otcBanksIcon";
      ImageView otcBanksIcon = (ImageView) view.findViewById(R.id.otc_banks_icon);
      if (otcBanksIcon == null) {
        break missingId;
      }

      missingId = "otcTriangle";
      ImageView otcTriangle = (ImageView) view.findViewById(R.id.otc_triangle);
      if (otcTriangle == null) {
        break missingId;
      }

      missingId = "paymentSystemIconView";
      ImageView paymentSystemIconView = (ImageView) view.findViewById(R.id.payment_system_icon_view);
      if (paymentSystemIconView == null) {
        break missingId;
      }

      missingId = "paymentSystemNameView";
      TextView paymentSystemNameView = (TextView) view.findViewById(R.id.payment_system_name_view);
      if (paymentSystemNameView == null) {
        break missingId;
      }

      missingId = "priceTypeRadioGroup";
      RadioGroup priceTypeRadioGroup = (RadioGroup) view.findViewById(R.id.price_type_radio_group);
      if (priceTypeRadioGroup == null) {
        break missingId;
      }

      missingId = "progressBar";
      ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      missingId = "relativeOfferRateTextView";
      TextView relativeOfferRateTextView = (TextView) view.findViewById(R.id.relative_offer_rate_text_view);
      if (relativeOfferRateTextView == null) {
        break missingId;
      }

      missingId = "saveOfferButton";
      // Both the save and delete buttons are the library FlowButton class, so the layout must
      // declare that class for these IDs.
      FlowButton saveOfferButton = (FlowButton) view.findViewById(R.id.save_offer_button);
      if (saveOfferButton == null) {
        break missingId;
      }

      missingId = "sellTextView";
      TextView sellTextView = (TextView) view.findViewById(R.id.sell_text_view);
      if (sellTextView == null) {
        break missingId;
      }

      missingId = "titleTextView";
      TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
      if (titleTextView == null) {
        break missingId;
      }

      missingId = "toolbar";
      Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      missingId = "userConditionsEdit";
      EditText userConditionsEdit = (EditText) view.findViewById(R.id.user_conditions_edit);
      if (userConditionsEdit == null) {
        break missingId;
      }

      // Reached only after all forty lookups succeeded. Casting view to LinearLayout throws
      // ClassCastException if the layout root is another type, and the argument order must follow
      // the constructor's parameter list.
      return new CreateOfferBinding((LinearLayout) view, activeIndicatorView, appBar,
          autoLimitSwitch, autoLimitSwitchLayout, buyTextView, contentView, currencyLayout,
          deleteButton, fiatNameTextView, fixPriceCryptoRateTextView, fixPriceCurrencyView,
          fixPriceEditText, fixPriceInputLayout, fixedPriceEditHintTextView, fixedPriceTipTextView,
          fixedRadio, floatPriceCryptoRateTextView, floatPriceCurrencyView, floatPriceEditText,
          floatPriceInputLayout, floatRadio, horizontalCenterPoint, maxSumCurrencyView,
          maxSumEditText, minSumCurrencyView, minSumEditText, offerTypeBottomLine, offerTypeSwitcher,
          otcBanksIcon, otcTriangle, paymentSystemIconView, paymentSystemNameView,
          priceTypeRadioGroup, progressBar, relativeOfferRateTextView, saveOfferButton,
          sellTextView, titleTextView, toolbar, userConditionsEdit);
    }
    // Reached only through a break. The exception type is NullPointerException even though nothing
    // is dereferenced, and the message is the fixed prefix plus the name last assigned, e.g.
    // "Missing required view with ID: toolbar" when only the toolbar is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
