/*
 * Republishes a few exchange feature resource ids from this package's R in nested classes named by
 * plural type (Colors, Drawables, Ids, Layouts); each field copies the R field of the same name,
 * so renaming a resource means renaming it here as well.
 */
package io.totalcoin.feature.exchange.impl;

/**
 * The exchange feature's resources under the names its callers use: a thin view of {@link R}.
 */
public final class ExchangeAppResources {

    private ExchangeAppResources() {
    }

    public static final class Colors {
        public static final int app_dart_text = R.color.app_dart_text;
        public static final int inactive_text = R.color.inactive_text;
    }

    public static final class Drawables {
        public static final int ic_placeholder_coin_vector = R.drawable.ic_placeholder_coin_vector;
    }

    public static final class Ids {
        public static final int crypto_image_view = R.id.crypto_image_view;
        public static final int enabled_switch = R.id.enabled_switch;
        public static final int info_text_view = R.id.info_text_view;
    }

    public static final class Layouts {
        public static final int list_item_notification = R.layout.list_item_notification;
    }
}
