package io.totalcoin.wallet;

import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The manifest's WalletApplication as Robolectric runs it (Robolectric picks a "Test"-prefixed
 * application class of the same package by itself). Only Firebase's component list is cut down
 * first, as in NetworkComponentTest: Crashlytics' event store would load Robolectric's native
 * SQLite, which has no Arm build. Everything else is the app's own start (plus the content
 * provider Robolectric does not start), but for Tencent X5's init: ShadowQbSdk (robolectric.properties).
 */
public class TestWalletApplication extends WalletApplication {

    @Override
    public void onCreate() {
        PackageInfo app = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        for (ServiceInfo service : app.services) {
            if (service.metaData == null) continue;
            for (String key : new ArrayList<>(service.metaData.keySet())) {
                if (key.startsWith("com.google.firebase.components:")
                        && !key.endsWith(".iid.Registrar") && !key.endsWith(".FirebaseInstallationsRegistrar")
                        && !key.endsWith(".FirebaseMessagingRegistrar")) {
                    service.metaData.remove(key);
                }
            }
        }
        super.onCreate();
        // the manifest's PicassoProvider, which Robolectric does not start by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
