package io.totalcoin.feature.user.impl;

/**
 * The user feature's resources under the names its callers use: a thin view of {@link R}.
 */
public final class UserResources {

    private UserResources() {
    }

    public static final class layout {
        public static final int activity_reset_password = R.layout.activity_reset_password;
        public static final int widget_country = R.layout.widget_country;
    }

    public static final class id {
        public static final int toolbar = R.id.toolbar;
        public static final int progress_bar = R.id.progress_bar;
        public static final int new_password_edit_text = R.id.new_password_edit_text;
        public static final int password_rate_text_view = R.id.password_rate_text_view;
        public static final int reset_password_accept_button = R.id.reset_password_accept_button;
        public static final int help_button = R.id.help_button;
        public static final int show_password_image_view = R.id.show_password_image_view;
        public static final int country_name_text_view = R.id.country_name_text_view;
    }

    public static final class string {
        public static final int auth_strong_password = R.string.auth_strong_password;
        public static final int auth_weak_password = R.string.auth_weak_password;
        public static final int reset_password_fill_fields = R.string.reset_password_fill_fields;
        public static final int country_widget_select_country = R.string.country_widget_select_country;
    }

    public static final class color {
        public static final int strong_password_color = R.color.strong_password_color;
        public static final int weak_password_color = R.color.weak_password_color;
    }

    public static final class drawable {
        public static final int background_new_password_selector = R.drawable.background_new_password_selector;
        public static final int background_country_selector = R.drawable.background_country_selector;
    }
}
