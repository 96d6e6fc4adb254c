/*
 * Binds one blocked OTC user to a list row. The row shows the nickname, days in the system,
 * confirmed and refused deal counts, total traded value, an expandable detail section and an
 * unblock button. bind runs for each user a recycled holder shows and starts the section
 * collapsed. toggleExpanded then flips the section, and an unblock tap goes to the UnblockListener
 * given at construction.
 */
package io.totalcoin.feature.otc.impl.presentation.blocked;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemBlockedUserBinding;
import io.totalcoin.feature.otc.impl.util.DaysSinceCalculator;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.support.NumberDefaults;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class BlockedUserViewHolder extends RecyclerView.ViewHolder {

    private final ListItemBlockedUserBinding binding;
    private final UnblockListener listener;
    /**
     * Expansion state belongs to the holder, not to the user item, and bind resets it to collapsed.
     */
    private boolean expanded = false;

    BlockedUserViewHolder(ListItemBlockedUserBinding binding, UnblockListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = ObjectUtils.requireNonNull(listener);
    }

    public void bind(OtcUser otcUser) {
        Context context = itemView.getContext();

        expanded = false;
        binding.userInfoLayout.setVisibility(View.GONE);
        // The down chevron is the collapsed icon, the same one toggleExpanded sets when expanded
        // becomes false.
        binding.collapseInfoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_down_vector));

        binding.userNicknameTextView.setText(otcUser.getNickname());

        binding.daysInSystemTextView.setText(context.getString(
                R.string.otc_offer_day_in_systems, String.valueOf(DaysSinceCalculator.daysSince(otcUser)))
        );

        binding.successDealsTextView.setText(String.valueOf(otcUser.getConfirmedCount()));
        binding.refuseCountTextView.setText(String.valueOf(otcUser.getRefusedCount()));

        // Both click listeners are set again on every bind, so the lambdas capture this user
        // rather than the one bound before the holder was recycled.
        binding.collapseInfoImageView.setOnClickListener(v -> toggleExpanded(context, v));

        // A null total is shown as zero and is always formatted with the BTC label.
        binding.dealsSumTextView.setText(NumberFormatter.formatCoin(NumberDefaults.orZero(otcUser.getTotalValueTrade()), "BTC"));

        binding.unblockButton.setOnClickListener(v -> onUnblockClicked(otcUser, v));
    }    

    private void toggleExpanded(Context context, View view) {
        // Example: from collapsed, a tap sets expanded to true, shows userInfoLayout and swaps in
        // the up chevron. A second tap reverses both.
        this.expanded = !this.expanded;

        binding.userInfoLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);

        Drawable collapseIcon = ContextCompat.getDrawable(context,
                expanded ? R.drawable.chevron_up_vector : R.drawable.chevron_down_vector);

        binding.collapseInfoImageView.setImageDrawable(collapseIcon);
    }

    private void onUnblockClicked(OtcUser otcUser, View view) {
        listener.onUnblockClick(otcUser);
    }
}
