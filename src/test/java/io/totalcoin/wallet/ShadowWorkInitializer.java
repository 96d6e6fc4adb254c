package io.totalcoin.wallet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Datatransport's runtime start under Robolectric (robolectric.properties): Crashlytics' report
 * sender starts the runtime itself, whose start reads the SQLite event store for uploads left by
 * earlier runs (Robolectric's native SQLite has no Arm build). A host run leaves none, so nothing is read.
 */
@Implements(className = "com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer", isInAndroidSdk = false)
public class ShadowWorkInitializer {

    @Implementation
    protected void ensureContextsScheduled() {
    }
}
