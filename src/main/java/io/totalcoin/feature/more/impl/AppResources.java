/*
 * Republishes the more feature's Android resource ids from this package's R class, grouped by type
 * in nested holders (Layouts, Ids, Strings, Colors, Dimens, Drawables, Menus, Styles, Integers).
 * Each field copies the R field of the same name, so the holders add naming only: callers still
 * hand the int to a Context, Resources, inflater or view lookup to get the resource. Every holder,
 * like the outer class, has a private constructor and only static fields, so nothing here keeps
 * state or needs a call order. Renaming a resource in XML breaks the matching line here until it
 * is renamed too.
 */
package io.totalcoin.feature.more.impl;

/**
 * The more feature's resources under the names its callers use: a thin view of {@link R}.
 */
public final class AppResources {

    /**
     * Private constructor: the outer class only groups the nested holders and is never
     * instantiated.
     */
    private AppResources() {
    }

    /**
     * Layout ids; each is used by inflating it, for example
     * setContentView(AppResources.Layouts.activity_more) in an activity, or LayoutInflater.inflate
     * for a view.
     */
    public static final class Layouts {

        /**
         * Private, as in every holder here, so no instance can be made.
         */
        private Layouts() {
        }
        /**
         * A blank line splits the layouts into two runs; both runs read the same R, and the split
         * changes no value.
         */
        public static final int activity_affiliate_program = R.layout.activity_affiliate_program;
        public static final int activity_affiliate_program_guide = R.layout.activity_affiliate_program_guide;
        public static final int activity_donate_tip = R.layout.activity_donate_tip;
        public static final int activity_edit_donation_link = R.layout.activity_edit_donation_link;
        public static final int activity_inner_testing = R.layout.activity_inner_testing;
        public static final int activity_kyc_upload = R.layout.activity_kyc_upload;
        public static final int activity_system_message = R.layout.activity_system_message;
        public static final int activity_system_message_list = R.layout.activity_system_message_list;
        public static final int activity_user_name = R.layout.activity_user_name;
        public static final int dialog_files_sent_info = R.layout.dialog_files_sent_info;
        public static final int list_item_date = R.layout.list_item_date;
        public static final int list_item_read_notice = R.layout.list_item_read_notice;
        public static final int list_item_unread_notice = R.layout.list_item_unread_notice;

        public static final int activity_available_currencies = R.layout.activity_available_currencies;
        public static final int activity_change_password = R.layout.activity_change_password;
        public static final int activity_enter_promo_code = R.layout.activity_enter_promo_code;
        public static final int activity_more = R.layout.activity_more;
        public static final int activity_pin_setup = R.layout.activity_pin_setup;
        public static final int activity_promo_code = R.layout.activity_promo_code;
        public static final int activity_security = R.layout.activity_security;
        public static final int activity_twofa_main = R.layout.activity_twofa_main;
        public static final int activity_twofa_sms = R.layout.activity_twofa_sms;
        public static final int list_item_available_currencies = R.layout.list_item_available_currencies;
        public static final int list_item_more_actions = R.layout.list_item_more_actions;
        /**
         * twofa_message_dialog is a layout id, not a dialog; a dialog has to inflate it or take it
         * as its content view.
         */
        public static final int twofa_message_dialog = R.layout.twofa_message_dialog;
    }

    /**
     * View ids as passed to findViewById, which returns null when the inflated layout does not
     * declare that id.
     */
    public static final class Ids {

        private Ids() {
        }
        public static final int action_bar_title_text_view = R.id.action_bar_title_text_view;
        public static final int actionbar_view = R.id.actionbar_view;
        public static final int actions_view = R.id.actions_view;
        public static final int card_divider = R.id.card_divider;
        public static final int card_layout = R.id.card_layout;
        public static final int category_text_view = R.id.category_text_view;
        public static final int continue_button = R.id.continue_button;
        public static final int date_text_view = R.id.date_text_view;
        public static final int date_time_text_view = R.id.date_time_text_view;
        public static final int disable_guide_checkbox = R.id.disable_guide_checkbox;
        public static final int disable_guide_divider = R.id.disable_guide_divider;
        public static final int empty_list_text_view = R.id.empty_list_text_view;
        public static final int first_name_clear_button = R.id.first_name_clear_button;
        public static final int first_name_edit_text = R.id.first_name_edit_text;
        public static final int first_name_layout = R.id.first_name_layout;
        public static final int for_title_text_view = R.id.for_title_text_view;
        public static final int guide_text_view = R.id.guide_text_view;
        public static final int hr1 = R.id.hr1;
        public static final int hr3 = R.id.hr3;
        public static final int invite_action_item_view = R.id.invite_action_item_view;
        public static final int invites_text_view = R.id.invites_text_view;
        public static final int last_name_clear_button = R.id.last_name_clear_button;
        public static final int last_name_edit_text = R.id.last_name_edit_text;
        public static final int last_name_layout = R.id.last_name_layout;
        public static final int link_clear_button = R.id.link_clear_button;
        public static final int link_edit_layout = R.id.link_edit_layout;
        public static final int link_edit_text = R.id.link_edit_text;
        public static final int message_list = R.id.message_list;
        public static final int message_time = R.id.message_time;
        public static final int paragraph_1_text_view = R.id.paragraph_1_text_view;
        public static final int photo_upload_layout = R.id.photo_upload_layout;
        public static final int photo_uploaded_button = R.id.photo_uploaded_button;
        public static final int profit_text_view = R.id.profit_text_view;
        public static final int profit_value_text_view = R.id.profit_value_text_view;
        public static final int referrals_count_text_view = R.id.referrals_count_text_view;
        public static final int referrer_about_accept = R.id.referrer_about_accept;
        public static final int referrer_about_accept_text = R.id.referrer_about_accept_text;
        public static final int referrer_about_copy = R.id.referrer_about_copy;
        public static final int referrer_about_copy_action = R.id.referrer_about_copy_action;
        public static final int referrer_about_copy_text = R.id.referrer_about_copy_text;
        public static final int referrer_about_invite = R.id.referrer_about_invite;
        public static final int referrer_about_invite_text = R.id.referrer_about_invite_text;
        public static final int referrer_about_reward = R.id.referrer_about_reward;
        public static final int referrer_about_reward_text = R.id.referrer_about_reward_text;
        public static final int referrer_about_text_1 = R.id.referrer_about_text_1;
        public static final int referrer_about_text_2 = R.id.referrer_about_text_2;
        public static final int referrer_about_text_3 = R.id.referrer_about_text_3;
        public static final int referrer_about_work = R.id.referrer_about_work;
        public static final int reset_application_rating_button = R.id.reset_application_rating_button;
        public static final int reset_otc_nick_button = R.id.reset_otc_nick_button;
        public static final int save_button = R.id.save_button;
        public static final int upload_photo_button = R.id.upload_photo_button;
        public static final int upload_video_button = R.id.upload_video_button;
        public static final int video_upload_layout = R.id.video_upload_layout;
        public static final int video_uploaded_button = R.id.video_uploaded_button;

        /**
         * enabled_switch and toolbar here also appear in the holders of other features, and each
         * copy is read from its own package's R class.
         */
        public static final int action_button = R.id.action_button;
        public static final int action_image_view = R.id.action_image_view;
        public static final int action_name_text_view = R.id.action_name_text_view;
        public static final int action_notification_text_view = R.id.action_notification_text_view;
        public static final int action_search = R.id.action_search;
        public static final int actions_recycler_view = R.id.actions_recycler_view;
        public static final int appbar = R.id.appbar;
        public static final int authenticator_action_item_view = R.id.authenticator_action_item_view;
        public static final int authenticator_mark_imageView = R.id.authenticator_mark_imageView;
        public static final int backspace_button = R.id.backspace_button;
        /**
         * The ten digit ids have no array form in this holder, so code that maps a digit to its
         * button has to name each constant, for example 3 to button_3.
         */
        public static final int button_0 = R.id.button_0;
        public static final int button_1 = R.id.button_1;
        public static final int button_2 = R.id.button_2;
        public static final int button_3 = R.id.button_3;
        public static final int button_4 = R.id.button_4;
        public static final int button_5 = R.id.button_5;
        public static final int button_6 = R.id.button_6;
        public static final int button_7 = R.id.button_7;
        public static final int button_8 = R.id.button_8;
        public static final int button_9 = R.id.button_9;
        public static final int change_name_text_view = R.id.change_name_text_view;
        public static final int change_otc_name_text_view = R.id.change_otc_name_text_view;
        public static final int change_password_action_item_view = R.id.change_password_action_item_view;
        public static final int change_reference_text_view = R.id.change_reference_text_view;
        public static final int clear_search_button = R.id.clear_search_button;
        public static final int code_edit_text = R.id.code_edit_text;
        public static final int code_text_input_layout = R.id.code_text_input_layout;
        public static final int content_layout = R.id.content_layout;
        public static final int currencies_recycler_view = R.id.currencies_recycler_view;
        public static final int currency_code_text_view = R.id.currency_code_text_view;
        public static final int currency_name_text_view = R.id.currency_name_text_view;
        public static final int disable_sms_button = R.id.disable_sms_button;
        public static final int donation_link_text_view = R.id.donation_link_text_view;
        public static final int email_action_item_view = R.id.email_action_item_view;
        public static final int email_mark_imageView = R.id.email_mark_imageView;
        public static final int enabled_switch = R.id.enabled_switch;
        public static final int header_hint_text_view = R.id.header_hint_text_view;
        public static final int manage_pin_action_item_view = R.id.manage_pin_action_item_view;
        public static final int message_text_view = R.id.message_text_view;
        public static final int mfa_action_item_view = R.id.mfa_action_item_view;
        public static final int name_label_text_view = R.id.name_label_text_view;
        public static final int name_text_view = R.id.name_text_view;
        public static final int ok_button = R.id.ok_button;
        public static final int otc_name_text_view = R.id.otc_name_text_view;
        public static final int otc_name_title_text_view = R.id.otc_name_title_text_view;
        public static final int phone_text_view = R.id.phone_text_view;
        public static final int phone_title_text_view = R.id.phone_title_text_view;
        public static final int pin_code_edit_text = R.id.pin_code_edit_text;
        public static final int pin_code_text = R.id.pin_code_text;
        public static final int profile_data_layout = R.id.profile_data_layout;
        public static final int progress_bar = R.id.progress_bar;
        public static final int promo_code_action_item_view = R.id.promo_code_action_item_view;
        public static final int promo_code_confirm_button = R.id.promo_code_confirm_button;
        public static final int scanner_action_item_view = R.id.scanner_action_item_view;
        public static final int search_edit_text = R.id.search_edit_text;
        public static final int search_layout = R.id.search_layout;
        public static final int search_toolbar = R.id.search_toolbar;
        public static final int sms_action_item_view = R.id.sms_action_item_view;
        public static final int sms_mark_image_view = R.id.sms_mark_image_view;
        public static final int sms_two_fa_layout = R.id.sms_two_fa_layout;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int title_text_view = R.id.title_text_view;
        public static final int toolbar = R.id.toolbar;
        public static final int totalcoinme_tip_image_view = R.id.totalcoinme_tip_image_view;
        public static final int totalcoinme_title_text_view = R.id.totalcoinme_title_text_view;
        public static final int user_info_image_view = R.id.user_info_image_view;
        public static final int verification_status_button = R.id.verification_status_button;
        public static final int verification_status_layout = R.id.verification_status_layout;
    }

    /**
     * String ids; getString(Strings.more_action_security) or TextView.setText(int) resolves each
     * in the current locale.
     */
    public static final class Strings {

        private Strings() {
        }
        public static final int username_name_changed = R.string.username_name_changed;

        /**
         * These ints are ids of strings, not the texts; the text is only known once it is resolved
         * from resources.
         */
        public static final int common_copied_mask = R.string.common_copied_mask;
        public static final int common_invalid_value = R.string.common_invalid_value;
        public static final int dialog_ok_button = R.string.dialog_ok_button;
        public static final int error_mailformed_uri_alias = R.string.error_mailformed_uri_alias;
        public static final int error_wrong_user_pin_code = R.string.error_wrong_user_pin_code;
        /**
         * mfa_sms_phone_regex and mfa_sms_phone_replacement are two string ids, so a caller has to
         * resolve each with getString before using its text.
         */
        public static final int mfa_sms_phone_regex = R.string.mfa_sms_phone_regex;
        public static final int mfa_sms_phone_replacement = R.string.mfa_sms_phone_replacement;
        public static final int more_action_affiliate_program = R.string.more_action_affiliate_program;
        public static final int more_action_currency = R.string.more_action_currency;
        public static final int more_action_language = R.string.more_action_language;
        public static final int more_action_live_chat = R.string.more_action_live_chat;
        public static final int more_action_log_out = R.string.more_action_log_out;
        public static final int more_action_onboarding = R.string.more_action_onboarding;
        public static final int more_action_promo = R.string.more_action_promo;
        public static final int more_action_rate_app = R.string.more_action_rate_app;
        public static final int more_action_security = R.string.more_action_security;
        public static final int more_action_system_messages = R.string.more_action_system_messages;
        public static final int more_action_testing_title = R.string.more_action_testing_title;
        public static final int more_name_blank = R.string.more_name_blank;
        public static final int more_pending_verification = R.string.more_pending_verification;
        public static final int more_user_is_verified = R.string.more_user_is_verified;
        public static final int more_user_not_verified = R.string.more_user_not_verified;
        public static final int promo_success = R.string.promo_success;
        public static final int security_pin_set_message = R.string.security_pin_set_message;
        public static final int security_remove_pin = R.string.security_remove_pin;
        public static final int security_set_pin = R.string.security_set_pin;
        public static final int setup_pin_code_confirm = R.string.setup_pin_code_confirm;
        public static final int setup_pin_code_for_disable = R.string.setup_pin_code_for_disable;
        public static final int setup_pin_code_for_enable = R.string.setup_pin_code_for_enable;
        public static final int two_fa_already_activated_message = R.string.two_fa_already_activated_message;
        public static final int two_fa_dear_user = R.string.two_fa_dear_user;
    }

    /**
     * Color ids, not ARGB values; ContextCompat.getColor(context, Colors.white) returns the colour
     * itself.
     */
    public static final class Colors {

        private Colors() {
        }

        public static final int active_button = R.color.active_button;
        public static final int black = R.color.black;
        public static final int drawer_item = R.color.drawer_item;
        public static final int more_divider = R.color.more_divider;
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
    }

    /**
     * Dimension ids; getResources().getDimensionPixelSize(Dimens.divider_height) gives pixels for
     * the current screen density, so the resolved value can differ between devices while the id
     * stays the same.
     */
    public static final class Dimens {

        private Dimens() {
        }

        public static final int divider_height = R.dimen.divider_height;
        public static final int more_action_image_size = R.dimen.more_action_image_size;
        public static final int more_action_name_h_offset = R.dimen.more_action_name_h_offset;
    }

    /**
     * Drawable ids, resolved with ContextCompat.getDrawable or ImageView.setImageResource.
     */
    public static final class Drawables {

        private Drawables() {
        }

        public static final int chevron_down_vector = R.drawable.chevron_down_vector;
        public static final int chevron_up_vector = R.drawable.chevron_up_vector;
        /**
         * The two-factor icons come in pairs for email, sms and authenticator, one active and one
         * not, so showing a state means picking one id of the pair, for example
         * ic_action_twofa_sms_active_vector or ic_action_twofa_sms_vector.
         */
        public static final int ic_action_twofa_email_active_vector = R.drawable.ic_action_twofa_email_active_vector;
        public static final int ic_action_twofa_email_vector = R.drawable.ic_action_twofa_email_vector;
        public static final int ic_action_twofa_sms_active_vector = R.drawable.ic_action_twofa_sms_active_vector;
        public static final int ic_action_twofa_sms_vector = R.drawable.ic_action_twofa_sms_vector;
        public static final int ic_authenticator_active_vector = R.drawable.ic_authenticator_active_vector;
        public static final int ic_authenticator_inactive_vector = R.drawable.ic_authenticator_inactive_vector;
        public static final int ic_blue_greater_than_sign_vector = R.drawable.ic_blue_greater_than_sign_vector;
        /**
         * Each name must match an existing R.drawable field exactly as spelled there, or this line
         * fails to compile.
         */
        public static final int ic_drawer_affiliate_program_vector = R.drawable.ic_drawer_affiliate_program_vector;
        public static final int ic_drawer_currency_vector = R.drawable.ic_drawer_currency_vector;
        public static final int ic_drawer_lang_vector = R.drawable.ic_drawer_lang_vector;
        public static final int ic_drawer_logout_vector = R.drawable.ic_drawer_logout_vector;
        public static final int ic_drawer_promo_vector = R.drawable.ic_drawer_promo_vector;
        public static final int ic_drawer_rate_applicaiton_vector = R.drawable.ic_drawer_rate_applicaiton_vector;
        public static final int ic_drawer_security_vector = R.drawable.ic_drawer_security_vector;
        public static final int ic_drawer_support_vector = R.drawable.ic_drawer_support_vector;
        public static final int ic_greater_then_white_vector = R.drawable.ic_greater_then_white_vector;
        public static final int ic_system_messages = R.drawable.ic_system_messages;
        public static final int ic_user_is_verified_vector = R.drawable.ic_user_is_verified_vector;
        public static final int ic_user_not_verified_white_vector = R.drawable.ic_user_not_verified_white_vector;
        public static final int shape_transparent = R.drawable.shape_transparent;
    }

    /**
     * Menu id for a MenuInflater or a Toolbar's inflateMenu.
     */
    public static final class Menus {

        private Menus() {
        }

        public static final int available_currencies = R.menu.available_currencies;
    }

    /**
     * Style ids for APIs that take a style or theme resource, such as a dialog's theme argument;
     * the int itself is not a setting.
     */
    public static final class Styles {

        private Styles() {
        }

        public static final int Totalcoin_Dialog = R.style.Totalcoin_Dialog;
        public static final int Totalcoin_Theme_Dialog = R.style.Totalcoin_Theme_Dialog;
    }

    public static final class Integers {

        private Integers() {
        }

        /**
         * pin_length is the id of an integer resource, not the length:
         * getResources().getInteger(Integers.pin_length) gives the number the resource declares,
         * so comparing a length with this int directly compares it with an id.
         */
        public static final int pin_length = R.integer.pin_length;
    }
}
