/*
 * Shows the user's advertisements in a RecyclerView, split into an active section and an inactive
 * section, each headed by a title row. setAdvertisements rebuilds a flat list of header and
 * advertisement items, and that list decides the view type of each position: 0 for headers and 1
 * for advertisements. onCreateViewHolder and onBindViewHolder use the type to pick the binding and
 * the holder. Advertisement rows show the payment method icon and name, the price with an optional
 * fee suffix, and the limits, and they report taps and switch toggles through the three callbacks
 * passed to the constructor.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemAdvertisementBinding;
import io.totalcoin.feature.otc.impl.binding.ListItemAdvertisementHeaderBinding;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.listener.CheckedChangeCallback;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used in my advertisements list UI.
 */
public class AdvertisementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Flat row model in display order; each index is the adapter position of that row.
     */
    private final List<ListItem> items = new ArrayList<>();
    /**
     * Receives the row's advertisement, the switch view and the new state when the user flips a
     * row's active switch.
     */
    private final CheckedChangeCallback<OtcBankPaymentSystem> activeToggleListener;
    private final ItemClickListener<OtcBankPaymentSystem> editListener;
    private final ItemClickListener<OtcBankPaymentSystem> clickListener;

    public AdvertisementAdapter(@NonNull CheckedChangeCallback<OtcBankPaymentSystem> activeToggleListener,
                                @NonNull ItemClickListener<OtcBankPaymentSystem> editListener,
                                @NonNull ItemClickListener<OtcBankPaymentSystem> clickListener) {
        // Each callback is checked for null once here, so the row handlers call them without
        // further checks.
        this.activeToggleListener = ObjectUtils.requireNonNull(activeToggleListener);
        this.editListener = ObjectUtils.requireNonNull(editListener);
        this.clickListener = ObjectUtils.requireNonNull(clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // Type 0 gets a header holder; any other value gets an advertisement holder.
        if (viewType == 0) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final ListItemAdvertisementHeaderBinding binding = ListItemAdvertisementHeaderBinding.inflate(inflater, parent, false);
            holder = new HeaderViewHolder(binding);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final ListItemAdvertisementBinding binding = ListItemAdvertisementBinding.inflate(inflater, parent, false);
            holder = new AdvertisementViewHolder(binding);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts hold because getItemViewType reads the same items entry, so the item class and
        // the holder class match for a position.
        if (getItemViewType(position) == 0) {
            final HeaderItem headerItem = (HeaderItem) items.get(position);
            final HeaderViewHolder hvh = (HeaderViewHolder) holder;
            hvh.setTitle(headerItem.getTitleRes());
        } else {
            final AdvertisementItem item = (AdvertisementItem) items.get(position);
            final AdvertisementViewHolder hvh = (AdvertisementViewHolder) holder;
            hvh.bind(item.getAdvertisement());
        }
    }

    @UiThread
    public void setAdvertisements(@NonNull List<OtcBankPaymentSystem> advertisements) {
        // isInactive is the negation of isActive, so each advertisement lands in exactly one of
        // the two lists.
        final List<OtcBankPaymentSystem> activeAdvertisements = CollectionUtils.filter(advertisements, OtcBankPaymentSystem::isActive);
        final List<OtcBankPaymentSystem> inactiveAdvertisements = CollectionUtils.filter(advertisements, AdvertisementAdapter::isInactive);

        // The old rows are dropped entirely; an empty input leaves no rows and no headers.
        items.clear();

        // A section and its header appear only when the section has advertisements; for example, 2
        // active and 1 inactive give header, 2 rows, header, 1 row, 5 positions in all, and with
        // no active ones the list starts at the inactive header.
        if (!activeAdvertisements.isEmpty()) {
            items.add(new HeaderItem(R.string.otc_active_ads));
            for (OtcBankPaymentSystem advertisement : activeAdvertisements) {
                items.add(new AdvertisementItem(advertisement));
            }
        }

        if (!inactiveAdvertisements.isEmpty()) {
            items.add(new HeaderItem(R.string.otc_inactive_ads));
            for (OtcBankPaymentSystem advertisement : inactiveAdvertisements) {
                items.add(new AdvertisementItem(advertisement));
            }
        }

        // A full refresh is used because any row's position may have moved.
        notifyDataSetChanged();
    }

    private static boolean isInactive(@NonNull OtcBankPaymentSystem advertisement) {
        return !advertisement.isActive();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ListItem flag alone decides the type, so the header and advertisement item classes
        // set it.
        return items.get(position).isHeader() ? 0 : 1;
    }

    @Nullable
    private OtcBankPaymentSystem getAdvertisementAt(int position) {
        final ListItem item = items.get(position);
        return item.isHeader() ? null : ((AdvertisementItem) item).getAdvertisement();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final ListItemAdvertisementHeaderBinding binding;

        HeaderViewHolder(@NonNull ListItemAdvertisementHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = ObjectUtils.requireNonNull(binding);
        }

        public void setTitle(@StringRes int titleRes) {
            binding.headerTextView.setText(titleRes);
        }
    }

    /**
     * An inner class so its handlers can reach the adapter's callbacks and item list; it keeps the
     * advertisement last bound so taps report that object.
     */
    class AdvertisementViewHolder extends RecyclerView.ViewHolder {

        private final ListItemAdvertisementBinding binding;
        private final ActiveCheckedListener checkedListener;
        private OtcBankPaymentSystem advertisement;

        AdvertisementViewHolder(@NonNull ListItemAdvertisementBinding binding) {
            super(binding.getRoot());
            this.binding = ObjectUtils.requireNonNull(binding);
            // Tapping the edit text view goes to clickListener and the delete image button goes to
            // editListener; both are wired once per holder and read the advertisement field at tap
            // time.
            this.binding.advEditTextView.setOnClickListener(this::onPrimaryClicked);
            this.binding.deleteAdvertisementImageButton.setOnClickListener(this::onSecondaryClicked);
            this.checkedListener = new ActiveCheckedListener();
        }

        private void onPrimaryClicked(@NonNull View view) {
            // getAdapterPosition gives -1 when the row was removed or the data changed and layout
            // is pending, so such taps are dropped.
            final int position = getAdapterPosition();
            if (position > -1) clickListener.onItemClick(advertisement, position);
        }

        private void onSecondaryClicked(@NonNull View view) {
            final int position = getAdapterPosition();
            if (position > -1) editListener.onItemClick(advertisement, position);
        }

        @UiThread
        void bind(@NonNull OtcBankPaymentSystem item) {
            this.advertisement = item;
            final Context context = itemView.getContext();

            // One placeholder drawable serves for an empty icon address, while loading, and when
            // loading fails.
            final Drawable drawable = ViewHelper.getDrawableOrThrow(context, R.drawable.ic_placeholder_coin_vector);

            // An empty icon string skips Picasso; otherwise Picasso scales the image to the view's
            // size with fit().
            if (advertisement.getPaymentMethod().getIcon().isEmpty()) {
                binding.paymentSystemImageView.setImageDrawable(drawable);
            } else {
                Picasso
                        .get()
                        .load(advertisement.getPaymentMethod().getIcon())
                        .fit()
                        .error(drawable)
                        .placeholder(drawable)
                        .into(binding.paymentSystemImageView);
            }

            binding.advPriceInfoTextView.setText(context.getString(R.string.otc_adv_rate_info_template, advertisement.getCryptocurrency()));
            binding.advPaymentMethodTextView.setText(advertisement.getPaymentMethod().getName());
            // Fee suffix: a null fee gives an empty string, a fee above zero uses the positive
            // template, and zero or below uses the negative one; for example 1.5 gets the positive
            // template, while 0 and -2 get the negative template.
            final String padding =
                    advertisement.getFeePercents() != null ?
                            advertisement.getFeePercents().compareTo(BigDecimal.ZERO) > 0 ?
                                    context.getString(R.string.otc_price_with_positive_fee_template, advertisement.getFeePercents()) :
                                    context.getString(R.string.otc_price_with_negative_fee_template, advertisement.getFeePercents()) :
                            "";

            // The formatted price gets the fee suffix appended directly.
            final String textPrice = NumberFormatter.formatFiat(advertisement.getPrice(), advertisement.getCryptocurrency()) + padding;

            binding.advPriceTextView.setText(textPrice);
            binding.advLimitsTextView.setText(context.getString(R.string.otc_adv_limits,
                    NumberFormatter.formatInteger(advertisement.getLimitMin(), advertisement.getCryptocurrency()),
                    NumberFormatter.formatInteger(advertisement.getLimitMax(), advertisement.getCryptocurrency())
            ));

            binding.advertisementSwitch.setText(context.getString(R.string.otc_ad_is_active));
            // Goes through updateActiveSwitch so binding a recycled row does not fire the toggle
            // callback for its old or new advertisement.
            updateActiveSwitch(advertisement.isActive());
        }

        private void updateActiveSwitch(boolean isChecked) {
            // Leaves the switch untouched when no advertisement is bound to this holder.
            final OtcBankPaymentSystem advertisement = AdvertisementViewHolder.this.advertisement;
            if (advertisement == null) return;

            // Detach the listener so setting the state programmatically does not trigger a toggle callback.
            binding.advertisementSwitch.setOnCheckedChangeListener(null);
            binding.advertisementSwitch.setChecked(isChecked);
            binding.advertisementSwitch.setOnCheckedChangeListener(checkedListener);
        }

        /**
         * One instance per holder, reattached after each programmatic state change.
         */
        private class ActiveCheckedListener implements CompoundButton.OnCheckedChangeListener {

            @SuppressLint("CheckResult")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles on rows without a valid position are ignored.
                final int position = getAdapterPosition();
                if (position > -1) {
                    final OtcBankPaymentSystem advertisement = getAdvertisementAt(position);
                    if (advertisement == null) return;

                    // Reports the holder's bound advertisement, not the one looked up by position,
                    // which serves only to skip header positions.
                    activeToggleListener.onCheckedChanged(AdvertisementViewHolder.this.advertisement, buttonView, isChecked);
                }
            }
        }
    }
}
