/*
 * Gives typed, non-null access to the views of the activity_statistics layout so screen code can
 * reach them without its own lookups. inflate builds the view tree from that layout, attaches it
 * to a parent only when asked, and in every case passes the layout root to bind. bind looks up
 * each required child by id in a fixed order and either builds the binding or throws a
 * NullPointerException naming the first view it could not find. A built binding never changes, and
 * getRoot hands back the LinearLayout root for use as screen content or as a child of a container.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;

/**
 * Instances exist only through bind, so every public field below has already been checked for null
 * by the time a caller can read it.
 */
public final class ActivityStatisticsBinding {
    /**
     * Root of the inflated layout, exposed read-only through getRoot; it is the exact view bind
     * received, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Looked up under the id actionbar_view, so searching the layout for the field name will not
     * find it.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final TextView blockedByTextView;

    @NonNull
    public final TextView dealsSumTextView;

    @NonNull
    public final TextView negativeRatesTextView;

    /**
     * A LinearLayout container rather than a single text view, found under id nickname_layout.
     */
    @NonNull
    public final LinearLayout nicknameLayout;

    @NonNull
    public final TextView positiveRatesTextView;

    /**
     * ProgressBar found under progress_bar; this class only holds the reference and sets no
     * visibility on it.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView successDealsTextView;

    @NonNull
    public final TextView sumTitleTextView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private so the only path to an instance is bind, which passes a non-null view for each
     * parameter; the constructor itself just stores them.
     */
    private ActivityStatisticsBinding(@NonNull LinearLayout rootView,
                                      @NonNull AppBarLayout appBarLayout, @NonNull TextView blockedByTextView,
                                      @NonNull TextView dealsSumTextView, @NonNull TextView negativeRatesTextView,
                                      @NonNull LinearLayout nicknameLayout, @NonNull TextView positiveRatesTextView,
                                      @NonNull ProgressBar progressBar, @NonNull TextView successDealsTextView,
                                      @NonNull TextView sumTitleTextView, @NonNull TextView titleTextView,
                                      @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.blockedByTextView = blockedByTextView;
        this.dealsSumTextView = dealsSumTextView;
        this.negativeRatesTextView = negativeRatesTextView;
        this.nicknameLayout = nicknameLayout;
        this.positiveRatesTextView = positiveRatesTextView;
        this.progressBar = progressBar;
        this.successDealsTextView = successDealsTextView;
        this.sumTitleTextView = sumTitleTextView;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself rather than the parent,
        // which bind needs for its cast and lookups; parent is still passed so the root gets
        // LayoutParams matching the parent's type.
        View root = inflater.inflate(R.layout.activity_statistics, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise addView throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStatisticsBinding bind(@NonNull View rootView) {
        int id;
        String missingId;
        // Labeled block: each failed lookup records a view name and breaks out to the throw below
        // it, while full success returns from inside, so the throw is reached only when some
        // lookup returned null.
        missingId:
        {
            // Lookups run in the same order as the constructor parameters; findViewById searches
            // rootView and its descendants, and the first null ends the chain, so later views are
            // never checked.
            id = R.id.actionbar_view;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout != null) {
                id = R.id.blocked_by_text_view;
                TextView blockedByTextView = rootView.findViewById(id);
                if (blockedByTextView != null) {
                    id = R.id.deals_sum_text_view;
                    TextView dealsSumTextView = rootView.findViewById(id);
                    if (dealsSumTextView != null) {
                        id = R.id.negative_rates_text_view;
                        TextView negativeRatesTextView = rootView.findViewById(id);
                        if (negativeRatesTextView != null) {
                            id = R.id.nickname_layout;
                            LinearLayout nicknameLayout = rootView.findViewById(id);
                            if (nicknameLayout != null) {
                                id = R.id.positive_rates_text_view;
                                TextView positiveRatesTextView = rootView.findViewById(id);
                                if (positiveRatesTextView != null) {
                                    id = R.id.progress_bar;
                                    ProgressBar progressBar = rootView.findViewById(id);
                                    if (progressBar != null) {
                                        id = R.id.success_deals_text_view;
                                        TextView successDealsTextView = rootView.findViewById(id);
                                        if (successDealsTextView != null) {
                                            id = R.id.sum_title_text_view;
                                            TextView sumTitleTextView = rootView.findViewById(id);
                                            if (sumTitleTextView != null) {
                                                id = R.id.title_text_view;
                                                TextView titleTextView = rootView.findViewById(id);
                                                if (titleTextView != null) {
                                                    id = R.id.toolbar;
                                                    Toolbar toolbar = rootView.findViewById(id);
                                                    if (toolbar != null) {
                                                        // All eleven children were found; the root is cast
                                                        // here, which is where a root that is not a
                                                        // LinearLayout fails.
                                                        return new ActivityStatisticsBinding((LinearLayout) rootView,
                                                                appBarLayout, blockedByTextView, dealsSumTextView,
                                                                negativeRatesTextView, nicknameLayout,
                                                                positiveRatesTextView, progressBar, successDealsTextView,
                                                                sumTitleTextView, titleTextView, toolbar);
                                                    }
                                                    // Reached only when every earlier lookup succeeded,
                                                    // so toolbar is the single view reported missing.
                                                    missingId = "toolbar";
                                                    break missingId;
                                                }
                                                missingId = "titleTextView";
                                                break missingId;
                                            }
                                            missingId = "sumTitleTextView";
                                            break missingId;
                                        }
                                        missingId = "successDealsTextView";
                                        break missingId;
                                    }
                                    missingId = "progressBar";
                                    break missingId;
                                }
                                missingId = "positiveRatesTextView";
                                break missingId;
                            }
                            missingId = "nicknameLayout";
                            break missingId;
                        }
                        missingId = "negativeRatesTextView";
                        break missingId;
                    }
                    missingId = "dealsSumTextView";
                    break missingId;
                }
                missingId = "blockedByTextView";
                break missingId;
            }
            // Reached when the very first lookup fails; no break is needed because the block ends
            // here, and the reported name follows the id actionbar_view rather than the field name
            // appBarLayout.
            missingId = "actionbarView";
        }
        // Example: if the layout lacks both title_text_view and toolbar, titleTextView is checked
        // first, so the message reads "Missing required view with ID: titleTextView" and toolbar
        // is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
