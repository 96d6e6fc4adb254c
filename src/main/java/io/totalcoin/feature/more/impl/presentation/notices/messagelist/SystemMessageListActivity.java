/*
 * Shows the paged list of system messages grouped under day headers, and opens a message when it
 * is tapped. onInitViews wires the notices API, NoticesRepositoryImpl and the list view model;
 * onCreate then sets up the toolbar, pull-to-refresh, the recycler and observers for loading,
 * error and message LiveData. Every onStart and every pull-to-refresh calls reset, which reloads
 * from the first page, while a scroll listener asks for further pages near the end. Each emitted
 * message list is rebuilt into header and notice items and handed to the adapter with a diff.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist;

import static io.totalcoin.lib.core.base.di.FeatureProvider.getFeature;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.totalcoin.feature.more.impl.binding.SystemMessageListBinding;
import io.totalcoin.feature.more.impl.data.MoreCoinNoticesApi;
import io.totalcoin.feature.more.impl.notices.NoticesRepositoryImpl;
import io.totalcoin.feature.more.impl.presentation.notices.message.SystemMessageActivity;
import io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter.DateNoticeAdapter;
import io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter.ReadNoticeAdapter;
import io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter.UnreadNoticeAdapter;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SystemMessageListActivity extends BaseScreenActivity {

    private SystemMessageListBinding binding;
    private SystemMessageListViewModel viewModel;
    /**
     * Holds three renderers, one for each item type that showMessages builds.
     */
    private RendererAdapter adapter;
    // Diff callback
    private RenderableItemDiffCallback diffHelper;

    public static void start(Context context) {
        context.startActivity(new Intent(requireNonNull(context), SystemMessageListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SystemMessageListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindListeners();
        setupRecyclerView();
        // observeViewModel dereferences viewModel, so onInitViews must have assigned it before
        // this call.
        observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Jumps to the top because reset refetches from the first page; the child count check
        // skips an empty list.
        if (binding.messageList.getChildCount() > 0) {
            binding.messageList.scrollToPosition(0);
        }

        // Reloading on every start fetches the list afresh, for example after coming back from an
        // opened message.
        viewModel.reset();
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

        NoticesRepositoryImpl repository = new NoticesRepositoryImpl(api,
                networkComponent.getRequestRepeater(),
                appComponent.getStorage());
        SystemMessageListViewModelFactory factory = new SystemMessageListViewModelFactory(repository, appComponent.getStorage());
        viewModel = ViewModelProviders.of(this, factory).get(SystemMessageListViewModel.class);
    }

    private void bindListeners() {
        binding.toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
        // Pull-to-refresh reuses reset; the spinner is turned off through the loading LiveData
        // observed in showRefreshing.
        binding.swipeRefreshLayout.setOnRefreshListener(this::reload);
    }

    private void onNavigateBack(View v) {
        onBackPressed();
    }

    private void reload() {
        viewModel.reset();
    }


    private void setupRecyclerView() {
        adapter = new RendererAdapter();
        adapter.registerRenderer(new DateNoticeAdapter(this));
        adapter.registerRenderer(new ReadNoticeAdapter(this, this::openMessage));
        // Read and unread notices both open the same detail screen.
        adapter.registerRenderer(new UnreadNoticeAdapter(this, this::openMessage));
        binding.messageList.setAdapter(adapter);
        diffHelper = new RenderableItemDiffCallback();

        // Requests the next page once the list stops close to its end
        binding.messageList.addOnScrollListener(new RecyclerView.OnScrollListener()  {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only once scrolling stops, so a single fling leads to at most one
                // page request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int totalItemCount = layoutManager.getItemCount();
                    // This stays 0 for layout managers that are not linear, so the check then
                    // passes only while the list holds 10 items or fewer.
                    int lastVisibleItemPosition = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    // Example: with 50 items and last visible position 40, 40 + 10 >= 50 is true
                    // and a page is requested; at position 39 it is 49 and nothing happens.
                    boolean shouldLoadMoreItems = lastVisibleItemPosition + 10 >= totalItemCount;

                    // hasMorePages stops requests once every page has been fetched, and
                    // loadNextPage itself ignores repeats while a page is still pending.
                    if (shouldLoadMoreItems && SystemMessageListActivity.this.viewModel.hasMorePages()) {
                        SystemMessageListActivity.this.viewModel.loadNextPage();
                    }
                }
            }
        });
    }

    private void showRefreshing(boolean refreshing) {
        binding.swipeRefreshLayout.setRefreshing(refreshing);
    }

    private void observeViewModel() {
        // Loading state drives the swipe-refresh spinner, and errors go to the inherited onError
        // handler.
        viewModel.getLoading().observe(this, this::showRefreshing);
        viewModel.getErrors().observe(this, this::onError);
        viewModel.getMessages().observe(this, this::showMessages);
    }

    private void showMessages(List<SystemMessage> systemMessages) {
        requireNonNull(systemMessages);
        // Raw list because it mixes DateItem, UnreadNoticeItem and ReadNoticeItem entries.
        List items = new ArrayList<>();
        // lastDate holds the day of the latest header, and a new header goes in whenever a message
        // falls on another day. For example, messages on days 64, 64 and 63 of one year give
        // header, item, item, header, item. The year is compared as well, because the same day of
        // year comes back every year.
        DateTime lastDate = null;
        for (SystemMessage message : systemMessages) {
            if (lastDate == null) {
                lastDate = message.getDate();
                items.add(new DateNoticeAdapter.DateItem(lastDate.getMillis()));
            } else if (lastDate.getDayOfYear() != message.getDate().getDayOfYear()
                    || lastDate.getYear() != message.getDate().getYear()) {
                lastDate = message.getDate();
                items.add(new DateNoticeAdapter.DateItem(lastDate.getMillis()));
            }

            // Only the status "NEW" picks the unread renderer; every other status is shown as
            // read.
            if (message.getStatus().equals("NEW")) {
                items.add(new UnreadNoticeAdapter.UnreadNoticeItem(message));
            } else {
                items.add(new ReadNoticeAdapter.ReadNoticeItem(message));
            }
        }
        adapter.setItemsWithDiff(items, diffHelper);

        // An empty result hides the list and shows the empty-list text instead.
        binding.messageList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        binding.emptyListTextView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openMessage(SystemMessage msg) {
        requireNonNull(msg);
        // The whole message is handed over, and the detail screen marks it read if it is still
        // new.
        SystemMessageActivity.start(this, msg);
    }


}
