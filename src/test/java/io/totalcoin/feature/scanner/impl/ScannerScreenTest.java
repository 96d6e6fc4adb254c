/*
 * Opens the scanner screen from the Intent the scanner feature's navigator builds, then calls
 * handleResult directly with what a scan would deliver. A null result shows the unknown-error
 * toast and keeps the screen open; a decoded QR result finishes the screen with RESULT_OK and the
 * decoded text in the SCANNER_FEATURE_RESULT extra.
 */
package io.totalcoin.feature.scanner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.feature.scanner.impl.di.ScannerComponentProvider;
import io.totalcoin.feature.scanner.impl.presentation.view.ScannerActivity;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The scanner screen reached through the scanner feature's navigator; the camera is a device, so
 * the decoded result is handed to the screen's result handler as the camera view would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FakeFeaturesApp.class)
public class ScannerScreenTest {

    @Test
    public void aScannedCodeIsReturnedAsTheFeatureResultAndAnEmptyScanKeepsTheScreen() {
        // The provider takes the application cast to FakeFeaturesApp, the class set in @Config.
        ScannerComponent scanner = new ScannerComponentProvider((FakeFeaturesApp) RuntimeEnvironment.getApplication()).get();
        Intent intent = scanner.getNavigator().createIntent(RuntimeEnvironment.getApplication());
        ScannerActivity screen = Robolectric.buildActivity(ScannerActivity.class, intent).setup().get();

        // null is passed as a scan that decoded nothing.
        screen.handleResult(null);
        assertFalse(screen.isFinishing());
        // ShadowToast reads the last toast shown, so the error must come from this call, since no
        // other toast has been shown in the test.
        assertEquals(screen.getString(R.string.error_remote_unknown), ShadowToast.getTextOfLatestToast());

        // Only the text and format are given; the raw bytes and result points are null.
        screen.handleResult(new Result("bitcoin:btc-bob", null, null, BarcodeFormat.QR_CODE));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The decoded text is passed back unchanged, prefix included.
        assertEquals("bitcoin:btc-bob", shadowOf(screen).getResultIntent().getStringExtra("SCANNER_FEATURE_RESULT"));
    }
}
