/*
 * Connects the app's support chat to the Intercom SDK. Most methods probe Intercom.client(), which
 * throws until Intercom.initialize has run, and catch that to log and then either initialize or
 * skip. User details are built from the device's android_id and, when present, the stored login as
 * the phone.
 */
package io.totalcoin.feature.support.impl;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class IntercomSupport implements Support {
    private final Context context;
    private final ApplicationPreferences profile;

    public IntercomSupport(Context context, ApplicationPreferences profile) {
        this.context = ObjectUtils.requireNonNull(context);
        this.profile = ObjectUtils.requireNonNull(profile);
    }

    @Override
    public void logout() {
        // Any failure here, including a client that was never initialized, is logged instead of
        // propagating.
        try {
            Intercom.client().logout();
        } catch (Throwable e) {
            CompositeAnalytics.logException("IntercomSupportImpl.logout", e);
        }
    }

    @Override
    public void initialize(Application application) {

        // Intercom.client() throws while the client is not yet initialized
        try {
            Intercom.client();
        } catch (Throwable e) {
            CompositeAnalytics.logException("IntercomSupportImpl.initialize", e);
            // The probe's exception is logged even on this normal first-run path; a second call
            // finds the client and does nothing.
            Intercom.initialize(application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        }
    }

    @Override
    public void updateUser(final String fullName, final String phoneNumber) {
        final UserAttributes attributes = new UserAttributes.Builder()
                .withName(ObjectUtils.requireNonNull(fullName))
                .withPhone(ObjectUtils.requireNonNull(phoneNumber))
                .build();
        // Unguarded: this throws if initialize has not run yet.
        Intercom.client().updateUser(attributes);
    }

    @Override
    public void updateUserIfInitialized() {
        try {
            Intercom.client();
        } catch (Throwable e) {
            CompositeAnalytics.logException("IntercomSupportImpl.updateUserIsInitialized", e);
            return;
        }

        // Reached only when the probe succeeded, so the client exists.
        Intercom.client().updateUser(buildRegistration().getAttributes());
    }

    @Override
    public void login(Application application) {
        // Initializing first means the client exists before the user is registered and the
        // messenger is shown.
        initialize(application);
        Intercom.client().registerIdentifiedUser(buildRegistration());

        Intercom.client().displayMessenger();
    }

    private Registration buildRegistration() {
        // The same id becomes the Intercom user id and part of the name, e.g. "a1" gives
        // "AndroidUser#a1"; a null id gives "AndroidUser#null".
        final String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");

        final UserAttributes.Builder builder = new UserAttributes.Builder()
                .withName("AndroidUser#" + androidId)
                .withUserId(androidId);

        // The phone is set only when the login passes isNotEmpty.
        if (StringUtils.isNotEmpty(profile.getLogin())) {
            builder.withPhone(profile.getLogin());
        }

        return Registration.create()
                .withUserId(androidId)
                .withUserAttributes(builder.build());
    }
}
