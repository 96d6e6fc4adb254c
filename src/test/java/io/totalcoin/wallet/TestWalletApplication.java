package io.totalcoin.wallet;

import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import java.util.Collections;
import java.util.List;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import com.squareup.picasso.PicassoProvider;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The manifest's WalletApplication as Robolectric runs it (Robolectric picks a "Test"-prefixed
 * application class of the same package by itself). Firebase keeps the manifest's components,
 * Crashlytics included, but datatransport's: its TransportFactory would store the events it sends
 * in SQLite, which Robolectric runs natively and not on Arm; {@link Transports} sends them nowhere
 * (and ShadowWorkInitializer keeps the runtime that Crashlytics starts itself from reading its
 * store). Everything else is the app's own start (plus the content provider Robolectric does not
 * start), but for Tencent X5's init: ShadowQbSdk (robolectric.properties).
 */
public class TestWalletApplication extends WalletApplication {

    private static final String TRANSPORT = "com.google.firebase.components:com.google.firebase.datatransport.TransportRegistrar";

    @Override
    public void onCreate() {
        PackageInfo app = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        for (ServiceInfo service : app.services) {
            if (service.metaData == null || !service.metaData.containsKey(TRANSPORT)) continue;
            service.metaData.remove(TRANSPORT);
            service.metaData.putString("com.google.firebase.components:" + Transports.class.getName(),
                    ComponentRegistrar.class.getName());
        }
        try {
            // Conscrypt, one for every sandbox of the JVM, reads android.os.Build through the system class
            // loader when it starts and copes only with the first failure to load it there; Firebase
            // sessions' coroutine threads make Kotlin read it as well, so Conscrypt starts first
            Class.forName("org.conscrypt.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // a new process: no Rx hooks that the test apps of earlier tests in this sandbox left
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        super.onCreate();
        // the manifest's PicassoProvider, which Robolectric does not start by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Firebase's TransportFactory on the host: every event (of Firebase sessions, messaging) goes nowhere. */
    public static class Transports implements ComponentRegistrar, TransportFactory {

        @Override
        public List<Component<?>> getComponents() {
            return Collections.singletonList(Component.of(this, TransportFactory.class));
        }

        @Override
        public <T> Transport<T> getTransport(String name, Class<T> type, Transformer<T, byte[]> encoder) {
            return new Transport<T>() {
                @Override
                public void send(Event<T> event) {
                }

                @Override
                public void schedule(Event<T> event, TransportScheduleCallback callback) {
                    callback.onSchedule(null);
                }
            };
        }

        @Override
        public <T> Transport<T> getTransport(String name, Class<T> type, Encoding encoding, Transformer<T, byte[]> encoder) {
            return getTransport(name, type, encoder);
        }
    }
}
