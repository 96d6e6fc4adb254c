/*
 * Shows one order's details in a bottom sheet and lets the user repeat that order. show adds the
 * sheet only when none with the same tag is present, passing the order, coin code and coin name as
 * arguments; onContentViewCreated reads them back and fills the views. Filling stops early for
 * statuses other than 20, 30 and 40, leaving the type, amount, total, transaction and status views
 * unfilled. The repeat button opens the investment screen with the order's type and amount.
 */
package io.totalcoin.feature.coin.impl.presentation.order.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.coin.impl.R;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.feature.coin.impl.presentation.investment.view.InvestmentActivity;
import io.totalcoin.lib.core.base.data.pojo.OrderType;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.Formatters;

public class OrderDetailFragment extends BaseBottomSheetDialogFragment {

    private static final String TAG = OrderDetailFragment.class.getSimpleName();

    private OrderItem orderItem;
    private String cryptoCode;
    private String cryptoName;

    public static void show(@NonNull FragmentActivity activity,
                            @NonNull OrderItem orderItem,
                            @NonNull String coinCode,
                            @NonNull String coinName) {
        // The tag check keeps repeated taps from stacking several sheets; commitAllowingStateLoss
        // avoids the exception a commit raises after the activity's state is saved, at the cost
        // that the transaction can be lost on restore.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_ORDER", orderItem);
            args.putString("EXTRA_CRYPTO_CODE", coinCode);
            args.putString("EXTRA_CRYPTO_NAME", coinName);
            OrderDetailFragment dialog = new OrderDetailFragment();
            dialog.setArguments(args);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(dialog, TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void onContentViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadArguments();

        expandSheet(view);
    }

    private void loadArguments() {
        orderItem = (OrderItem) BundleUtils.getRequiredParcelable(getArguments(), "EXTRA_ORDER");
        cryptoCode = BundleUtils.getRequiredString(getArguments(), "EXTRA_CRYPTO_CODE");
        cryptoName = BundleUtils.getRequiredString(getArguments(), "EXTRA_CRYPTO_NAME");
    }

    private void expandSheet(View view) {
        TextView titleTextView = view.findViewById(R.id.title_text_view);
        ImageView statusImageView = view.findViewById(R.id.status_image_view);
        TextView typeTextView = view.findViewById(R.id.type_text_view);
        TextView amountTextView = view.findViewById(R.id.amount_text_view);
        TextView totalTextView = view.findViewById(R.id.total_text_view);
        TextView transactionTextView = view.findViewById(R.id.transaction_id_text_view);
        View repeat = view.findViewById(R.id.repeat_button);

        // The click handler and title are set before the status check, so they stay in place even
        // when the method returns early for an unknown status.
        repeat.setOnClickListener(this::bindTitleView);

        titleTextView.setText(Formatters.formatDayMonthTime(orderItem.getCreatedAt()));

        // Order status: 20 = rejected, 30 = completed, 40 = pending; other statuses are not shown
        @ColorRes int colorRes;
        // Starts at 0 only to be definitely assigned; each case that reaches the views below sets
        // it.
        @DrawableRes int drawableRes = 0;
        switch (orderItem.getOrderStatus()) {
            case 20:
                colorRes = R.color.order_status_rejected;
                drawableRes = R.drawable.ic_order_rejected;
                break;
            case 30:
                colorRes = R.color.order_status_completed;
                drawableRes = R.drawable.vector_order_completed;
                break;
            case 40:
                colorRes = R.color.order_status_pending;
                drawableRes = R.drawable.ic_order_pending;
                break;
            default:
                return;
        }

        // Order type 2 is a buy order
        String type;
        // Status is checked first, so a rejected order reads as canceled whatever its type; any
        // type other than 2 reads as sold.
        if (orderItem.getOrderStatus() == 20) {
            type = getString(R.string.order_type_canceled);
        } else if (orderItem.getOrderType() == 2) {
            type = getString(R.string.order_type_bought);
        } else {
            type = getString(R.string.order_type_sold);
        }

        typeTextView.setText(type);
        typeTextView.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
        amountTextView.setText(
                Formatters.formatAmount(orderItem.getAmount(), cryptoCode));
        // The total is formatted with the default crypto code from resources, not with the coin
        // code used for the amount.
        totalTextView.setText(
                Formatters.formatAmount(orderItem.getTotal(),
                        getString(R.string.investment_default_crypto_code)));
        transactionTextView.setText(orderItem.getClientOrderNumber());
        statusImageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), drawableRes));
    }

    private void bindTitleView(View v) {
        // Orders whose type is not in OrderType.types cannot be repeated, and the click
        // is ignored.
        if (OrderType.types.contains(orderItem.getOrderType())) {
            // Starts the investment screen for a result with request code 15, prefilled with the
            // coin code and name plus the order's type and amount.
            startActivityForResult(InvestmentActivity.newIntent(requireContext(),
                    cryptoCode,
                    cryptoName,
                    orderItem.getOrderType(),
                    orderItem.getAmount()), 15);
        }
    }
}
