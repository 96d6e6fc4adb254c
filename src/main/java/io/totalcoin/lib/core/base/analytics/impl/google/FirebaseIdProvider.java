/*
 * Supplies the instance ID as the FirebaseInstanceId token, run through StringUtils.nullToEmpty
 * before it is returned.
 */
package io.totalcoin.lib.core.base.analytics.impl.google;

import com.google.firebase.iid.FirebaseInstanceId;

import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.utils.StringUtils;

public class FirebaseIdProvider implements InstanceIdProvider {

    @Override
    public String getInstanceId() {
        return StringUtils.nullToEmpty(FirebaseInstanceId.getInstance().getToken());
    }

}
