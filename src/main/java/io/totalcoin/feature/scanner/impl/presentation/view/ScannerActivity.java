/*
 * Camera screen that decodes codes and hands the text back to its caller. onCreate restores the
 * chosen camera, wires the toolbar and asks for the camera permission; the scanner view is only
 * created once the permission is granted, and the lifecycle and menu code work on the field set
 * there. onPause stops the camera and onResume restarts it on cameraId, and the camera index and
 * count survive recreation through the saved state bundle.
 */
package io.totalcoin.feature.scanner.impl.presentation.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Collections;

import io.totalcoin.feature.scanner.impl.R;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans QR codes only. On success it returns rawResult.getText() as the "SCANNER_FEATURE_RESULT" extra
 * with RESULT_OK and closes.
 */
public class ScannerActivity extends BaseScreenActivity implements ZXingScannerView.ResultHandler {
    public static final String KEY_CAMERA_ID = "KEY_CAMERA_ID";
    public static final String KEY_CAMERAS_COUNT = "KEY_CAMERAS_COUNT";
    /**
     * Index passed to startCamera; 0 on first launch, changed only by the camera menu item.
     */
    private int cameraId = 0;
    /**
     * Set from Camera.getNumberOfCameras when the permission is granted, or restored from state;
     * nextCameraId wraps at this count.
     */
    private int cameraCount;
    private ZXingScannerView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // Null on first launch; after recreation the selected camera is restored so the same one
        // restarts.
        if (null != savedInstanceState) {
            cameraId = savedInstanceState.getInt(KEY_CAMERA_ID, 0);
            cameraCount = savedInstanceState.getInt(KEY_CAMERAS_COUNT, 0);
        }

        setupToolbar();
        requestCameraPermission();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != scanner) {
            scanner.stopCamera();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CAMERA_ID, cameraId);
        outState.putInt(KEY_CAMERAS_COUNT, cameraCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != scanner) {
            // Before the permission is granted scanner is still null, and the camera is started
            // from the grant callback instead.
            scanner.startCamera(cameraId);
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // A null result shows an error toast and keeps the screen open without setting a result.
        if (rawResult==null) {
            showToast(R.string.error_remote_unknown);
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("SCANNER_FEATURE_RESULT", rawResult.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_qr);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Flips the flash to the opposite of its current state.
        if (id == R.id.menu_qr_flash) {
            scanner.setFlash(!scanner.getFlash());
            return true;
        } else if (id == R.id.menu_qr_camera) {
            // Camera switch: scanner.stopCamera() is called before moving to the next id and starting again
            // on it.
            scanner.stopCamera();
            cameraId = nextCameraId();
            startScanner();
            return true;
        }
        // False leaves unrecognized menu items to other handlers.
        return false;
    }

    private void requestCameraPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The only place the scanner view is created and added to
                        // camera_container.
                        scanner = new ZXingScannerView(ScannerActivity.this);
                        // Format list handed to the view; other barcode types are not reported to
                        // handleResult.
                        scanner.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
                        ViewGroup contentFrame = findViewById(R.id.camera_container);
                        contentFrame.addView(scanner);
                        cameraCount = Camera.getNumberOfCameras();
                        startScanner();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showToast(R.string.scanner_camera_permission);
                        finish();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown
                            (PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system permission dialog without showing a
                        // custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Shared by the grant callback and the camera switch; the handler is set before the camera
     * starts so the first decode reaches handleResult.
     */
    private void startScanner() {
        scanner.setResultHandler(this); // Register ourselves as a handler for scan results.
        scanner.startCamera(cameraId);
        scanner.setAutoFocus(true);
    }

    /**
     * Cycles through camera indices: with 2 cameras, 0 gives 1 and 1 gives 0; with one camera, or
     * a count of 0, the result is always 0.
     */
    private int nextCameraId() {
        int tmp = cameraId + 1;
        if (tmp >= cameraCount) {
            tmp = 0;
        }
        return tmp;
    }

}
