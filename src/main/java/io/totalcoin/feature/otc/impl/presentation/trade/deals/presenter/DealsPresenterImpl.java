/*
 * Loads the user's OTC deals page by page together with the user's rating, turns them into a flat
 * list of renderable items and pushes that list to the attached view. It also opens a single deal,
 * sends a cancel request and saves an account statement as a PDF. Every request goes into one
 * CompositeDisposable, so setLoading cancels them all at once. Results arrive on the main thread,
 * where the shared fields deals, pageOffset, loadedCount and hasStatementHeader are read and
 * written. attachView must run before any load, because every callback calls the view directly.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.core.util.Pair;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.DealsContract;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.check.CompletedDealsCheck;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.ActiveDealAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.DealAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.DealsTitleAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.NextButtonAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.RatingAdapter;
import io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters.TimestampAdapter;
import io.totalcoin.feature.otc.impl.statement.StatementRepository;
import io.totalcoin.feature.otc.impl.util.FileSaver;
import io.totalcoin.lib.core.base.data.enumeration.DealStatus;
import io.totalcoin.lib.core.base.data.pojo.Rating;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

import org.reactivestreams.Subscription;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class DealsPresenterImpl implements DealsContract.DealsPresenter {

    /**
     * Each thread gets its own formatter because SimpleDateFormat keeps mutable state and is not
     * safe to share between threads; the getters below create the instances lazily.
     */
    private static final ThreadLocal<DateFormat> fileNameFormat = new ThreadLocal<>();
    private static final ThreadLocal<DateFormat> usDateFormat = new ThreadLocal<>();

    private final CoinApi dealsRepository;
    private final ExchangeApi tradeRepository;
    private final UserApi2 accountRepository;
    private final StatementRepository statementRepository;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;

    private DealsContract.DealsView view;

    /**
     * All loaded deals in server order. The field stays null until the first successful load, and
     * loadDeals uses that to tell whether a cached list can be shown.
     */
    private List<OtcDeal> deals;

    /**
     * Page index for the next loadMore call. It is set to 1 after the first page, which is
     * requested as 0, and rises by one after each appended page.
     */
    private int pageOffset;
    private boolean hasStatementHeader;
    /**
     * Deal count at the end of the previous successful load or append; buildItems compares it with
     * the current size to decide whether another page may exist.
     */
    private int loadedCount;

    public DealsPresenterImpl( CoinApi dealsRepository,
                               ExchangeApi tradeRepository,
                               UserApi2 accountRepository,
                               StatementRepository statementRepository,
                               SchedulerProvider schedulers) {
        this.dealsRepository = requireNonNull(dealsRepository);
        this.tradeRepository = requireNonNull(tradeRepository);
        this.accountRepository = requireNonNull(accountRepository);
        this.statementRepository = requireNonNull(statementRepository);
        this.schedulers = requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(DealsContract.DealsView view) {
        this.view = requireNonNull(view);
    }

    @Override
    public void hideLoading() {
        // firstElement limits the stream to at most one emission, so the list reloads once, on the
        // first true. If the stream ends without a true, nothing reloads.
        disposables
                .add(accountRepository
                        .isEnabledFlow()
                        .filter(Boolean.TRUE::equals)
                        .firstElement()
                        .observeOn(schedulers.mainThread())
                        // reload deals once the account stream first emits true
                        .subscribe(this::reloadDeals));
    }

    private void reloadDeals(Boolean aBoolean) throws Exception {
        loadDeals(true);
    }

    @Override
    public void setLoading(boolean loading) {
        // clear disposes every pending request but, unlike dispose, leaves the container usable
        // for later subscriptions.
        disposables.clear();
    }

    @Override
    public void loadDeals(boolean forceReload) {

        // Without forceReload, the cached list is rebuilt with hasNextPage false, which shows the
        // next button whenever the count is a multiple of 20.
        if (deals != null && !forceReload) {
            view.showDeals(buildItems(deals, false));
        } else {
            // Resetting loadedCount to 0 lets a full first page show the next button: with 20
            // deals, buildItems sees 20, which differs from 0.
            hasStatementHeader = false;
            loadedCount = 0;
            view.showProgress(true);
            // zipWith waits for both the first 20 deals and the rating. If either one fails, only
            // onLoadFailed runs and the previous list stays as it was.
            disposables
                    .add(this.dealsRepository.getDeals(0, 20)
                            .zipWith(this.fetchUser(), Pair::new)
                            .observeOn(schedulers.mainThread())
                            .subscribe(p -> this.onDealsLoaded(p), e -> this.onLoadFailed(e)));
        }
    }

    private void onDealsLoaded(Pair<List<OtcDeal>, Rating> pair) throws Exception {
        pageOffset = 1;
        deals = CollectionUtils.copyList(pair.first);
        CompletedDealsCheck check = new CompletedDealsCheck(deals, pair.second.getLastRateTime(), pair.second.getRating());
        // The rating header appears only when CompletedDealsCheck finds enough completed deals,
        // given the deals, the last rate time and the rating.
        hasStatementHeader = check.hasEnoughCompletedDeals();
        view.showDeals(buildItems(deals, true));
        // loadedCount is updated after buildItems, so the build still compares against the old
        // count.
        loadedCount = deals.size();
        view.showProgress(false);
    }

    private void onLoadFailed(Throwable e) throws Exception {
        view.showProgress(false);
        view.onError(e);
    }

    @Override
    public void loadMore() {
        disposables
                .add(this.dealsRepository.getDeals(pageOffset, 20)
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::appendDeals, this::onLoadMoreFailed));
    }

    private void appendDeals(List<OtcDeal> list) throws Exception {
        // The compound assignment raises pageOffset by exactly one, for example from 1 to 2 after
        // the second page.
        pageOffset = pageOffset += 1;
        deals.addAll(CollectionUtils.copyList(list));
        view.showDeals(buildItems(deals, true));
        loadedCount = deals.size();
    }

    private void onLoadMoreFailed(Throwable e) throws Exception {
        // Rebuilding with hasNextPage false keeps the next button when the count is a multiple of
        // 20, so loading more stays possible after the error.
        view.showDeals(buildItems(deals, false));
        view.onError(e);
    }

    @Override
    public void openDeal(String externalId) {
        disposables
                .add(this.dealsRepository
                        .getDeal(externalId)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onOpenDealStarted)
                        .subscribe(this::onDealOpened, this::onOpenDealFailed));
    }

    private void onOpenDealStarted(Subscription subscription) throws Exception {
        view.showProgress(true);
    }

    private void onDealOpened(OtcDeal deal) throws Exception {
        view.showProgress(false);
        view.showDeal(deal);
    }

    private void onOpenDealFailed(Throwable throwable) throws Exception {
        view.showProgress(false);
        view.onError(throwable);
        // A failed open reloads the whole list from the first page and replaces the cached deals.
        loadDeals(true);
    }

    @Override
    public void cancelDeal(int dealId) {
        // The rating header is dropped at once, before the request, and the cached list is redrawn
        // without it. If no deals are loaded yet, only the request is sent.
        if (deals != null) {
            hasStatementHeader = false;
            view.showDeals(buildItems(deals, false));
        }

        // The request outcome reaches only the log; the list is not reloaded here.
        disposables
                .add(tradeRepository
                        .rate(dealId)
                        .observeOn(schedulers.mainThread())
                        .subscribe(DealsPresenterImpl::logCancelSuccess, DealsPresenterImpl::logCancelFailure));
    }

    private static void logCancelSuccess() throws Exception {
        timber.log.Timber.tag("sys_pre").d("Presenter subscription OK");
    }

    private static void logCancelFailure(Throwable throwable) throws Exception {
        timber.log.Timber.tag("sys_pre").d("Presenter subscription FAIL");
    }

    @Override
    public void exportStatement(Date fromDate, Date toDate, Context context) {
        requireNonNull(context);

        // Both dates are sent in US month/day/year form, and map decodes the Base64 reply and
        // writes the file. Any failure in that chain, such as bad Base64 or an IO error, reaches
        // view.onError.
        disposables
                .add(statementRepository
                        .getStatementForPeriod(
                                getUsDateFormat().format(requireNonNull(fromDate)),
                                getUsDateFormat().format(requireNonNull(toDate)))
                        .map(encoded -> this.saveStatement(context, encoded))
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onExportStarted)
                        .doFinally(this::onExportFinished)
                        .subscribe(view::showStatement, view::onError));
    }

    private Uri saveStatement(Context context, String encoded) throws Exception {
        return this.writeStatementFile(encoded, context);
    }

    private void onExportStarted(Disposable disposable) throws Exception {
        this.view.showProgress(true);
    }

    private void onExportFinished() throws Exception {
        this.view.showProgress(false);
    }

    private List<RenderableItem> buildItems(List<OtcDeal> deals, boolean hasNextPage) {
        ArrayList<RenderableItem> items = new ArrayList<>();

        // The items are laid out in this order: an optional rating header, the active deals
        // (status outside DealStatus.statuses), a title, the completed deals grouped by day, and
        // an optional next button.
        if (hasStatementHeader) {
            items.add(new RatingAdapter.RatingItem());
        }

        for (OtcDeal deal : deals) {
            if (!DealStatus.statuses.contains(deal.getStatus())) {
                items.add(new ActiveDealAdapter.ActiveDealItem(deal));
            }
        }
        // the title flag tells whether any items were added above it
        items.add(new DealsTitleAdapter.TitleItem(!items.isEmpty()));

        Calendar calendar = Calendar.getInstance();
        Integer lastTimestamp = null;
        for (OtcDeal deal : deals) {
            if (DealStatus.statuses.contains(deal.getStatus())) {
                calendar.setTimeInMillis(deal.getUpdateDate());
                int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                // A timestamp item goes in whenever the day of year changes between consecutive
                // completed deals. Deals updated on days 40, 40 and 39 give two timestamps and
                // three deal items.
                if (lastTimestamp == null || lastTimestamp != currentDay) {
                    lastTimestamp = currentDay;
                    items.add(new TimestampAdapter.TimestampItem(deal.getUpdateDate()));
                }

                items.add(new DealAdapter.DealItem(deal));
            }
        }

        // A size that is a whole multiple of 20 means the last page may have been full: 40 deals
        // give true, 45 give false, and 0 gives true.
        boolean hasNextPageAvailable = deals.size() % 20 == 0;

        // add "next" button only if there are more pages available and those were not loaded already
        if ((!this.deals.isEmpty() && hasNextPageAvailable && this.loadedCount != this.deals.size())
                || (hasNextPageAvailable && !hasNextPage)) {
            // The button appears when the list grew since the last load, for example from a
            // loadedCount of 20 to 40 deals after an append. It also appears when the caller
            // passes hasNextPage false. After an append of 0 deals, the count stays at 20, equal
            // to loadedCount, so the button disappears. The check reads the field this.deals,
            // which is the same list that every caller passes in.
            items.add(new NextButtonAdapter.NextButtonItem());
        }

        return items;
    }

    private Single<Rating> fetchUser() {
        // The rating is fetched alongside the first page in loadDeals and supplies the last rate
        // time and the rating for the header check.
        return tradeRepository.observeRating();
    }

    private static DateFormat getFileNameFormat() {
        DateFormat format = fileNameFormat.get();
        if (format == null) {
            // Produces file name parts made of day, month, year, hour, minute and second, joined
            // by underscores.
            format = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss", Locale.getDefault());
            fileNameFormat.set(format);
        }
        return format;
    }

    private static DateFormat getUsDateFormat() {
        DateFormat format = usDateFormat.get();
        if (format == null) {
            format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            usDateFormat.set(format);
        }
        return format;
    }

    private Uri writeStatementFile(String encoded, Context context)throws IOException {
        requireNonNull(encoded);
        requireNonNull(context);

        // The decoded bytes are written unchanged as a PDF through FileSaver into the downloads
        // location.
        byte[] content = Base64.decode(encoded, Base64.DEFAULT);
        String nameFormat = getFileNameFormat().format(new Date());
        String fileName = String.format("totalcoin_statement_%s.pdf", nameFormat);
        return FileSaver.saveToDownloads(fileName, content, context);
    }
}
