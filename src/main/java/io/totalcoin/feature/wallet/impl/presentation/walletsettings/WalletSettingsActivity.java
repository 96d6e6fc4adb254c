/*
 * Shows the user's wallets in a list they can reorder by long-press dragging, and saves each new
 * order through the view model. onInitViews builds two Retrofit APIs, a repository and the view
 * model. onCreate then inflates the layout, wires the toolbar and pull-to-refresh, sets up the
 * adapter with drag support, observes loading, error and wallet data, and starts the first load.
 * Wallet lists from the view model are wrapped as adapter items and applied with a diff. Drag
 * moves rearrange the adapter's own items and push the resulting order back to the view model.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletSettingsApi;
import io.totalcoin.feature.wallet.impl.databinding.WalletSettingsBinding;
import io.totalcoin.feature.wallet.impl.repository.WalletSettingsRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.walletsettings.adapter.WalletSettingsAdapter;
import io.totalcoin.feature.wallet.impl.presentation.walletsettings.drag.ItemMoveCallback;
import io.totalcoin.feature.wallet.impl.presentation.walletsettings.drag.ItemMoveListener;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.Transformer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WalletSettingsActivity extends BaseScreenActivity implements ItemMoveListener {
    private WalletSettingsBinding binding;

    private RendererAdapter adapter;
    private RenderableItemDiffCallback listUpdater;
    private WalletSettingsViewModel viewModel;

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(requireNonNull(context), WalletSettingsActivity.class));
    }

    /**
     * The steps run in this order because observeViewModel and loadWallets use viewModel, which
     * onInitViews must have assigned beforehand. submitList also needs the adapter made in
     * setupRecyclerView before any wallet list arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WalletSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupListeners();
        setupRecyclerView();
        observeViewModel();

        // Triggers the first fetch of the saved order and the wallets; later fetches come from
        // pull-to-refresh.
        viewModel.loadWallets();
    }

    /**
     * ItemMoveCallback calls this as a dragged row passes other rows, so the order is rebuilt and
     * saved on each step of a drag rather than once at its end.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between by one. Moving 0 to 2 in [A, B, C] gives [B,
        // A, C] and then [B, C, A]. Moving 2 to 0 runs the second loop, giving [A, C, B] and then
        // [C, A, B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adapter.getItems(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adapter.getItems(), i, i - 1);
            }
        }

        // Reports only the single move to the RecyclerView; the backing items were already
        // reordered above, so the view and the data stay in step.
        adapter.notifyItemMoved(fromPosition, toPosition);

        // Rebuilds the full wallet sequence in its new displayed order; every item is cast to
        // WalletItem, the only renderer registered in setupRecyclerView.
        List<Wallet> wallets = new ArrayList<>();
        for (RenderableItem item : adapter.getItems()) {
            WalletSettingsAdapter.WalletItem wallet = (WalletSettingsAdapter.WalletItem) item;

            if (wallet != null) {
                wallets.add(wallet.getWallet());
            }
        }

        // Sends the whole order, not just the moved pair, so the view model reassigns every
        // position from the list indexes.
        viewModel.saveOrder(wallets);
    }

    /**
     * Builds this screen's objects. Both APIs share the network feature's Gson converter and user
     * HTTP client but point at separate base URLs, and the repository and factory share one
     * scheduler provider.
     */
    @Override
    protected void onInitViews() {
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory converterFactory = GsonConverterFactory.create(networkComponent.getGson());

        WalletApi walletApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        .create(WalletApi.class);

        WalletSettingsApi walletSettingsApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getWalletSettingsUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        .create(WalletSettingsApi.class);

        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();

        WalletSettingsRepositoryImpl repository = new WalletSettingsRepositoryImpl(walletApi,
                walletSettingsApi,
                getSettings(),
                networkComponent.getRequestRepeater(),
                schedulers
        );

        WalletSettingsViewModelFactory factory = new WalletSettingsViewModelFactory(repository, schedulers);

        // ViewModelProviders keeps the view model across configuration changes, so on recreation
        // the stored instance is returned and the factory is not called again.
        viewModel = ViewModelProviders.of(this, factory).get(WalletSettingsViewModel.class);
    }

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // A pull-to-refresh reloads the saved order and the wallets exactly as the initial load
        // does.
        binding.swipeRefresh.setOnRefreshListener(this::onRefresh);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onRefresh() {
        viewModel.loadWallets();
    }

    private void setupRecyclerView() {
        // One diff callback is created here and reused for every list submission.
        listUpdater = new RenderableItemDiffCallback();
        adapter = new RendererAdapter();
        adapter.registerRenderer(new WalletSettingsAdapter(this));

        binding.walletsList.setAdapter(adapter);
        ViewUtils.disableItemAnimations(binding.walletsList);

        ItemMoveCallback callback = new ItemMoveCallback(this);
        // Attaching the helper routes long-press drags through ItemMoveCallback back to onItemMove
        // on this activity.
        new ItemTouchHelper(callback).attachToRecyclerView(binding.walletsList);
    }

    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setRefreshing);
        viewModel.getErrors().observe(this, this::onError);
        viewModel.getWallets().observe(this, this::submitList);
    }

    private void setRefreshing(boolean refreshing) {
        binding.swipeRefresh.setRefreshing(refreshing);
    }

    /**
     * Each wallet is wrapped in a new WalletItem, and the diff callback works out which rows
     * changed. The cast to Transformer picks the functional type that mapList expects.
     */
    private void submitList(@NonNull List<Wallet> wallets) {
        wallets = requireNonNull(wallets);
        List<WalletSettingsAdapter.WalletItem> items =
                CollectionUtils.mapList(wallets, (Transformer<Wallet, WalletSettingsAdapter.WalletItem>) WalletSettingsAdapter.WalletItem::new);
        adapter.setItemsWithDiff(items, listUpdater);
    }
}
