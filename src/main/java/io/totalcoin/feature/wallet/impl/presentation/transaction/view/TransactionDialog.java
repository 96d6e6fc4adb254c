/*
 * Shows one wallet history transaction in a bottom sheet and wires it to a
 * TransactionPresenterImpl. show() adds the sheet only when none is present under its tag.
 * onSheetCreated reads the arguments and builds the wallet API, repository and presenter;
 * onContentViewCreated then sets the title and fills every field from the transaction, starting a
 * status load only when the transaction has a blockchain number. onStart and onStop subscribe to
 * and release confirmation updates, which arrive in showConfirmations, while setLoading toggles
 * the progress bar around the status request.
 */
package io.totalcoin.feature.wallet.impl.presentation.transaction.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.transaction.TransactionRepositoryImpl;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.models.TransactionStatus;
import io.totalcoin.feature.wallet.impl.presentation.send.address.view.SendCoinViaAddressActivity;
import io.totalcoin.feature.wallet.impl.presentation.transaction.TransactionContract;
import io.totalcoin.feature.wallet.impl.presentation.transaction.presenter.TransactionPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.Formatters;

import java.util.Calendar;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransactionDialog extends BaseBottomSheetDialogFragment implements TransactionContract.View {
    /**
     * Argument keys written by newInstance; onSheetCreated reads all three back as required
     * values.
     */
    private static final String EXTRA_CRYPTO_NAME = "EXTRA_CRYPTO_NAME";
    private static final String EXTRA_CRYPTO_CODE = "EXTRA_CRYPTO_CODE";
    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    private String cryptoCode;
    private String cryptoName;
    private HistoryTransaction transaction;
    private UrlProducer apiConfig;

    private TransactionContract.Presenter presenter;

    /**
     * These views are found in expandSheet, so showConfirmations and setLoading can only work
     * after the content view has been bound.
     */
    private TextView confirmTextView;
    private TextView confirmText;
    private ProgressBar progressBar;

    public static void show(FragmentActivity activity, HistoryTransaction transaction, String cryptoCode, String cryptoName) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Looks up an existing sheet by tag so that a second call adds nothing while one is
        // already present.
        TransactionDialog oldFrag = (TransactionDialog) fm.findFragmentByTag("TransactionDialog");
        if (oldFrag == null) {
            TransactionDialog frag = TransactionDialog.newInstance(transaction, cryptoCode, cryptoName);
            // commit() is asynchronous, so the tag lookup only finds this sheet once the
            // transaction has been executed.
            fm.beginTransaction()
                .add(frag, "TransactionDialog")
                .commit();
        }
    }

    /**
     * Packs the transaction as a Parcelable plus the crypto code and name into arguments, which
     * the fragment system keeps when it recreates the fragment.
     */
    private static TransactionDialog newInstance(HistoryTransaction transaction, String cryptoCode, String cryptoName) {
        final TransactionDialog frag = new TransactionDialog();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRANSACTION, transaction);
        args.putString(EXTRA_CRYPTO_CODE, cryptoCode);
        args.putString(EXTRA_CRYPTO_NAME, cryptoName);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the confirmation subscription each time the sheet starts; it relies on the
        // presenter built in onSheetCreated.
        presenter.hideLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Subscriptions are dropped on every stop; isRemoving() is true only while the sheet is
        // being removed, so only then is repository state cleared, and a plain stop followed by
        // onStart resubscribes.
        presenter.setLoading(isRemoving());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the URL producer reference once the sheet leaves its activity.
        apiConfig = null;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // INVISIBLE rather than GONE keeps the progress bar's layout space, so showing it does not
        // shift neighbouring views.
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showConfirmations(BlockchainTransaction transactions) {
        // The count is turned into text with String.valueOf, and both confirmation views are made
        // visible, which also undoes the GONE that expandSheet sets for transactions without a
        // number.
        confirmTextView.setText(String.valueOf(transactions.getConfirmations()));
        confirmTextView.setVisibility(View.VISIBLE);
        confirmText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSheetCreated() {
        // Each argument is read as required because newInstance always stores all three.
        cryptoCode = BundleUtils.getRequiredString(getArguments(), EXTRA_CRYPTO_CODE);
        cryptoName = BundleUtils.getRequiredString(getArguments(), EXTRA_CRYPTO_NAME);
        transaction = BundleUtils.getRequiredParcelable(getArguments(), EXTRA_TRANSACTION);

        // The scheduler provider, network component and coin repository come from the feature
        // registry through the context, so the sheet must already be attached here.
        SchedulerProvider schedulerProvider = FeatureProvider.getFeature(requireContext(), AppComponent.class).getStorage();
        NetworkComponent networkComponent = FeatureProvider.getFeature(requireContext(), NetworkComponent.class);
        CoinRepository coinRepository = FeatureProvider.getFeature(requireContext(), CoinRepository.class);

        apiConfig = networkComponent.getUrlProducer();
        // A dedicated Retrofit instance targets the wallet base URL with the user HTTP client and
        // the shared Gson; the RxJava2 adapter lets WalletApi methods return Rx types.
        WalletApi api = new Retrofit.Builder()
                .baseUrl(apiConfig.getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(networkComponent.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        // The repository combines the REST API with the coin socket, the network request repeater
        // and the schedulers.
        TransactionRepositoryImpl repository = new TransactionRepositoryImpl(api,
                coinRepository.getCoinSocket(),
                networkComponent.getRequestRepeater(),
                schedulerProvider);

        // attachView and setTransaction must run here, before expandSheet can call loadStatus.
        presenter = new TransactionPresenterImpl(repository, schedulerProvider);
        presenter.attachView(this);
        presenter.setTransaction(transaction);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_transaction;
    }

    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {
        bindDate();
        expandSheet(view);
    }

    private void expandSheet(View page) {
        TextView statusTextView = page.findViewById(R.id.status_text_view);
        TextView sentTextView = page.findViewById(R.id.transaction_sent_text_view);
        TextView sentAddressTextView = page.findViewById(R.id.transaction_sent_address_text_view);
        TextView cryptoAmountTextView = page.findViewById(R.id.transaction_crypto_amount_text_view);
        TextView cryptoCommissionTextView = page.findViewById(R.id.transaction_crypto_commission_text_view);
        TextView transactionIdText = page.findViewById(R.id.transaction_id_text);
        TextView transactionIdTextView = page.findViewById(R.id.transaction_id_text_view);
        Button repeatButton = page.findViewById(R.id.repeat_transaction_button);
        confirmText = page.findViewById(R.id.transaction_confirm_text);
        confirmTextView = page.findViewById(R.id.transaction_confirm_text_view);
        progressBar = page.findViewById(R.id.progress_bar);

        // The order status code maps to a TransactionStatus, which sets the status label, its
        // colour and whether the repeat button can appear.
        TransactionStatus status = TransactionStatus.fromCode(transaction.getOrderStatus());
        boolean isCompleted = status == TransactionStatus.COMPLETED;
        // Sent means the wallet address differs from the destination: with address A and toAddress
        // B the transaction is outgoing and shows B, while with toAddress A it is incoming and
        // shows fromAddress.
        boolean isSent = !transaction.getAddress().equals(transaction.getToAddress());

        if (isSent) {
            sentTextView.setText(R.string.transaction_sent_to_text);
            sentAddressTextView.setText(transaction.getToAddress());
        } else {
            sentTextView.setText(R.string.transaction_received_from_text);
            sentAddressTextView.setText(transaction.getFromAddress());
        }

        cryptoAmountTextView.setText(NumberFormatter.formatCoin(transaction.getTotal(), cryptoCode));
        // A zero fee shows the no-commission text; otherwise the formatted fee is inserted into
        // the fee mask.
        cryptoCommissionTextView.setText(ComparableDecimal.isZero(transaction.getFee())
                ? getString(R.string.transaction_no_commission)
                : getString(R.string.transaction_fee_mask, NumberFormatter.formatCoin(transaction.getFee(), cryptoCode))
        );

        // An empty transaction number means there is no blockchain id: rejected orders read as
        // canceled and all others as within the system, the id and confirmation views are hidden,
        // and no status is loaded.
        if (transaction.getTransactionNumber().isEmpty()) {
            if (status == TransactionStatus.REJECTED) {
                transactionIdText.setText(R.string.transaction_canceled);
            } else {
                transactionIdText.setText(R.string.transaction_within_system);
            }
            transactionIdTextView.setVisibility(View.GONE);
            confirmTextView.setVisibility(View.GONE);
            confirmText.setVisibility(View.GONE);
        } else {
            transactionIdTextView.setVisibility(View.VISIBLE);
            transactionIdTextView.setText(transaction.getTransactionNumber());
            // The confirmation count starts blank and is filled when showConfirmations receives an
            // update.
            confirmTextView.setText("");
            confirmTextView.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.VISIBLE);

            // Relies on attachView and setTransaction from onSheetCreated; the progress bar shows
            // while the request runs.
            presenter.loadStatus(cryptoCode);
        }

        // The default colour comes from the status; the completed-received branch below overrides
        // it with green, so this line must come first.
        statusTextView.setTextColor(ContextCompat.getColor(requireContext(), status.getColorRes()));
        repeatButton.setOnClickListener(this::bindTitleView);

        // Order type 35 is an exchange; it can't be repeated from here
        boolean isRepeatButtonVisible = isCompleted && isSent && transaction.getOrderType() != 35;
        repeatButton.setVisibility(isRepeatButtonVisible ? View.VISIBLE : View.GONE);
        // The status text and the repeat button are exclusive, so the status label is hidden
        // whenever the button shows.
        statusTextView.setVisibility(isRepeatButtonVisible ? View.GONE : View.VISIBLE);

        // Completed outgoing orders that are not exchanges get no status text here because their
        // label is hidden behind the repeat button; completed outgoing exchanges read as sent.
        if (isCompleted && isSent) {
            if (transaction.getOrderType() == 35) {
                statusTextView.setText(R.string.transaction_status_sent);
            }
        } else if (isCompleted) {
            statusTextView.setText(R.string.transaction_status_received);
            // Overrides the status colour set above.
            statusTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.corp_green));
        } else {
            statusTextView.setText(status.getLabelRes());
        }

        // For exchanges, the status text chosen above is combined with the exchange label through
        // the mask; for example, a completed outgoing exchange becomes the mask filled with the
        // sent text and the exchange text.
        if (transaction.getOrderType() == 35) {
            String curr = statusTextView.getText().toString();
            String commonCurr = getString(R.string.transaction_status_exchange);
            statusTextView.setText(getString(R.string.transaction_status_exchange_mask, curr, commonCurr));
        }

        // Tapping the address or the transaction id copies the text currently shown in that view
        // and shows a copied toast.
        sentAddressTextView.setOnClickListener(v -> copyAddress(sentAddressTextView, v));
        transactionIdTextView.setOnClickListener(v -> copyTransactionId(transactionIdTextView, v));
    }

    private void bindTitleView(View view) {
        // Opens the send screen prefilled with this coin, both addresses and the transaction
        // amount, not the total shown in the sheet.
        startActivity(SendCoinViaAddressActivity.createIntent(requireContext(), cryptoCode, cryptoName, transaction.getFromAddress(), transaction.getToAddress(), transaction.getAmount()));
    }

    private void copyAddress(TextView textView, View view) {
        ClipboardUtils.copyToClipboard(requireContext(), textView.getText());
        showToast(R.string.common_copied);
    }

    private void copyTransactionId(TextView textView, View view) {
        ClipboardUtils.copyToClipboard(requireContext(), textView.getText());
        showToast(R.string.common_copied);
    }

    private void bindDate() {

        // createdAt is read as epoch milliseconds into a Calendar in the default time zone, and
        // the formatted full date becomes the sheet title.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(transaction.getCreatedAt());
        showTitle(Formatters.formatFullDate(requireContext(), calendar));
    }
}
