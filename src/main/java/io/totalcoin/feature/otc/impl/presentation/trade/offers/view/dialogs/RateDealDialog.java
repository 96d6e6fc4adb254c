/*
 * Lets the user rate the other party of a deal or block them. Section, deal id, user id, previous
 * review and a finish flag arrive as arguments. onCreateDialog reads them, binds the views, and
 * builds a DocumentPresenter from the coin API captured in onAttach and a scheduler provider,
 * attaching itself as the View2. The three rating buttons open ReviewEditActivity with a
 * reputation value and then close the dialog. Block calls the presenter's search with the user id,
 * and the presenter answers through setSearchEnabled, clearResults and onError. With the finish
 * flag set, a cancel, a rating or clearResults also finishes the host activity.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.offers.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.OffersSearchContract;
import io.totalcoin.feature.otc.impl.presentation.trade.offers.presenters.DocumentPresenter;
import io.totalcoin.feature.otc.impl.presentation.trade.reviewedit.ReviewEditActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.exceptions.RestErrorHandler;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.DialogUtils;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.ui.view.ToastView;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class RateDealDialog extends AppCompatDialogFragment implements OffersSearchContract.View2 {

    private static final String TAG = RateDealDialog.class.getSimpleName();
    private static final String EXTRA_OTC_SECTION = "EXTRA_OTC_SECTION";
    private static final String EXTRA_OTC_DEAL_ID = "otc_deal_id";
    private static final String EXTRA_OTC_USER_ID = "otc_user_id";
    private static final String EXTRA_OTC_PREVIOUS_REVIEW = "otc_previous_review";
    private static final String EXTRA_OTC_NEED_TO_FINISH_ACTIVITY = "otc_need_to_finish_activity";
    /**
     * Compared with the section argument to pick the title: BUY gives the rate-seller text, and
     * any other section gives the rate-buyer text.
     */
    private static final String SECTION_BUY = "BUY";

    private ProgressBar progressBar;
    private RelativeLayout actionsLayout;

    private String dealId;
    private String previousReview;
    private String userId;
    private String section;
    private boolean needToFinish;
    private OffersSearchContract.Presenter presenter;
    private CoinApi coinApi;

    /**
     * Section, deal id, user id and review go through ObjectUtils.requireNonNull before they are
     * stored. needToFinish decides whether the host activity closes together with the dialog.
     */
    public static void show(
            FragmentActivity parent,
            String section,
            String dealId,
            String userId,
            String review,
            boolean needToFinish
    ) {
        if (parent.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            RateDealDialog dialog = new RateDealDialog();
            Bundle extras = new Bundle();
            extras.putString(EXTRA_OTC_SECTION, ObjectUtils.requireNonNull(section));
            extras.putString(EXTRA_OTC_DEAL_ID, ObjectUtils.requireNonNull(dealId));
            extras.putString(EXTRA_OTC_USER_ID, ObjectUtils.requireNonNull(userId));
            extras.putString(EXTRA_OTC_PREVIOUS_REVIEW, ObjectUtils.requireNonNull(review));
            extras.putBoolean(EXTRA_OTC_NEED_TO_FINISH_ACTIVITY, needToFinish);

            dialog.setArguments(extras);
            dialog.show(parent.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here because initPresenter, which runs from onCreateDialog after attach, hands
        // it to the presenter.
        coinApi = FeatureProvider.getFeature(context, CoinRepository.class).getCoinApi();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.dialog_otc_rate_deal, null);
        Dialog dialog = new Dialog(requireContext(), R.style.Totalcoin_Dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setWidthWithMargin(dialog, 32);

        // The order matters. bindViews reads section for the title, and the block click needs
        // userId and presenter. So the arguments are read first, and the presenter exists before
        // any click can reach it.
        readArguments();
        bindViews(v);
        initPresenter();

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press also closes the host when asked to. The button paths handle this through
        // clearResults.
        if (needToFinish) {
            requireActivity().finish();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        coinApi = null;
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        // While a request runs, the progress bar replaces the action buttons, so no second rating
        // or block can start. Passing false brings the buttons back.
        progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        actionsLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearResults() {
        // Serves both as the presenter's result callback and as the exit after a rating is picked,
        // so both paths share the finish behaviour.
        dismiss();
        if (needToFinish) {
            requireActivity().finish();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Every error kind ends up as a toast. An error code is mapped to a localized message, a
        // plain message is shown as it is, and a maintenance time is formatted as a time of day
        // inside error_server_maintenance. The last handler is passed as null.
        RestErrorHandler.handle(
                throwable,
                code -> showErrorMessage(code),
                message -> setTitle(message),
                time -> showMaintenanceError(time),
                null
        );
    }

    private void showErrorMessage(Integer errorCode) throws Exception {
        setTitle(LocaleHelper.getErrorMessage(requireContext(), errorCode.intValue()));
    }

    private void showMaintenanceError(Long time) throws Exception {
        String message = getString(UiResources.StringIds.error_server_maintenance, Formatters.formatTimeOfDay(requireContext(), time.longValue()));
        setTitle(message);
    }

    private void readArguments() {
        section = BundleUtils.getRequiredString(getArguments(), EXTRA_OTC_SECTION);
        dealId = BundleUtils.getRequiredString(getArguments(), EXTRA_OTC_DEAL_ID);
        userId = BundleUtils.getRequiredString(getArguments(), EXTRA_OTC_USER_ID);
        // The review is read as optional, so previousReview may be null when it is passed to
        // ReviewEditActivity.
        previousReview = BundleUtils.getOptionalString(getArguments(), EXTRA_OTC_PREVIOUS_REVIEW);
        needToFinish = BundleUtils.getBoolean(getArguments(), EXTRA_OTC_NEED_TO_FINISH_ACTIVITY);
    }

    private void bindViews(View v) {
        progressBar = v.findViewById(R.id.progress_bar);
        actionsLayout = v.findViewById(R.id.rate_actions_layout);

        TextView view = v.findViewById(R.id.rate_plus_text_view);
        view.setOnClickListener(v1 -> onPositiveClick(v1));
        applyIcon(view, R.drawable.ic_positive_rate_vector);

        view = v.findViewById(R.id.rate_minus_text_view);
        view.setOnClickListener(v1 -> onNegativeClick(v1));
        applyIcon(view, R.drawable.ic_negative_rate_vector);

        view = v.findViewById(R.id.rate_neutral_text_view);
        view.setOnClickListener(v1 -> onNeutralClick(v1));
        applyIcon(view, R.drawable.ic_neutral_rate_vector);

        view = v.findViewById(R.id.block_text_view);
        view.setOnClickListener(v1 -> onBlockClick(v1));
        applyIcon(view, R.drawable.ic_block_user_vector);

        TextView title = v.findViewById(R.id.rate_message_title_text_view);
        title.setText(section.equals(SECTION_BUY) ? R.string.otc_rate_seller : R.string.otc_rate_buyer);
    }

    private void onPositiveClick(View v) {
        openReview(+1);
    }

    private void onNegativeClick(View v) {
        openReview(0);
    }

    private void onNeutralClick(View v) {
        openReview(-1);
    }

    private void onBlockClick(View v) {
        presenter.search(userId);
    }

    private void initPresenter() {
        SchedulerProvider storage = FeatureProvider.getFeature(requireContext(), AppComponent.class).getStorage();
        presenter = new DocumentPresenter(coinApi, storage);
        presenter.attachView(this);
    }

    /**
     * The host activity must implement ToastView. Otherwise the cast throws ClassCastException the
     * first time a message is shown.
     */
    private void setTitle(CharSequence text) {
        ((ToastView) requireActivity()).showToast(text);
    }

    private void applyIcon(TextView view, int iconResId) {
        ViewHelper.setDrawableLeft(view, iconResId, R.color.transparent);
    }

    private void openReview(int reputation) {
        // The review screen starts first. Then clearResults dismisses the dialog and, if
        // requested, finishes the host activity.
        ReviewEditActivity.start(requireContext(), dealId, section, previousReview, reputation);
        clearResults();
    }
}
