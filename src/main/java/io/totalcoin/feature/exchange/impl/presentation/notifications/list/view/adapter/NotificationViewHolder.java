/*
 * Renders one notification row: a currency icon loaded with Picasso, a styled text block of name,
 * formatted value and conversion currency, and an enabled switch. The adapter creates each holder
 * with the shared NotificationChangeListener and calls bind for every item shown in it. A user
 * toggle flows from the switch through an RxBinding stream into onEnabledChanged, which updates
 * the bound Notification and then reports to the listener. The subscription is handed to the
 * hosting BaseScreenActivity's addDisposable instead of being held by the holder.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.exchange.impl.ExchangeAppResources;
import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DrawableLoadCallback;
import io.totalcoin.lib.core.ui.util.ActivityHelper;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements ViewHelper.ImageProvider {

    private final NotificationChangeListener listener;

    private ImageView iconImage;
    private TextView infoText;
    private SwitchCompat enabledSwitch;

    /**
     * Item most recently passed to bind; the switch filter and onEnabledChanged both read it and
     * onEnabledChanged changes it, so the row's behaviour always follows the last bound item.
     */
    private Notification notification;

    NotificationViewHolder(NotificationChangeListener listener, View itemView) {
        super(itemView);

        iconImage = (ImageView) itemView.findViewById(ExchangeAppResources.Ids.crypto_image_view);
        infoText = (TextView) itemView.findViewById(ExchangeAppResources.Ids.info_text_view);
        enabledSwitch = (SwitchCompat) itemView.findViewById(ExchangeAppResources.Ids.enabled_switch);

        this.listener = ObjectUtils.requireNonNull(listener);

        // checkedChanges emits the switch's current state on subscribe, and skip(1) drops that.
        // The filter then passes only values that differ from the bound item, so setChecked in
        // bind, which matches the item, never reaches the listener. Example: the item is enabled
        // and the user turns the switch off, so false != true passes and onEnabledChanged(false)
        // runs.
        getBinder().addDisposable(
                com.jakewharton.rxbinding2.widget.RxCompoundButton.checkedChanges(enabledSwitch)
                        .skip(1L)
                        .filter(enabled -> enabled.booleanValue() != notification.isEnabled())
                        .subscribe(this::onEnabledChanged)
        );
    }

    private void onEnabledChanged(Boolean enabled) throws Exception {
        // The model is updated before the listener is told, so a later setChecked with the same
        // value is seen by the filter as no change.
        notification.setEnabled(enabled);

        listener.onItemChanged(notification.getNotificationId(), enabled);
    }

    @Override
    public ImageView getImageView() {
        return iconImage;
    }

    public void bind(Notification item) {
        notification = item;

        // fit() scales the image to iconImage's measured size. The placeholder shows until the
        // load ends, and both the placeholder lookup and the callback receive this holder as their
        // ImageProvider.
        String fullPath = Formatters.buildCurrencyIconUrl(notification.getCode());
        Picasso
                .get()
                .load(fullPath)
                .fit()
                .placeholder(ViewHelper.getViewHolderDrawable(this, ExchangeAppResources.Drawables.ic_placeholder_coin_vector))
                .into(iconImage, new DrawableLoadCallback(this, ExchangeAppResources.Drawables.ic_placeholder_coin_vector));

        showInfo(notification.getName(),
                notification.getValue(),
                notification.getConversionCurrency()
        );

        // Runs after notification has been replaced, so any change this causes equals the new
        // item's isEnabled and is filtered out, even when a recycled holder moves from an enabled
        // item to a disabled one.
        enabledSwitch.setChecked(notification.isEnabled());
    }

    private void showInfo(String name, BigDecimal value, String conversionCurrency) {
        Context context = itemView.getContext();

        // Value and currency get the same 16sp size and bold style but different colours, while
        // the name keeps the TextView's own styling.
        String valueText = NumberFormatter.formatFiat(value, null);
        Spannable spannableValue = SpannableStringBuilder.valueOf(valueText);
        // Each span runs from 0 to the string's length with flag 0, so it covers the whole piece.
        spannableValue.setSpan(
                new AbsoluteSizeSpan(ViewHelper.spToPx(context, 16.0F)),
                0,
                valueText.length(),
                0);
        spannableValue.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, ExchangeAppResources.Colors.app_dart_text)),
                0,
                valueText.length(),
                0);
        spannableValue.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                valueText.length(),
                0);

        Spannable spannableConversionCurrency = SpannableStringBuilder.valueOf(conversionCurrency);
        spannableConversionCurrency.setSpan(
                new AbsoluteSizeSpan(ViewHelper.spToPx(context, 16.0F)),
                0,
                conversionCurrency.length(),
                0);
        spannableConversionCurrency.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, ExchangeAppResources.Colors.inactive_text)),
                0,
                conversionCurrency.length(),
                0);
        spannableConversionCurrency.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                conversionCurrency.length(),
                0);

        // The text reads name, line break, value, space, currency; if formatFiat gives "1,000.00"
        // for a row named "Bitcoin" in "USD", the row shows "Bitcoin" above "1,000.00 USD". append
        // keeps the spans set above.
        infoText.setText(new SpannableStringBuilder(name)
                .append("\n").append(spannableValue)
                .append(" ").append(spannableConversionCurrency));
    }

    /**
     * Casts the Activity found for itemView, so the holder must sit inside a BaseScreenActivity or
     * the constructor fails with ClassCastException.
     */
    private BaseScreenActivity getBinder() {
        return (BaseScreenActivity) ActivityHelper.getActivity(itemView);
    }

}
