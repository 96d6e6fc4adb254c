package io.totalcoin.wallet;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tencent X5's start under Robolectric (robolectric.properties): the real one shells out to
 * getprop and starts a downloader thread whose preference commits outlive the test that started
 * them and lock up the next app start. Here it only reports the init as finished.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
