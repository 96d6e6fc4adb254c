/*
 * Drives the history screen. hideLoading subscribes to the repository's wallet stream and requests
 * wallets. Each emission picks the wallet whose coin code matches cryptoCode, and a matching
 * wallet triggers a forced load of the first page. Pages of PAGE_SIZE transactions come from
 * obtainHistory, collect in items, and renderItems turns them into a flat row list: name header,
 * day timestamps, dividers, transactions and an optional Next row. All subscriptions share one
 * CompositeDisposable that setLoading clears, and results are observed on the main thread before
 * touching the view. attachView must run before hideLoading, because the callbacks write to view.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.totalcoin.feature.wallet.impl.wallethistory.WalletHistoryRepository;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.presentation.history.HistoryContract;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.CryptoNameAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.DividerAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.HistoryAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.NextAdapter;
import io.totalcoin.feature.wallet.impl.presentation.history.view.adapter.TimestampAdapter;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryPresenter implements HistoryContract.Presenter
{
    /**
     * Page length passed to obtainHistory; renderItems also treats a total that is a multiple of
     * it as a list that may continue.
     */
    private static final int PAGE_SIZE = 15;
    private String cryptoCode;
    private HistoryContract.View view;
    private final SchedulerProvider scheduler;
    private final WalletHistoryRepository repository;
    private final CompositeDisposable disposables;
    /**
     * Transactions gathered across pages; null until the first page arrives, which is how
     * loadHistory tells a cached list from none.
     */
    private List<HistoryTransaction> items;
    /**
     * Page index for the next loadMore; set to 1 after page 0 loads and advanced only when a page
     * loads successfully.
     */
    private int page;
    /**
     * The wallet matching cryptoCode, or null while none matches; loading and paging return early
     * while it is null.
     */
    private Wallet wallet;
    /**
     * Item count at the previous render; renderItems compares it with the new total to tell
     * whether the last fetch added anything.
     */
    private int loadedCount;

    public HistoryPresenter(
            String cryptoCode,
            WalletHistoryRepository repository,
            SchedulerProvider scheduler)
    {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.cryptoCode = ObjectUtils.requireNonNull(cryptoCode);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(HistoryContract.View view)
    {
        this.view = ObjectUtils.requireNonNull(view);
    }

    @Override
    public void hideLoading()
    {
        // Subscribed on every call, which comes from onStart; setLoading clears it in onStop, so
        // subscriptions do not pile up.
        disposables.add(repository.observeWallets()
                .observeOn(scheduler.mainThread())
                .subscribe(this::onWalletsLoaded));

        loadWallets();
    }

    private void onWalletsLoaded(List<Wallet> wallets) throws Exception
    {
        // Coin codes are compared ignoring case; when several wallets match, the first one is
        // used.
        wallets = CollectionUtils.filter(wallets, wallet -> wallet.getCoinCode().equalsIgnoreCase(cryptoCode));
        wallet = wallets.size() > 0 ? wallets.get(0) : null;
        if(wallet != null)
            view.showTitle(wallet.getCoinName());

        // Every wallet emission forces a fresh first page, which replaces any pages loaded so far
        // once it arrives.
        loadHistory(true);
    }

    @Override
    public void setLoading(boolean finishing)
    {
        // Disposes all pending requests and the wallet subscription; the finishing flag is not
        // used. A cleared CompositeDisposable stays usable, so a later hideLoading can subscribe
        // again.
        disposables.clear();
    }

    @Override
    public void loadHistory(boolean forced)
    {
        if(wallet == null)
            return;

        // A non-forced call redraws the cached list without asking for a Next row; the Next row
        // still appears when the count is a multiple of PAGE_SIZE.
        if(items != null && !forced)
        {
            renderItems(items, false);
            return;
        }

        // Reset so the first render after this page sees a count change and can offer the Next
        // row.
        loadedCount = 0;
        view.showRefreshing(true);
        disposables.add(repository.obtainHistory(wallet, 0, PAGE_SIZE)
                .observeOn(scheduler.mainThread())
                .subscribe(this::onFirstPageLoaded, this::onFirstPageError));
    }

    private void onFirstPageLoaded(List<HistoryTransaction> items) throws Exception
    {
        page = 1;
        this.items = new ArrayList<>(items);
        renderItems(this.items, true);
        // Updated after renderItems on purpose, because the render compares the new size with the
        // count before this load. Example: 15 items against loadedCount 0 shows Next, 0 items
        // shows none.
        this.loadedCount = this.items.size();
        view.showRefreshing(false);
    }

    private void onFirstPageError(Throwable throwable) throws Exception
    {
        view.showRefreshing(false);
        view.onError(throwable);
    }

    @Override
    public void loadMore()
    {
        if(wallet == null)
            return;

        // The page counter advances only in onPageLoaded, so a failed page is requested again on
        // the next tap.
        disposables.add(repository.obtainHistory(wallet, page, PAGE_SIZE)
                .observeOn(scheduler.mainThread())
                .subscribe(this::onPageLoaded, this::onPageError));
    }

    private void onPageLoaded(List<HistoryTransaction> items) throws Exception
    {
        page++;
        // Relies on items set by onFirstPageLoaded; the Next row that leads here appears only
        // after such a render.
        this.items.addAll(items);
        // Rendered before loadedCount changes. Example: 15 loaded and a page of 15 gives 30, which
        // differs from 15, so Next stays; an empty page leaves 15 equal to 15 and Next goes away.
        renderItems(this.items, true);
        loadedCount = this.items.size();
    }

    private void onPageError(Throwable error) throws Exception
    {
        // Redraws with a new NextRow whose loading flag is off, so the button replaces the spinner
        // and the user can try again.
        renderItems(this.items, false);
        view.onError(error);
    }

    @Override
    public void setCryptoCode(String cryptoCode)
    {
        this.cryptoCode = ObjectUtils.requireNonNull(cryptoCode);
        // The new code is applied in onWalletsLoaded, on the next wallet emission.
        loadWallets();
    }

    private void renderItems(List<HistoryTransaction> items, boolean isNextVisible)
    {
        List<RenderableItem> renderableItems = new ArrayList<>();
        // The header row is marked expanded when there are no transactions.
        renderableItems.add(new CryptoNameAdapter.CryptoNameRow(wallet.getCoinName(), items.isEmpty()));

        // Calendar.getInstance uses the default time zone, so days are grouped in device local
        // time.
        Calendar calendar = Calendar.getInstance();
        Integer lastDay = null;
        for(HistoryTransaction item : items)
        {
            // The day key is year times 1000 plus day of year; day of year never exceeds 366, so
            // keys stay distinct. For example, day 33 of year Y gives Y*1000+33.
            calendar.setTimeInMillis(item.getCreatedAt());
            // Items on the same day (year and day of year) as the previous item get a divider. Any
            // other day starts with a timestamp row.
            int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

            // Only the previous item's day is compared, so a day that comes back after a different
            // day gets a second timestamp row.
            if(lastDay != null && lastDay == day)
            {
                if(!renderableItems.isEmpty())
                    renderableItems.add(new DividerAdapter.DividerRow());
            }
            else
            {
                lastDay = day;
                renderableItems.add(new TimestampAdapter.TimestampRow(item.getCreatedAt()));
            }

            renderableItems.add(new HistoryAdapter.TransactionRow(item, wallet));
        }

        // a full last page means more items may follow
        isNextVisible = (items.size() % PAGE_SIZE == 0) && loadedCount != this.items.size() || (items.size() % PAGE_SIZE == 0) && !isNextVisible;
        if(isNextVisible)
            renderableItems.add(new NextAdapter.NextRow());

        view.showItems(renderableItems);
    }

    private void loadWallets()
    {
        // The emitted value is ignored; this chain only drives the refresh indicator and reports
        // failures to the view.
        disposables.add(repository.obtainWallets(true)
                .observeOn(scheduler.mainThread())
                .doOnSubscribe(disposable -> view.showRefreshing(true))
                .doFinally(() -> view.showRefreshing(false))
                .subscribe(RxHandlers.emptyAction, HistoryPresenter.this.view::onError));
    }
}
