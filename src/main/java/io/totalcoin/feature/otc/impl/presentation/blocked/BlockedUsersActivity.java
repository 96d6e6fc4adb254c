/*
 * Lists blocked OTC users and lets each one be unblocked. onInitViews builds the network API, the
 * repository and the view model by hand from the app and network components. onCreate then
 * inflates the layout, wires the toolbar, refresh gesture and adapter, subscribes to the view
 * model and starts the first load. Loaded users are wrapped as renderable items and diffed into
 * the adapter, and an unblock tap on a row reaches the view model as a user id.
 */
package io.totalcoin.feature.otc.impl.presentation.blocked;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.binding.ActivityBlockedUsersBinding;
import io.totalcoin.feature.otc.impl.blockedusers.BlockedUsersRepositoryImpl;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BlockedUsersActivity extends BaseScreenActivity {

    public static void start(Context context) {
        Intent starter = new Intent(ObjectUtils.requireNonNull(context), BlockedUsersActivity.class);
        context.startActivity(starter);
    }

    private ActivityBlockedUsersBinding binding;
    private BlockedUsersViewModel viewModel;
    private RendererAdapter adapter;
    private RenderableItemDiffCallback diffCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBlockedUsersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // observeData and the load call both use viewModel, which is assigned only in onInitViews,
        // so onInitViews must have run before these lines.
        setupToolbar();
        setupAdapter();
        observeData();
        // This runs on every onCreate, including after a configuration change. ViewModelProviders
        // returns the retained view model in that case, but the list is still fetched again.
        viewModel.load();
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory converterFactory = networkComponent.getConverterFactory();

        // Requests go to the OTC base URL through the user HTTP client, with the network
        // component's converter. The RxJava2 call adapter lets OtcApi methods return RxJava 2
        // types.
        OtcApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);

        BlockedUsersRepositoryImpl repository = new BlockedUsersRepositoryImpl(
                api, appComponent.getStorage(), networkComponent.getRequestRepeater()
        );

        // The factory builds a BlockedUsersViewModel from this repository and from
        // appComponent.getStorage(), which is passed as its scheduler provider.
        viewModel = ViewModelProviders.of(this,
                new BlockedUsersViewModelFactory(repository, appComponent.getStorage())
        ).get(BlockedUsersViewModel.class);
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // A pull to refresh reloads the whole list through the same load call used at start.
        binding.swipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void refreshData() {
        viewModel.load();
    }

    private void setupAdapter() {
        diffCallback = new RenderableItemDiffCallback();
        adapter = new RendererAdapter();
        // This is the only renderer registered, and it handles rows whose view type is
        // BlockedUserItem.layoutId.
        adapter.registerRenderer(new BlockedUsersAdapter(this, this::unblockUser));
        binding.otcBlockedUsersList.setAdapter(adapter);
        ViewUtils.disableItemAnimations(binding.otcBlockedUsersList);
    }

    private void unblockUser(OtcUser user) {
        viewModel.unblockUser(user.getId());
    }

    private void showRefreshing(boolean refreshing) {
        binding.swipeRefreshLayout.setRefreshing(refreshing);
    }

    private void observeData() {
        // The loading flag drives the swipe spinner for both list loads and unblock requests.
        viewModel.getLoading().observe(this, this::showRefreshing);
        viewModel.getError().observe(this, this::onError);
        viewModel.getBlockedUsers().observe(this, this::showBlockedUsers);
    }

    private void showBlockedUsers(List<OtcUser> blockedUsers) {
        ObjectUtils.requireNonNull(blockedUsers);
        // Each user is wrapped in a BlockedUserItem, and the new list is diffed against the
        // current one with the same callback instance. An empty list hides the list view and shows
        // the empty text.
        List<RenderableItem> items = CollectionUtils.mapList(blockedUsers, BlockedUsersAdapter.BlockedUserItem::new);
        adapter.setItemsWithDiff(items, diffCallback);
        binding.otcBlockedUsersList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        binding.emptyListTextView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

}
