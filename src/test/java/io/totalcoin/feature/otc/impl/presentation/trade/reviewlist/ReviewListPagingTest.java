/*
 * Checks ReviewListViewModel paging with a fake loader that records each page asked for and fails
 * only the first request for page 1. Every other request succeeds with a ReviewList built from 80,
 * 2 and 40 copies of one review. All schedulers are trampoline, so each load finishes inside the
 * call and the assertions that follow see its result.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.reviewlist;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.data.pojo.ReviewData;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The review list's paging rule: a failed load-more does not stop later ones. */
@RunWith(RobolectricTestRunner.class)
public class ReviewListPagingTest {

    /**
     * Trampoline runs work on the calling thread in order, so main, io and computation work
     * complete before refresh or loadMore returns.
     */
    private static final SchedulerProvider IN_PLACE = new SchedulerProvider() {
        @Override public Scheduler mainThread() { return Schedulers.trampoline(); }
        @Override public Scheduler io() { return Schedulers.trampoline(); }
        @Override public Scheduler computation() { return Schedulers.trampoline(); }
    };

    @Test
    public void aLoadMoreAfterAFailedOneAsksForThePageAgain() {
        List<Integer> asked = new ArrayList<>();
        ReviewData review = new ReviewData(new DateTime(0L), 1, "ok");
        ReviewListViewModel model = new ReviewListViewModel((user, page, size) -> {
            asked.add(page);
            // The frequency of 1 in the list is 1 only on the first page-1 request, so the second
            // request for page 1 succeeds.
            if (page == 1 && Collections.frequency(asked, 1) == 1) return Single.error(new IOException("down"));
            return Single.just(new ReviewList(80, 2, new ArrayList<>(Collections.nCopies(40, review))));
        }, IN_PLACE);

        // refresh asks for page 0, the first loadMore for page 1 and fails, and the second
        // loadMore asks for page 1 again rather than page 2.
        model.refresh("otc-bob");
        model.loadMore("otc-bob");
        assertNotNull(model.getError().getValue());
        model.loadMore("otc-bob");

        assertEquals(Arrays.asList(0, 1, 1), asked);
        // Two successful pages of 40 make 80 reviews; the failed attempt added none.
        assertEquals(80, model.getReviews().getValue().size());
    }
}
