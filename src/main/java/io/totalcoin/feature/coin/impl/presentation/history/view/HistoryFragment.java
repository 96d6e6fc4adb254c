/*
 * Hosts the order history list for one coin and builds its dependencies by hand. newInstance
 * stores the coin code and name in arguments; onFragmentAttached reads them back, builds a
 * Retrofit API with an OrderItem-aware Gson, wraps it in a repository, creates the presenter,
 * attaches this view and sets the currency. After that, onViewCreated binds views, onStart
 * subscribes to the order stream and onStop clears subscriptions. Loads start when the fragment
 * becomes visible, when its view is created while already visible, and on swipe-to-refresh.
 * Tapping an order opens its detail sheet.
 */
package io.totalcoin.feature.coin.impl.presentation.history.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import io.totalcoin.feature.coin.impl.R;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.feature.coin.impl.presentation.history.HistoryContract;
import io.totalcoin.feature.coin.impl.presentation.history.presenter.HistoryPresenterImpl;
import io.totalcoin.feature.coin.impl.presentation.history.view.adapter.OrderListAdapter;
import io.totalcoin.feature.coin.impl.presentation.history.view.adapter.OrderListItem;
import io.totalcoin.feature.coin.impl.presentation.order.detail.OrderDetailFragment;
import io.totalcoin.feature.coin.impl.asset.AssetHistoryRepository;
import io.totalcoin.feature.coin.impl.asset.AssetHistoryRepositoryImpl;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.util.BundleUtils;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HistoryFragment extends BaseFragment implements HistoryContract.HistoryView {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    private HistoryContract.HistoryPresenter presenter;
    private OrderListAdapter adapter;
    private String cryptoCode;
    private String cryptoName;
    private View emptyView;

    public static HistoryFragment newInstance(String coinCode, String coinName) {

        Bundle args = new Bundle();
        HistoryFragment fragment = new HistoryFragment();

        // These keys must match the ones read in onFragmentAttached, which requires both values.
        args.putString("EXTRA_CRYPTO_CODE", coinCode);
        args.putString("EXTRA_CRYPTO_NAME", coinName);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_asset_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Relies on onFragmentAttached having already created the presenter; loads here only if
        // the fragment is already marked visible, since setUserVisibleHint handles becoming
        // visible later.
        if (getUserVisibleHint()) {
            presenter.loadHistory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes to the order stream on each start; onStop clears it, so the stopped fragment
        // gets no items.
        presenter.hideLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onFragmentAttached has created the presenter,
        // hence the null check.
        if (isVisibleToUser && presenter != null) {
            presenter.loadHistory();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter clears all subscriptions here whatever isRemoving returns, including a
        // running load, whose doFinally then turns the refresh indicator off.
        presenter.setLoading(isRemoving());
    }

    @Override
    public void setRefreshing(boolean refresh) {
        swipeRefresh.setRefreshing(refresh);
    }

    @Override
    public void showItems(List<OrderListItem> items) {
        adapter.setItems(items);

        // An empty list hides the list and shows the empty view; any item reverses that.
        recyclerView.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFragmentAttached() {
        cryptoCode = BundleUtils.getRequiredString(getArguments(), "EXTRA_CRYPTO_CODE");
        cryptoName = BundleUtils.getRequiredString(getArguments(), "EXTRA_CRYPTO_NAME");

        AppComponent appComponent = FeatureProvider.getFeature(requireContext(), AppComponent.class);
        CoinRepository coinRepository = FeatureProvider.getFeature(requireContext(), CoinRepository.class);

        NetworkComponent networkComponent = FeatureProvider.getFeature(requireContext(), NetworkComponent.class);
        // Builds on the shared Gson so its settings carry over, adding a deserializer for
        // OrderItem.
        Gson gson = networkComponent.getGson().newBuilder().registerTypeAdapter(OrderItem.class, new OrderItem.Deserializer()).create();
        // API calls go to the account base URL through the user HTTP client, with Gson bodies and
        // RxJava2 return types.
        CoinBrokerApi coinBrokerApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAccountUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CoinBrokerApi.class);
        AssetHistoryRepository assetHistoryRepository = new AssetHistoryRepositoryImpl(
                coinBrokerApi,
                networkComponent.getRequestRepeater(),
                coinRepository.getCoinSocket(),
                appComponent.getStorage());
        presenter = new HistoryPresenterImpl(assetHistoryRepository, appComponent.getStorage());

        presenter.attachView(this);
        // The coin code becomes the presenter's currency, used both for requests and for building
        // list items.
        presenter.setCurrency(cryptoCode);
    }

    private void bindViews(View view) {
        adapter = new OrderListAdapter(new ItemClickListener());
        recyclerView = view.findViewById(R.id.asset_history_recycle_view);
        recyclerView.setAdapter(adapter);
        // The list and the empty view both start hidden until the first showItems decides which
        // one appears.
        recyclerView.setVisibility(View.INVISIBLE);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        emptyView = view.findViewById(R.id.empty_history_view);
        emptyView.setVisibility(View.GONE);
    }

    private void onRefresh() {
        presenter.loadHistory();
    }

    private class ItemClickListener extends DebouncedItemClickListener<OrderItem> {

        @Override
        public void onItemClickDebounced(OrderItem item, int position) {
            OrderDetailFragment.show(requireActivity(), item, cryptoCode, cryptoName);
        }
    }
}
