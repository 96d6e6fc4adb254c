/*
 * Gives typed, non-null access to the twenty-six child views of the activity_user_profile layout,
 * among them three FlowButtons, a RecyclerView, a NestedScrollView, a ProgressBar, two
 * LinearLayout containers and many count and label text views. inflate creates the tree from that
 * layout, adds it to a parent only on request, and passes the layout root to bind. bind looks up
 * each child by id in a fixed order and either returns a binding holding all of them or throws a
 * NullPointerException naming the first one not found. The binding stores references only and
 * attaches no adapters, listeners or text.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

/**
 * Only bind constructs instances, so each public field is non-null for anyone holding a binding.
 */
public final class UserProfileBinding {
    /**
     * The root passed to bind, cast to LinearLayout and returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under id actionbar_view and reported as actionbarView when missing.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * LinearLayout container under block_actions_layout; the block, unblock and complain buttons
     * are separate fields, and this class records no parent-child link between them.
     */
    @NonNull
    public final LinearLayout blockActionsLayout;

    /**
     * FlowButton is a custom widget from the core UI library; findViewById's result is cast by the
     * assignment, so a view of another class under block_button throws ClassCastException instead
     * of being reported missing.
     */
    @NonNull
    public final FlowButton blockButton;

    /**
     * Count text under block_count_text_view; it is checked right after blockButton, so a missing
     * button hides whether this view exists.
     */
    @NonNull
    public final TextView blockCountTextView;

    /**
     * Second FlowButton, found under complain_button.
     */
    @NonNull
    public final FlowButton complainButton;

    /**
     * Text under days_in_system_text_view; this class writes nothing into it.
     */
    @NonNull
    public final TextView daysInSystemTextView;

    @NonNull
    public final TextView dealsSumTextView;

    /**
     * The dislike and like counts are separate TextViews, looked up dislike first because bind
     * follows the constructor's parameter order.
     */
    @NonNull
    public final TextView dislikeCountTextView;

    @NonNull
    public final TextView likeCountTextView;

    /**
     * Several fields here end in Text rather than TextView; the suffix follows the id and implies
     * no different widget type, since each is still a TextView.
     */
    @NonNull
    public final TextView otcUserDealsText;

    @NonNull
    public final TextView otcUserRefuseText;

    @NonNull
    public final TextView otcUserStatusTextView;

    @NonNull
    public final TextView otcUserTitleTextView;

    @NonNull
    public final TextView otcUserTotalAmountText;

    /**
     * ProgressBar under progress_bar; its visibility is not managed here.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * LinearLayout under rating_layout; the like and dislike counts are held as their own fields,
     * not reached through this container.
     */
    @NonNull
    public final LinearLayout ratingLayout;

    @NonNull
    public final TextView refuseCountTextView;

    /**
     * RecyclerView under review_recycler_view; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView reviewRecyclerView;

    @NonNull
    public final TextView reviewsCountTextView;

    /**
     * Held as the typed NestedScrollView found under scroll_view, so its scrolling methods are
     * reachable without a cast.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Text under show_all_text_view; no click listener is attached here.
     */
    @NonNull
    public final TextView showAllTextView;

    @NonNull
    public final TextView successDealsTextView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Third FlowButton, found under unblock_button and looked up after toolbar.
     */
    @NonNull
    public final FlowButton unblockButton;

    /**
     * The last lookup in bind; its absence is reported only when every other view exists.
     */
    @NonNull
    public final TextView userNicknameTextView;

    /**
     * Private; bind passes the twenty-six children in the same order it finds them, matching these
     * parameters one for one.
     */
    private UserProfileBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
                               @NonNull LinearLayout blockActionsLayout, @NonNull FlowButton blockButton,
                               @NonNull TextView blockCountTextView, @NonNull FlowButton complainButton,
                               @NonNull TextView daysInSystemTextView, @NonNull TextView dealsSumTextView,
                               @NonNull TextView dislikeCountTextView, @NonNull TextView likeCountTextView,
                               @NonNull TextView otcUserDealsText, @NonNull TextView otcUserRefuseText,
                               @NonNull TextView otcUserStatusTextView, @NonNull TextView otcUserTitleTextView,
                               @NonNull TextView otcUserTotalAmountText, @NonNull ProgressBar progressBar,
                               @NonNull LinearLayout ratingLayout, @NonNull TextView refuseCountTextView,
                               @NonNull RecyclerView reviewRecyclerView, @NonNull TextView reviewsCountTextView,
                               @NonNull NestedScrollView scrollView, @NonNull TextView showAllTextView,
                               @NonNull TextView successDealsTextView, @NonNull TextView titleTextView,
                               @NonNull Toolbar toolbar, @NonNull FlowButton unblockButton,
                               @NonNull TextView userNicknameTextView) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.blockActionsLayout = blockActionsLayout;
        this.blockButton = blockButton;
        this.blockCountTextView = blockCountTextView;
        this.complainButton = complainButton;
        this.daysInSystemTextView = daysInSystemTextView;
        this.dealsSumTextView = dealsSumTextView;
        this.dislikeCountTextView = dislikeCountTextView;
        this.likeCountTextView = likeCountTextView;
        this.otcUserDealsText = otcUserDealsText;
        this.otcUserRefuseText = otcUserRefuseText;
        this.otcUserStatusTextView = otcUserStatusTextView;
        this.otcUserTitleTextView = otcUserTitleTextView;
        this.otcUserTotalAmountText = otcUserTotalAmountText;
        this.progressBar = progressBar;
        this.ratingLayout = ratingLayout;
        this.refuseCountTextView = refuseCountTextView;
        this.reviewRecyclerView = reviewRecyclerView;
        this.reviewsCountTextView = reviewsCountTextView;
        this.scrollView = scrollView;
        this.showAllTextView = showAllTextView;
        this.successDealsTextView = successDealsTextView;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
        this.unblockButton = unblockButton;
        this.userNicknameTextView = userNicknameTextView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root rather than parent, which
        // bind's LinearLayout cast requires; parent only shapes the root's LayoutParams.
        View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserProfileBinding bind(@NonNull View rootView) {
        int id;
        String missingId;
        // Labeled block: each failure branch sets missingId and breaks to the throw at the end,
        // and only the innermost success returns, so reaching the throw means exactly one lookup
        // returned null and none after it ran.
        missingId:
        {
            // findViewById searches rootView and all its descendants, and a view of the wrong
            // class for its id throws ClassCastException at the assignment rather than being
            // reported as missing.
            id = R.id.actionbar_view;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout != null) {
                id = R.id.block_actions_layout;
                LinearLayout blockActionsLayout = rootView.findViewById(id);
                if (blockActionsLayout != null) {
                    id = R.id.block_button;
                    FlowButton blockButton = rootView.findViewById(id);
                    if (blockButton != null) {
                        id = R.id.block_count_text_view;
                        TextView blockCountTextView = rootView.findViewById(id);
                        if (blockCountTextView != null) {
                            id = R.id.complain_button;
                            FlowButton complainButton = rootView.findViewById(id);
                            if (complainButton != null) {
                                id = R.id.days_in_system_text_view;
                                TextView daysInSystemTextView = rootView.findViewById(id);
                                if (daysInSystemTextView != null) {
                                    id = R.id.deals_sum_text_view;
                                    TextView dealsSumTextView = rootView.findViewById(id);
                                    if (dealsSumTextView != null) {
                                        id = R.id.dislike_count_text_view;
                                        TextView dislikeCountTextView = rootView.findViewById(id);
                                        if (dislikeCountTextView != null) {
                                            id = R.id.like_count_text_view;
                                            TextView likeCountTextView = rootView.findViewById(id);
                                            if (likeCountTextView != null) {
                                                // The otc_user_ ids are looked up as a run of five,
                                                // from otc_user_deals_text through
                                                // otc_user_total_amount_text.
                                                id = R.id.otc_user_deals_text;
                                                TextView otcUserDealsText = rootView.findViewById(id);
                                                if (otcUserDealsText != null) {
                                                    id = R.id.otc_user_refuse_text;
                                                    TextView otcUserRefuseText = rootView.findViewById(id);
                                                    if (otcUserRefuseText != null) {
                                                        id = R.id.otc_user_status_text_view;
                                                        TextView otcUserStatusTextView = rootView.findViewById(id);
                                                        if (otcUserStatusTextView != null) {
                                                            id = R.id.otc_user_title_text_view;
                                                            TextView otcUserTitleTextView = rootView.findViewById(id);
                                                            if (otcUserTitleTextView != null) {
                                                                id = R.id.otc_user_total_amount_text;
                                                                TextView otcUserTotalAmountText = rootView.findViewById(id);
                                                                if (otcUserTotalAmountText != null) {
                                                                    id = R.id.progress_bar;
                                                                    ProgressBar progressBar = rootView.findViewById(id);
                                                                    if (progressBar != null) {
                                                                        id = R.id.rating_layout;
                                                                        LinearLayout ratingLayout = rootView.findViewById(id);
                                                                        if (ratingLayout != null) {
                                                                            id = R.id.refuse_count_text_view;
                                                                            TextView refuseCountTextView = rootView.findViewById(id);
                                                                            if (refuseCountTextView != null) {
                                                                                // The review list and its count are checked back to
                                                                                // back, so a missing list is reported even when the
                                                                                // count view exists.
                                                                                id = R.id.review_recycler_view;
                                                                                RecyclerView reviewRecyclerView = rootView.findViewById(id);
                                                                                if (reviewRecyclerView != null) {
                                                                                    id = R.id.reviews_count_text_view;
                                                                                    TextView reviewsCountTextView = rootView.findViewById(id);
                                                                                    if (reviewsCountTextView != null) {
                                                                                        id = R.id.scroll_view;
                                                                                        NestedScrollView scrollView = rootView.findViewById(id);
                                                                                        if (scrollView != null) {
                                                                                            id = R.id.show_all_text_view;
                                                                                            TextView showAllTextView = rootView.findViewById(id);
                                                                                            if (showAllTextView != null) {
                                                                                                id = R.id.success_deals_text_view;
                                                                                                TextView successDealsTextView = rootView.findViewById(id);
                                                                                                if (successDealsTextView != null) {
                                                                                                    id = R.id.title_text_view;
                                                                                                    TextView titleTextView = rootView.findViewById(id);
                                                                                                    if (titleTextView != null) {
                                                                                                        id = R.id.toolbar;
                                                                                                        Toolbar toolbar = rootView.findViewById(id);
                                                                                                        if (toolbar != null) {
                                                                                                            // The unblock button is checked only after toolbar,
                                                                                                            // so a layout without a toolbar never reaches this
                                                                                                            // lookup.
                                                                                                            id = R.id.unblock_button;
                                                                                                            FlowButton unblockButton = rootView.findViewById(id);
                                                                                                            if (unblockButton != null) {
                                                                                                                id = R.id.user_nickname_text_view;
                                                                                                                TextView userNicknameTextView = rootView.findViewById(id);
                                                                                                                if (userNicknameTextView != null) {
                                                                                                                    // All twenty-six lookups succeeded; the cast of
                                                                                                                    // rootView to LinearLayout happens here.
                                                                                                                    return new UserProfileBinding((LinearLayout) rootView, appBarLayout, blockActionsLayout, blockButton, blockCountTextView, complainButton, daysInSystemTextView, dealsSumTextView, dislikeCountTextView, likeCountTextView, otcUserDealsText, otcUserRefuseText, otcUserStatusTextView, otcUserTitleTextView, otcUserTotalAmountText, progressBar, ratingLayout, refuseCountTextView, reviewRecyclerView, reviewsCountTextView, scrollView, showAllTextView, successDealsTextView, titleTextView, toolbar, unblockButton, userNicknameTextView);
                                                                                                                }
                                                                                                                // Only the nickname view is absent; every other
                                                                                                                // child was found.
                                                                                                                missingId = "userNicknameTextView";
                                                                                                                break missingId;
                                                                                                            }
                                                                                                            // Reached when every view up to and including
                                                                                                            // toolbar exists but unblock_button does not.
                                                                                                            missingId = "unblockButton";
                                                                                                            break missingId;
                                                                                                        }
                                                                                                        missingId = "toolbar";
                                                                                                        break missingId;
                                                                                                    }
                                                                                                    missingId = "titleTextView";
                                                                                                    break missingId;
                                                                                                }
                                                                                                missingId = "successDealsTextView";
                                                                                                break missingId;
                                                                                            }
                                                                                            missingId = "showAllTextView";
                                                                                            break missingId;
                                                                                        }
                                                                                        missingId = "scrollView";
                                                                                        break missingId;
                                                                                    }
                                                                                    missingId = "reviewsCountTextView";
                                                                                    break missingId;
                                                                                }
                                                                                missingId = "reviewRecyclerView";
                                                                                break missingId;
                                                                            }
                                                                            missingId = "refuseCountTextView";
                                                                            break missingId;
                                                                        }
                                                                        missingId = "ratingLayout";
                                                                        break missingId;
                                                                    }
                                                                    // The otc_user_ views all exist here, but
                                                                    // progress_bar was not found.
                                                                    missingId = "progressBar";
                                                                    break missingId;
                                                                }
                                                                missingId = "otcUserTotalAmountText";
                                                                break missingId;
                                                            }
                                                            missingId = "otcUserTitleTextView";
                                                            break missingId;
                                                        }
                                                        missingId = "otcUserStatusTextView";
                                                        break missingId;
                                                    }
                                                    missingId = "otcUserRefuseText";
                                                    break missingId;
                                                }
                                                missingId = "otcUserDealsText";
                                                break missingId;
                                            }
                                            missingId = "likeCountTextView";
                                            break missingId;
                                        }
                                        missingId = "dislikeCountTextView";
                                        break missingId;
                                    }
                                    missingId = "dealsSumTextView";
                                    break missingId;
                                }
                                missingId = "daysInSystemTextView";
                                break missingId;
                            }
                            // Reached after four successful lookups, making complainButton the
                            // fifth view checked.
                            missingId = "complainButton";
                            break missingId;
                        }
                        missingId = "blockCountTextView";
                        break missingId;
                    }
                    missingId = "blockButton";
                    break missingId;
                }
                missingId = "blockActionsLayout";
                break missingId;
            }
            // The first lookup failed; the name follows id actionbar_view, not the field
            // appBarLayout.
            missingId = "actionbarView";
        }
        // Example: if both complain_button and scroll_view are absent, complainButton is checked
        // fifth and fails first, so the message reads "Missing required view with ID:
        // complainButton" and scroll_view is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
