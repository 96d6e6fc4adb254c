/*
 * Supplies the AppsFlyer UID for the context given at construction. The context is held weakly, so
 * once it has been collected no SDK call is made and null goes to StringUtils.nullToEmpty instead.
 */
package io.totalcoin.lib.core.base.analytics.impl.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import io.totalcoin.lib.core.base.analytics.api.UniqueIdProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.lang.ref.WeakReference;

public class AppsFlyerIdProvider implements UniqueIdProvider {

    private final WeakReference<Context> contextRef;

    public AppsFlyerIdProvider(Context context) {
        this.contextRef = new WeakReference<>(ObjectUtils.requireNonNull(context));
    }

    @Override
    public String getUniqueId() {
        Context context = contextRef.get();
        String appsId = context != null ? AppsFlyerLib.getInstance().getAppsFlyerUID(context) : null;
        return StringUtils.nullToEmpty(appsId);
    }

}
