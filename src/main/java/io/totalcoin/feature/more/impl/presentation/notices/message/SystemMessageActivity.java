/*
 * Shows one system message passed in through the launching intent and, when its status is "NEW",
 * asks the server to mark it read. start puts the message into the intent; onCreate inflates the
 * layout, reads the message back with loadExtras and fills the views with bindViews. onInitViews
 * builds a Retrofit notices API on the notice URL with the user HTTP client and the shared Gson,
 * wraps it in a NoticeReadRepositoryImpl and gets the view model through its factory. The read
 * request runs in the background, and its result does not change the screen.
 */
package io.totalcoin.feature.more.impl.presentation.notices.message;

import static io.totalcoin.lib.core.base.di.FeatureProvider.getFeature;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;

import io.totalcoin.feature.more.impl.binding.SystemMessageBinding;
import io.totalcoin.feature.more.impl.data.MoreCoinNoticesApi;
import io.totalcoin.feature.more.impl.noticeread.NoticeReadRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.IntentUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SystemMessageActivity extends BaseScreenActivity {

    private SystemMessageBinding binding;
    private SystemMessageViewModel viewModel;
    private SystemMessage systemMessage;

    public static void start(Context context, SystemMessage systemMessage) {
        Intent intent = new Intent(requireNonNull(context), SystemMessageActivity.class);
        // This key must match the one loadExtras reads back.
        intent.putExtra("EXTRA_SYSTEM_MESSAGE", requireNonNull(systemMessage));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SystemMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // loadExtras must come before bindViews and the status check, since both dereference
        // systemMessage.
        loadExtras();
        bindViews();

        // A new message is marked as read once it has been opened
        if (systemMessage.getStatus().equals("NEW")) {
            // This relies on onInitViews having already assigned viewModel, otherwise the call
            // fails with a null pointer.
            viewModel.loadMessage(systemMessage.getGuid());
        }

    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = getFeature(this, NetworkComponent.class);
        Gson gson = networkComponent.getGson();

        MoreCoinNoticesApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getNoticeUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreCoinNoticesApi.class);

        NoticeReadRepositoryImpl repository = new NoticeReadRepositoryImpl(api,
                networkComponent.getRequestRepeater(),
                appComponent.getStorage());
        SystemMessageViewModelFactory factory = new SystemMessageViewModelFactory(repository, appComponent.getStorage());
        // ViewModelProviders ties the view model to this activity, so it survives configuration
        // changes and the factory is used only when no instance exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(SystemMessageViewModel.class);
    }

    private void bindViews() {
        binding.toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
        binding.dateTimeTextView.setText(Formatters.formatDayMonthTime(systemMessage.getDate()));
        // The category is optional; without one the category view keeps whatever text the layout
        // gives it.
        if (systemMessage.getCategory() != null) {
            binding.categoryTextView.setText(systemMessage.getCategory().getTitle());
        }
        binding.titleTextView.setText(systemMessage.getSubject());
        binding.messageTextView.setText(systemMessage.getMessage());
    }

    private void onNavigateBack(View v) {
        onBackPressed();
    }

    private void loadExtras() {
        // The cast matches the parcelable that start put in under the same key.
        systemMessage = (SystemMessage) IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_SYSTEM_MESSAGE");
    }

}
