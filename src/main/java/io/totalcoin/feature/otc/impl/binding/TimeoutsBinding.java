/*
 * Gives typed, non-null access to the views of the activity_timeouts layout, which holds three
 * parallel groups, each with a NumberPicker, a value text, a title text and a collapse image, plus
 * an app bar, a toolbar, a title and a SwipeRefreshLayout. inflate creates the tree from that
 * layout, adds it to a parent only on request, and then passes the layout root to bind. bind
 * searches for all sixteen children in a fixed order and either returns a binding holding them all
 * or throws a NullPointerException naming the first one missing. The binding only holds references
 * and sets no picker ranges, listeners or visibility.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;

/**
 * Instances come only from bind, so no public field can be null when read.
 */
public final class TimeoutsBinding {
    /**
     * The bound root, returned unchanged by getRoot; bind casts it to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * NumberPicker found under accept_time_picker; this class sets no range or value on it.
     */
    @NonNull
    public final NumberPicker acceptTimePicker;

    @NonNull
    public final TextView acceptTimeTextView;

    @NonNull
    public final TextView acceptTimeTitleTextView;

    /**
     * Found under id actionbar_view, so its lookup falls fourth, between the accept-time views and
     * the collapse images.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * Found under id collapse_acept_time_image_view, whose spelling differs from the field name,
     * and a missing view is reported under that id's spelling.
     */
    @NonNull
    public final ImageView collapseAcceptTimeImageView;

    @NonNull
    public final ImageView collapseDisputeTimeImageView;

    @NonNull
    public final ImageView collapseTransferConfirmTimeImageView;

    /**
     * Start of the open-dispute group of picker, value text and title; the collapse image for this
     * group is collapseDisputeTimeImageView.
     */
    @NonNull
    public final NumberPicker openDisputeTimePicker;

    @NonNull
    public final TextView openDisputeTimeTextView;

    @NonNull
    public final TextView openDisputeTimeTitleTextView;

    /**
     * SwipeRefreshLayout found under swipe_refresh_layout; this class attaches no refresh listener
     * to it.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The transfer-confirm group is looked up last, so a missing view here is reported only when
     * every earlier view exists.
     */
    @NonNull
    public final NumberPicker transferConfirmTimePicker;

    @NonNull
    public final TextView transferConfirmTimeTextView;

    @NonNull
    public final TextView transferConfirmTimeTitleTextView;

    /**
     * Private; bind passes the sixteen views in exactly this parameter order, so the lookup
     * sequence and this signature must line up.
     */
    private TimeoutsBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker acceptTimePicker,
                            @NonNull TextView acceptTimeTextView, @NonNull TextView acceptTimeTitleTextView,
                            @NonNull AppBarLayout appBarLayout, @NonNull ImageView collapseAcceptTimeImageView,
                            @NonNull ImageView collapseDisputeTimeImageView,
                            @NonNull ImageView collapseTransferConfirmTimeImageView,
                            @NonNull NumberPicker openDisputeTimePicker, @NonNull TextView openDisputeTimeTextView,
                            @NonNull TextView openDisputeTimeTitleTextView,
                            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView titleTextView,
                            @NonNull Toolbar toolbar, @NonNull NumberPicker transferConfirmTimePicker,
                            @NonNull TextView transferConfirmTimeTextView,
                            @NonNull TextView transferConfirmTimeTitleTextView) {
        this.rootView = rootView;
        this.acceptTimePicker = acceptTimePicker;
        this.acceptTimeTextView = acceptTimeTextView;
        this.acceptTimeTitleTextView = acceptTimeTitleTextView;
        this.appBarLayout = appBarLayout;
        this.collapseAcceptTimeImageView = collapseAcceptTimeImageView;
        this.collapseDisputeTimeImageView = collapseDisputeTimeImageView;
        this.collapseTransferConfirmTimeImageView = collapseTransferConfirmTimeImageView;
        this.openDisputeTimePicker = openDisputeTimePicker;
        this.openDisputeTimeTextView = openDisputeTimeTextView;
        this.openDisputeTimeTitleTextView = openDisputeTimeTitleTextView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
        this.transferConfirmTimePicker = transferConfirmTimePicker;
        this.transferConfirmTimeTextView = transferConfirmTimeTextView;
        this.transferConfirmTimeTitleTextView = transferConfirmTimeTitleTextView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeoutsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeoutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // attachToRoot false keeps the return value the layout root rather than the parent, which
        // bind's cast depends on; parent still shapes the root's LayoutParams.
        View root = inflater.inflate(R.layout.activity_timeouts, parent, false);
        // Needs a non-null parent when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeoutsBinding bind(@NonNull View rootView) {
        int id;
        String missingId;
        // Labeled block: failure branches set missingId and break to the throw; success returns
        // from the innermost branch, so the throw runs only after a failed lookup.
        missingId:
        {
            // Each findViewById searches rootView and its descendants; because the lookups are
            // nested, they stop at the first null and leave the rest unchecked.
            id = R.id.accept_time_picker;
            NumberPicker acceptTimePicker = rootView.findViewById(id);
            if (acceptTimePicker != null) {
                id = R.id.accept_time_text_view;
                TextView acceptTimeTextView = rootView.findViewById(id);
                if (acceptTimeTextView != null) {
                    id = R.id.accept_time_title_text_view;
                    TextView acceptTimeTitleTextView = rootView.findViewById(id);
                    if (acceptTimeTitleTextView != null) {
                        id = R.id.actionbar_view;
                        AppBarLayout appBarLayout = rootView.findViewById(id);
                        if (appBarLayout != null) {
                            // This id is spelled differently from the field
                            // collapseAcceptTimeImageView; use the id as written here when editing
                            // the layout.
                            id = R.id.collapse_acept_time_image_view;
                            ImageView collapseAcceptTimeImageView = rootView.findViewById(id);
                            if (collapseAcceptTimeImageView != null) {
                                id = R.id.collapse_dispute_time_image_view;
                                ImageView collapseDisputeTimeImageView = rootView.findViewById(id);
                                if (collapseDisputeTimeImageView != null) {
                                    id = R.id.collapse_transfer_confirm_time_image_view;
                                    ImageView collapseTransferConfirmTimeImageView = rootView.findViewById(id);
                                    if (collapseTransferConfirmTimeImageView != null) {
                                        id = R.id.open_dispute_time_picker;
                                        NumberPicker openDisputeTimePicker = rootView.findViewById(id);
                                        if (openDisputeTimePicker != null) {
                                            id = R.id.open_dispute_time_text_view;
                                            TextView openDisputeTimeTextView = rootView.findViewById(id);
                                            if (openDisputeTimeTextView != null) {
                                                id = R.id.open_dispute_time_title_text_view;
                                                TextView openDisputeTimeTitleTextView = rootView.findViewById(id);
                                                if (openDisputeTimeTitleTextView != null) {
                                                    // The refresh container is looked up after all three
                                                    // collapse images and the open-dispute views, so any
                                                    // of those missing hides whether it exists.
                                                    id = R.id.swipe_refresh_layout;
                                                    SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
                                                    if (swipeRefreshLayout != null) {
                                                        id = R.id.title_text_view;
                                                        TextView titleTextView = rootView.findViewById(id);
                                                        if (titleTextView != null) {
                                                            id = R.id.toolbar;
                                                            Toolbar toolbar = rootView.findViewById(id);
                                                            if (toolbar != null) {
                                                                // Transfer-confirm lookups come after toolbar, so
                                                                // toolbar must exist for them to be checked at all.
                                                                id = R.id.transfer_confirm_time_picker;
                                                                NumberPicker transferConfirmTimePicker = rootView.findViewById(id);
                                                                if (transferConfirmTimePicker != null) {
                                                                    id = R.id.transfer_confirm_time_text_view;
                                                                    TextView transferConfirmTimeTextView = rootView.findViewById(id);
                                                                    if (transferConfirmTimeTextView != null) {
                                                                        id = R.id.transfer_confirm_time_title_text_view;
                                                                        TextView transferConfirmTimeTitleTextView = rootView.findViewById(id);
                                                                        if (transferConfirmTimeTitleTextView != null) {
                                                                            // All sixteen lookups succeeded; the cast of
                                                                            // rootView to LinearLayout happens here.
                                                                            return new TimeoutsBinding((LinearLayout) rootView, acceptTimePicker, acceptTimeTextView, acceptTimeTitleTextView, appBarLayout, collapseAcceptTimeImageView, collapseDisputeTimeImageView, collapseTransferConfirmTimeImageView, openDisputeTimePicker, openDisputeTimeTextView, openDisputeTimeTitleTextView, swipeRefreshLayout, titleTextView, toolbar, transferConfirmTimePicker, transferConfirmTimeTextView, transferConfirmTimeTitleTextView);
                                                                        }
                                                                        // The innermost failure: every other view was found
                                                                        // and only the transfer-confirm title is missing.
                                                                        missingId = "transferConfirmTimeTitleTextView";
                                                                        break missingId;
                                                                    }
                                                                    missingId = "transferConfirmTimeTextView";
                                                                    break missingId;
                                                                }
                                                                missingId = "transferConfirmTimePicker";
                                                                break missingId;
                                                            }
                                                            missingId = "toolbar";
                                                            break missingId;
                                                        }
                                                        missingId = "titleTextView";
                                                        break missingId;
                                                    }
                                                    missingId = "swipeRefreshLayout";
                                                    break missingId;
                                                }
                                                missingId = "openDisputeTimeTitleTextView";
                                                break missingId;
                                            }
                                            missingId = "openDisputeTimeTextView";
                                            break missingId;
                                        }
                                        missingId = "openDisputeTimePicker";
                                        break missingId;
                                    }
                                    missingId = "collapseTransferConfirmTimeImageView";
                                    break missingId;
                                }
                                missingId = "collapseDisputeTimeImageView";
                                break missingId;
                            }
                            // Reported with the id's spelling rather than the field name
                            // collapseAcceptTimeImageView.
                            missingId = "collapseAceptTimeImageView";
                            break missingId;
                        }
                        // The name follows id actionbar_view, not the field appBarLayout.
                        missingId = "actionbarView";
                        break missingId;
                    }
                    missingId = "acceptTimeTitleTextView";
                    break missingId;
                }
                missingId = "acceptTimeTextView";
                break missingId;
            }
            // The first lookup failed; no break is needed because the block ends here.
            missingId = "acceptTimePicker";
        }
        // Example: if accept_time_text_view and toolbar are both absent, the second lookup fails
        // first and the message is "Missing required view with ID: acceptTimeTextView"; toolbar is
        // never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
