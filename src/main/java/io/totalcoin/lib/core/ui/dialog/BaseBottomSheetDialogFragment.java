/*
 * Builds a bottom-sheet dialog fragment with a shared frame: a title row and a content stub.
 * onCreateDialog inflates that frame once, fills the stub with the subclass layout and then hands
 * the root view to the subclass. Toasts and REST errors go to the host activity, which onAttach
 * requires to implement ToastView. The title view is bound while the dialog is built, so showTitle
 * only works after onCreateDialog has run. Each dialog also gets a sheet state on show, a
 * soft-input mode and a non-hideable sheet; subclasses can override the first two.
 */
package io.totalcoin.lib.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.ViewStubCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.totalcoin.lib.core.base.exceptions.RestErrorHandler;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.view.ToastView;
import io.totalcoin.lib.core.utils.StringUtils;

public abstract class BaseBottomSheetDialogFragment extends AppCompatDialogFragment implements ToastView, ErrorCallback {

    private TextView titleView;

    @Override
    public void onAttach(Context context) {
        // The host check comes before super.onAttach, so a host that is not a ToastView fails at
        // attach time instead of later in the showToast casts. onSheetCreated runs first, before
        // the fragment is attached.
        if (context instanceof ToastView) {
            onSheetCreated();
            super.onAttach(context);
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.Totalcoin_Theme_Sheet);
        @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        // setContentView must come before expandSheet, which needs rootView to already sit inside
        // the dialog's sheet container.
        dialog.setContentView(rootView);
        bindTitleView(rootView);
        final ViewStubCompat viewStubCompat = rootView.findViewById(R.id.content_stub);
        // The subclass layout is set on the stub before inflate, and inflate swaps the stub for
        // that layout inside the shared frame.
        viewStubCompat.setLayoutResource(getLayoutId());
        viewStubCompat.inflate();
        Window window = dialog.getWindow();
        if (window != null) {
            dialog.getWindow().setSoftInputMode(getSoftInputMode());
        }

        dialog.setCanceledOnTouchOutside(true);
        // Runs each time the dialog is shown and sets the sheet state from getPeekHeight.
        dialog.setOnShowListener(this::applyPeekHeight);
        expandSheet(rootView);
        onContentViewCreated(rootView, savedInstanceState);
        return dialog;
    }

    private void applyPeekHeight(DialogInterface dialog) {
        // If the design_bottom_sheet container is not found, the sheet state is left as it is.
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null)
            BottomSheetBehavior.from(bottomSheet).setState(getPeekHeight());
    }

    /**
     * Called once the sheet content has been inflated, before the dialog is returned.
     *
     * @param view               root view of the sheet
     * @param savedInstanceState fragment's previously saved state (if exist)
     */
    protected abstract void onContentViewCreated(View view, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected void onSheetCreated() {
    }

    @Override
    public void onError(Throwable error) {
        // Error codes become localized toasts, the third callback goes straight to showToast, and
        // maintenance shows the formatted end time. The null last argument means no unauthorized
        // handler here, unlike the activity's version.
        RestErrorHandler.handle(error, this::showErrorCode, this::showToast, this::showMaintenance, null);
    }

    private void showErrorCode(Integer code) throws Exception {
        showToast(LocaleHelper.getErrorMessage(requireContext(), code));
    }

    private void showMaintenance(Long to) throws Exception {
        showToast(getString(R.string.error_server_maintenance, Formatters.formatTimeOfDay(requireContext(), to)));
    }

    @Override
    public void showToast(CharSequence text) {
        ((ToastView) requireActivity()).showToast(text);
    }

    @Override
    public void showToast(int messageId) {
        ((ToastView) requireActivity()).showToast(messageId);
    }

    /**
     * An empty title hides the row and clears its text. titleView stays null until onCreateDialog
     * binds it.
     */
    protected void showTitle(String title) {
        if (StringUtils.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        }
    }

    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /**
     * The returned value is passed to BottomSheetBehavior.setState as a state, not used as a
     * height, so overrides must return a value setState accepts.
     */
    protected int getPeekHeight() {
        return 3;
    }

    private void expandSheet(View rootView) {
        // Once setContentView has run, the parent is the dialog's sheet container. Making it
        // non-hideable keeps a downward drag from hiding the sheet.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setHideable(false);
        }
    }

    private void bindTitleView(@NonNull View rootView) {
        titleView = rootView.findViewById(R.id.title_text_view);
    }

}
