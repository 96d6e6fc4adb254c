/*
 * Republishes the coin feature's Android resource ids from this package's R class, grouped by
 * resource type in nested classes named like R's own (color, drawable, id, layout, menu, string),
 * so a caller writes CoinResources.id.chart where it would write R.id.chart. Each field copies one
 * R field under the same name, and nothing here resolves a resource, so callers still pass the int
 * to a Context, Resources or inflater. Renaming or removing a resource in XML breaks compilation
 * of the matching line here until that line is changed too.
 */
package io.totalcoin.feature.coin.impl;

/**
 * The coin feature's resources under the names its callers use: a thin view of {@link R}. Strings
 * (also imported as CoinStrings) holds string ids as string does.
 */
public final class CoinResources {

    /**
     * Private so the holder is never instantiated; only its nested classes carry ids.
     */
    private CoinResources() {
    }

    /**
     * Strings and string share the five asset_trade ids, but only Strings has the three tab title
     * ids and only string has the labels, hints and investment ids, so a caller must use the class
     * that actually declares the id it needs.
     */
    public static final class Strings {
        public static final int asset_trade_extra_long = R.string.asset_trade_extra_long;
        public static final int asset_trade_extra_short = R.string.asset_trade_extra_short;
        public static final int asset_trade_flat = R.string.asset_trade_flat;
        public static final int asset_trade_long = R.string.asset_trade_long;
        public static final int asset_trade_short = R.string.asset_trade_short;
        /**
         * Tab title string ids for analysis, chart and history, which the lowercase string holder
         * does not declare.
         */
        public static final int asset_tab_title_analysis = R.string.asset_tab_title_analysis;
        public static final int asset_tab_title_chart = R.string.asset_tab_title_chart;
        public static final int asset_tab_title_history = R.string.asset_tab_title_history;
    }

    /**
     * Color resource ids, not ARGB values; a caller gets the colour itself with a call such as
     * ContextCompat.getColor(context, color.long_indicator).
     */
    public static final class color {
        public static final int extra_long = R.color.extra_long;
        /**
         * The names extra_short_indicator, flat_indicator, long_indicator and short_indicator
         * appear in both color and drawable, but each reads a different R type, so the same name
         * gives a color id here and a drawable id below; extra_long is named without the suffix
         * here and with it in drawable.
         */
        public static final int extra_short_indicator = R.color.extra_short_indicator;
        public static final int flat_indicator = R.color.flat_indicator;
        public static final int long_indicator = R.color.long_indicator;
        public static final int short_indicator = R.color.short_indicator;
    }

    /**
     * Drawable ids, resolved with ContextCompat.getDrawable or ImageView.setImageResource;
     * ic_placeholder_coin_vector is also published by ExchangeAppResources, copied from that
     * package's R.
     */
    public static final class drawable {
        public static final int extra_long_indicator = R.drawable.extra_long_indicator;
        public static final int extra_short_indicator = R.drawable.extra_short_indicator;
        public static final int flat_indicator = R.drawable.flat_indicator;
        public static final int ic_placeholder_coin_vector = R.drawable.ic_placeholder_coin_vector;
        public static final int long_indicator = R.drawable.long_indicator;
        public static final int short_indicator = R.drawable.short_indicator;
    }

    /**
     * View ids as passed to findViewById, which returns null when the inflated layout does not
     * declare the id.
     */
    public static final class id {
        public static final int analysis_recycler_view = R.id.analysis_recycler_view;
        public static final int balance_text_view = R.id.balance_text_view;
        public static final int bottom_currency_text_view = R.id.bottom_currency_text_view;
        public static final int bottom_value_edit_text = R.id.bottom_value_edit_text;
        public static final int buy_text_view = R.id.buy_text_view;
        public static final int chart = R.id.chart;
        public static final int color_indicator = R.id.color_indicator;
        public static final int crypto_image_view = R.id.crypto_image_view;
        public static final int currency_label_view = R.id.currency_label_view;
        public static final int header_text_view = R.id.header_text_view;
        public static final int investment_button = R.id.investment_button;
        public static final int max_limit_text_view = R.id.max_limit_text_view;
        public static final int min_limit_text_view = R.id.min_limit_text_view;
        public static final int own_value_edit_text = R.id.own_value_edit_text;
        public static final int pivot_indicators = R.id.pivot_indicators;
        public static final int pivot_indicators_value = R.id.pivot_indicators_value;
        public static final int progress_content = R.id.progress_content;
        public static final int recycle_view = R.id.recycle_view;
        public static final int signal_header_item = R.id.signal_header_item;
        public static final int signal_name = R.id.signal_name;
        public static final int signal_value = R.id.signal_value;
        public static final int signals_recycle_view = R.id.signals_recycle_view;
        public static final int swap_button = R.id.swap_button;
        /**
         * Each timeframe id is a separate constant next to timeframe_group; adding one means
         * declaring the id in a layout first, so that R has the field this class copies.
         */
        public static final int timeframe_15m = R.id.timeframe_15m;
        public static final int timeframe_1h = R.id.timeframe_1h;
        public static final int timeframe_4h = R.id.timeframe_4h;
        public static final int timeframe_5m = R.id.timeframe_5m;
        public static final int timeframe_d = R.id.timeframe_d;
        public static final int timeframe_group = R.id.timeframe_group;
        public static final int timeframe_w = R.id.timeframe_w;
        public static final int title_text_view = R.id.title_text_view;
        public static final int toolbar = R.id.toolbar;
        public static final int top_currency_text_view = R.id.top_currency_text_view;
        public static final int top_layout = R.id.top_layout;
        public static final int top_value_edit_text = R.id.top_value_edit_text;
        public static final int trend_indicators_resume = R.id.trend_indicators_resume;
        public static final int trend_indicators_text_view = R.id.trend_indicators_text_view;
    }

    /**
     * Layout ids to inflate, for example with setContentView(layout.activity_investment) or
     * LayoutInflater.inflate.
     */
    public static final class layout {
        public static final int activity_investment = R.layout.activity_investment;
        public static final int fragment_analysis = R.layout.fragment_analysis;
        public static final int fragment_chart = R.layout.fragment_chart;
        public static final int list_item_group_indicated = R.layout.list_item_group_indicated;
        public static final int list_item_group_simple = R.layout.list_item_group_simple;
        public static final int list_item_signal = R.layout.list_item_signal;
        public static final int view_pivot_indicator = R.layout.view_pivot_indicator;
    }

    /**
     * Menu resource id for a MenuInflater or a Toolbar's inflateMenu.
     */
    public static final class menu {
        public static final int toolbar_currency = R.menu.toolbar_currency;
    }

    /**
     * The five asset_trade ids here and in Strings both copy the same R field, so for example
     * string.asset_trade_flat and Strings.asset_trade_flat always hold equal values.
     */
    public static final class string {
        public static final int asset_reversal_indicators_label = R.string.asset_reversal_indicators_label;
        public static final int asset_trade_extra_long = R.string.asset_trade_extra_long;
        public static final int asset_trade_extra_short = R.string.asset_trade_extra_short;
        public static final int asset_trade_flat = R.string.asset_trade_flat;
        public static final int asset_trade_long = R.string.asset_trade_long;
        public static final int asset_trade_short = R.string.asset_trade_short;
        public static final int asset_trend_indicators_label = R.string.asset_trend_indicators_label;
        public static final int common_invalid_value = R.string.common_invalid_value;
        public static final int hint_coin = R.string.hint_coin;
        public static final int hint_fiat = R.string.hint_fiat;
        public static final int investment_balance_mask = R.string.investment_balance_mask;
        public static final int investment_buy = R.string.investment_buy;
        public static final int investment_max_limit_mask = R.string.investment_max_limit_mask;
        public static final int investment_min_limit_mask = R.string.investment_min_limit_mask;
        public static final int investment_sell = R.string.investment_sell;
        public static final int investment_title_buy = R.string.investment_title_buy;
        public static final int investment_title_sell = R.string.investment_title_sell;
    }
}
