package io.totalcoin.lib.core.ui;

/**
 * The UI library's resources under the names its callers use: a thin view of {@link R}. Drawable
 * and colour ids are reached under several nested names (Drawable/Drawables/DrawableIds,
 * Color/ColorIds); each stands for the same R entry.
 */
public final class UiResources {

    private UiResources() {
    }

    /** Layout ids. */
    public static final class Layout {
        public static final int dialog_hint = R.layout.dialog_hint;
        public static final int dialog_new_system_message = R.layout.dialog_new_system_message;
        public static final int widget_chart_blue_marker_view = R.layout.widget_chart_blue_marker_view;
    }

    /** View ids. */
    public static final class Id {
        public static final int close_image_button = R.id.close_image_button;
        public static final int hint_title_text_view = R.id.hint_title_text_view;
        public static final int hint_value_text_view = R.id.hint_value_text_view;
        public static final int later_button = R.id.later_button;
        public static final int price_time = R.id.price_time;
        public static final int price_value = R.id.price_value;
        public static final int read_button = R.id.read_button;
    }

    /** Style ids. */
    public static final class Style {
        public static final int Totalcoin_Dialog = R.style.Totalcoin_Dialog;
    }

    /** String ids. */
    public static final class StringIds {
        public static final int app_notification_default = R.string.app_notification_default;
        public static final int error_auth_method_not_set = R.string.error_auth_method_not_set;
        public static final int error_confirmation_code_cannot_be_sent = R.string.error_confirmation_code_cannot_be_sent;
        public static final int error_coupon_activation = R.string.error_coupon_activation;
        public static final int error_coupon_already_activated = R.string.error_coupon_already_activated;
        public static final int error_coupon_cancelled = R.string.error_coupon_cancelled;
        public static final int error_coupon_expired = R.string.error_coupon_expired;
        public static final int error_coupon_no_active = R.string.error_coupon_no_active;
        public static final int error_coupon_no_info = R.string.error_coupon_no_info;
        public static final int error_insufficient_funds_for_order = R.string.error_insufficient_funds_for_order;
        public static final int error_invalid_token = R.string.error_invalid_token;
        public static final int error_login_already_exists = R.string.error_login_already_exists;
        public static final int error_mailformed_uri_alias = R.string.error_mailformed_uri_alias;
        public static final int error_no_application_for_this_file = R.string.error_no_application_for_this_file;
        public static final int error_otc_active_deals_exceed = R.string.error_otc_active_deals_exceed;
        public static final int error_otc_active_dials_page_limit = R.string.error_otc_active_dials_page_limit;
        public static final int error_otc_adv_actions_forbidden = R.string.error_otc_adv_actions_forbidden;
        public static final int error_otc_adv_balance_less_max = R.string.error_otc_adv_balance_less_max;
        public static final int error_otc_adv_balance_not_meet = R.string.error_otc_adv_balance_not_meet;
        public static final int error_otc_adv_incorrect_price = R.string.error_otc_adv_incorrect_price;
        public static final int error_otc_adv_incorrect_price_change = R.string.error_otc_adv_incorrect_price_change;
        public static final int error_otc_adv_payment_method_limit = R.string.error_otc_adv_payment_method_limit;
        public static final int error_otc_advertisement_limit = R.string.error_otc_advertisement_limit;
        public static final int error_otc_advertisement_not_found = R.string.error_otc_advertisement_not_found;
        public static final int error_otc_amount_not_in_limit = R.string.error_otc_amount_not_in_limit;
        public static final int error_otc_currency_not_found = R.string.error_otc_currency_not_found;
        public static final int error_otc_deal_not_found = R.string.error_otc_deal_not_found;
        public static final int error_otc_dispute_wait_timeout = R.string.error_otc_dispute_wait_timeout;
        public static final int error_otc_fixed_price_format_error = R.string.error_otc_fixed_price_format_error;
        public static final int error_otc_general_price_format_error = R.string.error_otc_general_price_format_error;
        public static final int error_otc_incorrect_paging = R.string.error_otc_incorrect_paging;
        public static final int error_otc_insufficient_funds = R.string.error_otc_insufficient_funds;
        public static final int error_otc_internal_error = R.string.error_otc_internal_error;
        public static final int error_otc_limit_error = R.string.error_otc_limit_error;
        public static final int error_otc_nick_already_using = R.string.error_otc_nick_already_using;
        public static final int error_otc_nick_has_wrong_letters = R.string.error_otc_nick_has_wrong_letters;
        public static final int error_otc_nick_wrong_length = R.string.error_otc_nick_wrong_length;
        public static final int error_otc_no_rate_value = R.string.error_otc_no_rate_value;
        public static final int error_otc_no_such_advertisement = R.string.error_otc_no_such_advertisement;
        public static final int error_otc_no_such_deal = R.string.error_otc_no_such_deal;
        public static final int error_otc_not_allowed = R.string.error_otc_not_allowed;
        public static final int error_otc_payment_method_not_found = R.string.error_otc_payment_method_not_found;
        public static final int error_otc_payment_method_user_not_found = R.string.error_otc_payment_method_user_not_found;
        public static final int error_otc_percent_format_error = R.string.error_otc_percent_format_error;
        public static final int error_otc_requisites_required = R.string.error_otc_requisites_required;
        public static final int error_otc_respondent_active_deals_exceed = R.string.error_otc_respondent_active_deals_exceed;
        public static final int error_otc_user_already_changed_nick_once = R.string.error_otc_user_already_changed_nick_once;
        public static final int error_otc_user_not_found = R.string.error_otc_user_not_found;
        public static final int error_otc_user_same_name = R.string.error_otc_user_same_name;
        public static final int error_otc_wrong_percent_or_fixed_price = R.string.error_otc_wrong_percent_or_fixed_price;
        public static final int error_password_isnt_set = R.string.error_password_isnt_set;
        public static final int error_passwords_not_equal = R.string.error_passwords_not_equal;
        public static final int error_rate_limiting = R.string.error_rate_limiting;
        public static final int error_remote_unknown = R.string.error_remote_unknown;
        public static final int error_restore_key_not_valid = R.string.error_restore_key_not_valid;
        public static final int error_server_maintenance = R.string.error_server_maintenance;
        public static final int error_user_activate_fail = R.string.error_user_activate_fail;
        public static final int error_user_create_fail = R.string.error_user_create_fail;
        public static final int error_user_disabled = R.string.error_user_disabled;
        public static final int error_user_doesnt_exist = R.string.error_user_doesnt_exist;
        public static final int error_user_exists_and_activated = R.string.error_user_exists_and_activated;
        public static final int error_user_login_fail = R.string.error_user_login_fail;
        public static final int error_user_not_activated = R.string.error_user_not_activated;
        public static final int error_user_not_logged_in = R.string.error_user_not_logged_in;
        public static final int error_wallet_cannot_be_created = R.string.error_wallet_cannot_be_created;
        public static final int error_wrong_confirmation_code = R.string.error_wrong_confirmation_code;
        public static final int error_wrong_trading_lot = R.string.error_wrong_trading_lot;
        public static final int error_wrong_user_activation_code = R.string.error_wrong_user_activation_code;
        public static final int error_wrong_user_password = R.string.error_wrong_user_password;
        public static final int error_wrong_user_pin_code = R.string.error_wrong_user_pin_code;
        public static final int push_update_message = R.string.push_update_message;
        public static final int push_update_title = R.string.push_update_title;
    }

    /** String-array ids. */
    public static final class ArrayIds {
        public static final int currency_codes = R.array.currency_codes;
        public static final int currency_names = R.array.currency_names;
        public static final int locale_values = R.array.locale_values;
    }

    /** Drawable ids (also under Drawables and DrawableIds). */
    public static final class Drawable {
        public static final int background_blue_chart_line_data_set = R.drawable.background_blue_chart_line_data_set;
        public static final int ic_totalcoin_notification = R.drawable.ic_totalcoin_notification;
    }

    /** Drawable ids (also under Drawable and DrawableIds). */
    public static final class Drawables {
        public static final int ic_expandable_layout_down = R.drawable.ic_expandable_layout_down;
        public static final int ic_expandable_layout_up = R.drawable.ic_expandable_layout_up;
    }

    /** Drawable ids (also under Drawable and Drawables). */
    public static final class DrawableIds {
        public static final int background_index_view_bordered_down = R.drawable.background_index_view_bordered_down;
        public static final int background_index_view_bordered_up = R.drawable.background_index_view_bordered_up;
        public static final int background_index_view_empty = R.drawable.background_index_view_empty;
        public static final int ic_index_arrow_down = R.drawable.ic_index_arrow_down;
        public static final int ic_index_arrow_up = R.drawable.ic_index_arrow_up;
    }

    /** Colour ids (also under ColorIds). */
    public static final class Color {
        public static final int blue_chart_background = R.color.blue_chart_background;
        public static final int blue_chart_highlight = R.color.blue_chart_highlight;
    }

    /** Colour ids (also under Color). */
    public static final class ColorIds {
        public static final int market_negative_index = R.color.market_negative_index;
        public static final int market_positive_index = R.color.market_positive_index;
    }

    /** Styleable attribute arrays and their indexes. */
    public static final class StyleableIds {
        public static final int[] IndexView = R.styleable.IndexView;
        public static final int IndexView_bordered = R.styleable.IndexView_bordered;
        public static final int IndexView_grow = R.styleable.IndexView_grow;
        public static final int[] PinEditText = R.styleable.PinEditText;
        public static final int PinEditText_pinBackgroundDrawable = R.styleable.PinEditText_pinBackgroundDrawable;
        public static final int PinEditText_pinCharacterSpacing = R.styleable.PinEditText_pinCharacterSpacing;
        public static final int PinEditText_pinFillBackgroundDrawable = R.styleable.PinEditText_pinFillBackgroundDrawable;
        public static final int PinEditText_pinLength = R.styleable.PinEditText_pinLength;
    }
}
