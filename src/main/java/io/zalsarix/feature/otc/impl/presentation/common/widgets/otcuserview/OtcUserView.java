/*
 * Compound widget that inflates its own layout and shows one OTC user's role, name, verification
 * mark, deal count, rating, feedback count, balance in a chosen cryptocurrency, trade count, limit
 * and last-seen value. It also lets a tap on the avatar show or hide a details section. The
 * constructor inflates the layout and looks up every child view, so bind can be called at any time
 * after construction. bind fills the texts and installs the avatar click handler, which flips the
 * expanded flag through setExpanded. setExpanded keeps the flag, the visibility of the details
 * section and the avatar drawable in step.
 */
package io.zalsarix.feature.otc.impl.presentation.common.widgets.otcuserview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

import rating.RatingFormatter;

import helpers.DrawableLoader;

import formatting.AmountFormatter;

import otcresources.LayoutIds;
import otcresources.StringIds;
import otcresources.TextStyleIds;
import otcresources.ViewIds;

import otcmodel.OtcUser;

import design.ColorIds;

import icons.ActionTileResources;

public class OtcUserView extends RelativeLayout {

    private TextView typeText;
    private TextView nameText;
    private ImageView avatarView;
    private RelativeLayout detailsLayout;
    private TextView dealsText;
    private TextView ratingText;
    private TextView feedbackText;
    private TextView balanceText;
    private TextView tradesText;
    private TextView limitText;
    private TextView lastSeenText;

    /**
     * Tracks whether the details section is shown. It starts false, but the details layout's
     * visibility is only set once setExpanded runs, so until then the section looks as the
     * inflated layout defines it.
     */
    private boolean expanded;

    public OtcUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the parent, so the layout's children attach directly under
        // this RelativeLayout and findViewById on this view finds them.
        LayoutInflater.from(getContext())
                .inflate(LayoutIds.view_otc_user, this);

        typeText = findViewById(ViewIds.type_text);
        nameText = findViewById(ViewIds.name_text);
        avatarView = findViewById(ViewIds.avatar_view);
        detailsLayout = findViewById(ViewIds.details_layout);
        dealsText = findViewById(ViewIds.deals_text);
        ratingText = findViewById(ViewIds.rating_text);
        feedbackText = findViewById(ViewIds.feedback_text);
        balanceText = findViewById(ViewIds.balance_text);
        tradesText = findViewById(ViewIds.trades_text);
        limitText = findViewById(ViewIds.limit_text);
        lastSeenText = findViewById(ViewIds.last_seen_text);
    }

    private void onAvatarClick(View v) {
        setExpanded(!expanded);
    }

    public void bind(
            @NonNull OtcUser user,
            @NonNull String cryptocurrency,
            boolean isSeller
    ) {
        typeText.setText(isSeller ? StringIds.otc_seller : StringIds.otc_buyer);
        nameText.setText(user.getName());
        // Verified users get a tinted icon beside the name. The else branch clears the compound
        // drawables, so a view bound earlier to a verified user does not keep the mark.
        if (user.isVerified()) {
            DrawableLoader.setTextIcon(nameText,
                    TextStyleIds.verified, ColorIds.accent);
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        dealsText.setText(getContext().getString(StringIds.otc_deals_count,
                String.valueOf((RatingFormatter.format(user)))));
        // The listener is set again on every bind. It only toggles the current expanded state and
        // does not depend on the bound user.
        avatarView.setOnClickListener(this::onAvatarClick);

        ratingText.setText(String.valueOf(user.getRating()));
        feedbackText.setText(String.valueOf(user.getFeedbackCount()));

        // Balance in the given cryptocurrency, zero when the user has none
        BigDecimal balance = BigDecimal.ZERO;
        if (user.getBalances().containsKey(cryptocurrency)) {
            balance = user.getBalances().get(cryptocurrency);
        }
        // The balance falls back to BigDecimal.ZERO when the map has no entry for the currency, so
        // the amount is formatted as zero in that currency.
        balanceText.setText(AmountFormatter.formatCrypto(balance, cryptocurrency));
        tradesText.setText(String.valueOf(user.getTradesCount()));
        limitText.setText(String.valueOf(user.getLimit()));
        lastSeenText.setText(String.valueOf(user.getLastSeen()));
    }

    /**
     * Passing the current value re-applies the visibility and the icon, so a caller can use it to
     * sync the views with the flag.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.detailsLayout.setVisibility(expanded ? VISIBLE : GONE);
        Drawable avatar = ContextCompat.e(getContext(),
                expanded ? ActionTileResources.expanded : ActionTileResources.collapsed);
        avatarView.setImageDrawable(avatar);
    }

    public void setOnShowInfoClickListener(@Nullable ShowInfoClickListener listener) {
    }

    public interface ShowInfoClickListener {
    }

}
