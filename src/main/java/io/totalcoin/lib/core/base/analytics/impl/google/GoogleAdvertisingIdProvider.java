/*
 * Reads the Google Play Services advertising ID for a weakly held context and returns it through
 * StringUtils.nullToEmpty; a collected context or any failure leaves the ID null.
 */
package io.totalcoin.lib.core.base.analytics.impl.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.totalcoin.lib.core.base.analytics.api.AdvertisingIdProvider;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.lang.ref.WeakReference;

public class GoogleAdvertisingIdProvider implements AdvertisingIdProvider {

    private final WeakReference<Context> contextRef;

    public GoogleAdvertisingIdProvider(Context context) {
        this.contextRef = new WeakReference<>(ObjectUtils.requireNonNull(context));
    }

    @Override
    public String getAdvertisingId() {
        Context context = this.contextRef.get();
        String id = null;

        if (context != null) {
            try {
                // getAdvertisingIdInfo blocks on Play Services and throws if called on the main
                // thread, so callers need a background thread.
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Throwable exc) {
                // Any failure, such as Play Services being unavailable, is only logged, and id
                // stays null.
                CompositeAnalytics.logException("GoogleAdsIDProvider.getID", exc);
            }
        }

        return StringUtils.nullToEmpty(id);
    }

}
