/*
 * Hosts a barcode scanner screen built on the ZXing-embedded CaptureManager and
 * DecoratedBarcodeView. onCreate sets up the toolbar and then the scanner. The lifecycle,
 * permission and save-state callbacks each forward to the capture manager, and key events go to
 * the scanner view first. When the callback receives a non-null result, it returns a value to the
 * caller as the "SCANNER_FEATURE_RESULT" extra with RESULT_OK and closes the screen.
 */
package io.zalsarix.feature.scanner.impl.presentation.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.lokalise.sdk.LokaliseResources;

import me.i_2;

import scannerresources.ScannerLayouts;
import scannerresources.ScannerIds;
import scannerresources.ScannerMenus;

import baseactivity.BaseActivity;

import le.b_2;
import le.c_2;

import coreresources.ErrorMessages;

public class ScannerActivity extends BaseActivity {

    /**
     * One instance, registered on the scanner view in initScanner.
     */
    private final ScanCallback scanCallback = new ScanCallback();

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    /**
     * barcodeView must be found before the CaptureManager is built around it, and capture must
     * exist before any later lifecycle callback uses it.
     */
    private void initScanner(@Nullable Bundle savedInstanceState) {
        barcodeView = findViewById(ScannerIds.barcodeScanner);
        barcodeView.getStatusView().setVisibility(View.GONE);

        capture = new CaptureManager(this, barcodeView);
        // Reads the scanner options from the launching intent and restores the state saved in
        // onSaveInstanceState when the screen is recreated.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeView.b(scanCallback);
    }

    private void onNavigationClick(View v) {
        getOnBackPressedDispatcher().f();
    }

    /**
     * Returns true for the two items it handles, so the toolbar treats the click as consumed, and
     * false for anything else. Each branch acts on the checked state before flipping it. For
     * example, an unchecked torch item calls i() and then becomes checked.
     */
    private boolean handleMenuItem(MenuItem item) {
        final int id = item.getItemId();
        if (id == ScannerIds.torchItem) {
            if (item.isChecked()) {
                barcodeView.h();
            } else {
                barcodeView.i();
            }
            item.setChecked(!item.isChecked());
            return true;
        } else if (id == ScannerIds.invertScanItem) {
            // Passes the new state, which is the opposite of the item's current check mark.
            setInvertScan(!item.isChecked());
            item.setChecked(!item.isChecked());
            return true;
        }
        return false;
    }

    private void setInvertScan(boolean on) {
        // The settings are read, changed and written back as a whole.
        final i_2 settings = barcodeView.getCameraSettings();
        if (on) {
            settings.i(1);
        } else {
            settings.i(0);
        }
        barcodeView.setCameraSettings(settings);
        // restart the camera so the new settings take effect
        barcodeView.e();
        barcodeView.g();
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(ScannerIds.toolbar);
        toolbar.inflateMenu(ScannerMenus.scannerMenu);
        ((LokaliseResources) getResources()).translateToolbarItems(toolbar);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnMenuItemClickListener(this::handleMenuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScannerLayouts.activityScanner);
        initToolbar();
        initScanner(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.u();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view can consume a key first, and only keys it does not consume reach the
        // activity.
        return (barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event));
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.v();
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the capture manager sees the result of its own camera permission request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.x();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    /**
     * An inner class, so it can call setResult, finish and showMessage on the activity.
     */
    class ScanCallback implements b_2 {

        @Override
        public void b(c_2 result) {
            // A null result shows an error and leaves the scanner open for another try.
            if (result != null) {
                Intent data = new Intent();
                data.putExtra("SCANNER_FEATURE_RESULT", result.e());
                setResult(RESULT_OK, data);
                finish();
            } else {
                showMessage(ErrorMessages.scanFailed);
            }
        }


    }
}
