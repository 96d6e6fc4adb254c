/*
 * Compound view that shows a trade counterparty: role, nickname, days in the system, and a
 * collapsible block of deal and review counters. bind() fills every label from an OtcUser for one
 * crypto code and hooks the chevron icon to toggleInfo. A chevron tap flips the expanded flag
 * through setExpanded, which updates the block's visibility and icon. It then reports the new
 * state to the ExpandListener, if one is set. setExpanded is public, so a caller can restore the
 * state without triggering the listener.
 */
package io.totalcoin.feature.otc.impl.presentation.common.widgets.otcuserview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.util.DaysSinceCalculator;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.support.NumberFormatter;

import java.math.BigDecimal;
import java.util.Map;

public class OtcUserView extends RelativeLayout {
    private ImageView expandIcon;
    private RelativeLayout infoLayout;
    private TextView userTypeView;
    private TextView nicknameView;
    private TextView daysInSystemView;
    private TextView successDealsView;
    private TextView refuseCountView;
    private TextView dealsSumView;
    private TextView likeCountView;
    private TextView dislikeCountView;
    private TextView blockCountView;

    /**
     * The flag starts false, so the first chevron tap expands the block unless setExpanded was
     * called before, whatever visibility the layout gives it.
     */
    private boolean expanded;
    private ExpandListener expandListener;

    public OtcUserView(Context context) {
        super(context);
        initViews();
    }

    public OtcUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void bind(OtcUser user, String crypto, boolean seller) {
        // The seller flag chooses only the role label; the counters below come from the same
        // OtcUser either way.
        userTypeView.setText(seller ? R.string.otc_seller_text : R.string.otc_buyer_text);
        nicknameView.setText(user.getNickname());

        daysInSystemView.setText(getContext().getString(R.string.otc_offer_day_in_systems,
                String.valueOf(DaysSinceCalculator.daysSince(user))));

        // This is set on each bind and replaces the previous listener, so rebinding the view does
        // not stack toggles.
        expandIcon.setOnClickListener(this::toggleInfo);

        successDealsView.setText(String.valueOf(user.getConfirmedCount()));
        refuseCountView.setText(String.valueOf(user.getRefusedCount()));

        BigDecimal tradeVolume = BigDecimal.ZERO;
        Map<String, BigDecimal> tradeVolumeMap = user.getTradeVolume();
        // Trade volume is kept per crypto code, and a missing key leaves zero: a map holding only
        // BTC, bound with ETH, shows a formatted zero.
        if (tradeVolumeMap.containsKey(crypto)) {
            tradeVolume = tradeVolumeMap.get(crypto);
        }
        dealsSumView.setText(NumberFormatter.formatCoin(tradeVolume, crypto));

        likeCountView.setText(String.valueOf(user.getOkReviewCount()));
        dislikeCountView.setText(String.valueOf(user.getBadReviewCount()));
        blockCountView.setText(String.valueOf(user.getUserBlockedTimes()));
    }

    private void toggleInfo(View v) {
        // The state changes first, so the listener receives the new value: collapsed becomes
        // expanded and onExpandChanged(true) is called.
        setExpanded(!expanded);
        if (expandListener != null) {
            expandListener.onExpandChanged(expanded);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // GONE removes the block from the layout, so the view shrinks when collapsed.
        infoLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), expanded
                ? R.drawable.chevron_up_vector
                : R.drawable.chevron_down_vector);
        expandIcon.setImageDrawable(drawable);
    }

    public void setOnShowInfoClickListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_otc_user, this);

        this.userTypeView = findViewById(R.id.otc_user_type_text_view);
        this.nicknameView = findViewById(R.id.user_nickname_text_view);
        this.expandIcon = findViewById(R.id.collapse_info_image_view);
        this.infoLayout = findViewById(R.id.user_info_layout);
        this.daysInSystemView = findViewById(R.id.days_in_system_text_view);
        this.successDealsView = findViewById(R.id.success_deals_text_view);
        this.refuseCountView = findViewById(R.id.refuse_count_text_view);
        this.dealsSumView = findViewById(R.id.deals_sum_text_view);
        this.likeCountView = findViewById(R.id.like_count_text_view);
        this.dislikeCountView = findViewById(R.id.dislike_count_text_view);
        this.blockCountView = findViewById(R.id.block_count_text_view);
    }

    public interface ExpandListener {
        void onExpandChanged(boolean newState);
    }
}
