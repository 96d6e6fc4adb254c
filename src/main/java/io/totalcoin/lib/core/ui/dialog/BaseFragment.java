package io.totalcoin.lib.core.ui.dialog;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.totalcoin.lib.core.base.exceptions.RestErrorHandler;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.view.TextView2;

public abstract class BaseFragment extends Fragment implements TextView2, ErrorCallback {


    @Override
    public void onAttach(Context context) {
        onFragmentAttached();
        if (context instanceof TextView2) {
            super.onAttach(context);
        } else {
            throw new IllegalStateException("Object must implements required interfaces");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isRemoving() || requireActivity().isFinishing()) {
            onFragmentStopped();
        }
    }

    @Override
    public void setText2(CharSequence text) {
        ((TextView2) requireActivity()).setText2(text);
    }

    @Override
    public void setTextColor(int color) {
        ((TextView2) requireActivity()).setTextColor(color);
    }

    @Override
    public void onError(Throwable error) {
        RestErrorHandler.handle(error, this::showErrorCode, this::setText2, this::showMaintenance, null);
    }

    private void showErrorCode(Integer code) throws Exception {
        setText2(LocaleHelper.getErrorMessage(requireContext(), code));
    }

    private void showMaintenance(Long to) throws Exception {
        setText2(getString(R.string.error_server_maintenance, Formatters.formatTimeOfDay(requireContext(), to)));
    }

    protected void onFragmentAttached() {

    }

    protected void onFragmentStopped() {
    }


}
