/*
 * Base fragment that forwards toasts and REST error handling to a host activity, which must
 * implement ToastView. It offers two hooks: one as it attaches and one when it stops for good.
 */
package io.totalcoin.lib.core.ui.dialog;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.totalcoin.lib.core.base.exceptions.RestErrorHandler;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.view.ToastView;

public abstract class BaseFragment extends Fragment implements ToastView, ErrorCallback {


    @Override
    public void onAttach(Context context) {
        // The hook runs before the host check, so it still fires when attaching throws.
        onFragmentAttached();
        if (context instanceof ToastView) {
            super.onAttach(context);
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The hook fires only when the stop comes from removal or from the activity finishing;
        // going to the background does not trigger it.
        if (isRemoving() || requireActivity().isFinishing()) {
            onFragmentStopped();
        }
    }

    @Override
    public void showToast(CharSequence text) {
        ((ToastView) requireActivity()).showToast(text);
    }

    @Override
    public void showToast(int messageId) {
        ((ToastView) requireActivity()).showToast(messageId);
    }

    @Override
    public void onError(Throwable error) {
        // Routes errors like the activity's handler but without the unauthorized branch, which is
        // passed as null.
        RestErrorHandler.handle(error, this::showErrorCode, this::showToast, this::showMaintenance, null);
    }

    private void showErrorCode(Integer code) throws Exception {
        showToast(LocaleHelper.getErrorMessage(requireContext(), code));
    }

    private void showMaintenance(Long to) throws Exception {
        showToast(getString(R.string.error_server_maintenance, Formatters.formatTimeOfDay(requireContext(), to)));
    }

    protected void onFragmentAttached() {

    }

    protected void onFragmentStopped() {
    }


}
