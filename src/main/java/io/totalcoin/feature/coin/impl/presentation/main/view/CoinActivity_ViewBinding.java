/*
 * Connects CoinActivity's annotated fields to its layout and resources; ButterKnife.bind(this) in
 * onCreate creates it with the activity and its window's view tree. The constructor looks up each
 * view by id with its expected type and writes it straight into the package-private fields, which
 * works because both classes share a package. It then resolves the two index colours and three
 * drawables from the source view's context. unbind undoes the view part once: it forgets the
 * target and nulls each view field, and a second call throws.
 */
package io.totalcoin.feature.coin.impl.presentation.main.view;

import androidx.core.content.ContextCompat;
import butterknife.internal.Utils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import io.totalcoin.feature.coin.impl.R;

public class CoinActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs, and unbind uses it as its already-cleared flag.
     */
    private CoinActivity target;

    public CoinActivity_ViewBinding(CoinActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the
        // id is missing from the layout or the view has another type. A layout change that breaks
        // a field therefore shows up at bind time.
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout =  Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mToolbar =  Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCollapsingToolbarLayout =  Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);

        target.mAssetRateTextView = Utils.findRequiredViewAsType(source, R.id.asset_rate_title_text_view, "field 'mAssetRateTextView'", TextView.class);
        target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.balance_text_view, "field 'mBalanceTextView'", TextView.class);
        target.mAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_text_view, "field 'mAmountTextView'", TextView.class);
        // The buy and sell groups are typed only as ViewGroup here. showMarketData additionally
        // casts their layout params to LinearLayout.LayoutParams.
        target.mBuyControlsViewGroup = Utils.findRequiredViewAsType(source, R.id.buy_controls_view_group, "field 'mBuyControlsViewGroup'", ViewGroup.class);
        target.mSellControlsViewGroup = Utils.findRequiredViewAsType(source, R.id.sell_controls_view_group, "field 'mSellControlsViewGroup'", ViewGroup.class);
        target.mBuyButton = Utils.findRequiredViewAsType(source, R.id.buy_button, "field 'mBuyButton'", Button.class);
        target.mSellButton = Utils.findRequiredViewAsType(source, R.id.sell_button, "field 'mSellButton'", Button.class);

        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mCryptoImageView = Utils.findRequiredViewAsType(source, R.id.crypto_icon_image_view, "field 'mCryptoImageView'", ImageView.class);
        target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_text_view, "field 'mPriceTextView'", TextView.class);
        target.mProfitTextView = Utils.findRequiredViewAsType(source, R.id.profit_text_view, "field 'mProfitTextView'", TextView.class);
        target.mBuyRateTextView = Utils.findRequiredViewAsType(source, R.id.buy_rate_text_view, "field 'mBuyRateTextView'", TextView.class);
        target.mSellRateTextView = Utils.findRequiredViewAsType(source, R.id.sell_rate_text_view, "field 'mSellRateTextView'", TextView.class);
        target.mBuyPriceTextView = Utils.findRequiredViewAsType(source, R.id.buy_price_text_view, "field 'mBuyPriceTextView'", TextView.class);
        target.mSellPriceTextView = Utils.findRequiredViewAsType(source, R.id.sell_price_text_view, "field 'mSellPriceTextView'", TextView.class);


        // Colours and drawables are resolved from the context of the view passed in.
        Context context = source.getContext();

        // updateProfit sets these resolved colour ints on the profit text.
        target.mPositiveColor = ContextCompat.getColor(context, R.color.market_positive_index);
        target.mNegativeColor = ContextCompat.getColor(context, R.color.market_negative_index);

        // loadCryptoIcon uses the stub as both placeholder and error image, and updateProfit tints
        // the two arrows.
        target.mCryptoStubDrawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_coin_vector);
        target.mPositiveIndexDrawable = ContextCompat.getDrawable(context, R.drawable.ic_index_arrow_up);
        target.mNegativeIndexDrawable = ContextCompat.getDrawable(context, R.drawable.ic_index_arrow_down);
    }

    @Override
    public void unbind() {
        CoinActivity target = this.target;
        // A second unbind fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference here lets the check above catch any later call.
        this.target = null;

        // Only the view fields are reset; the colours and drawables stay set on the activity.
        target.mCoordinatorLayout = null;
        target.mProgressBar = null;
        target.mAppBarLayout = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.mToolbar = null;
        target.mCollapsingToolbarLayout = null;

        target.mAssetRateTextView = null;
        target.mBalanceTextView = null;
        target.mAmountTextView = null;
        target.mBuyControlsViewGroup = null;
        target.mSellControlsViewGroup = null;
        target.mBuyButton = null;
        target.mSellButton = null;
        target.mTitleTextView = null;
        target.mCryptoImageView = null;
        target.mPriceTextView = null;
        target.mProfitTextView = null;
        target.mBuyRateTextView = null;
        target.mSellRateTextView = null;
        target.mBuyPriceTextView = null;
        target.mSellPriceTextView = null;
    }
}
