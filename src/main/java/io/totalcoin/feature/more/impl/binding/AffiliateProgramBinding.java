/*
 * Inflates the affiliate program layout and resolves its eleven required child views into public
 * final fields, keeping the root as a LinearLayout. Both inflate overloads end in bind, which
 * looks each view up by id in a fixed order and returns a binding only when every one is found.
 * The first absent view makes bind throw a NullPointerException naming that field, so a created
 * binding never holds null views.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.widgets.action.ActionItemView;

/**
 * A view binding for {@link AppResources.Layouts#activity_affiliate_program}.
 */
public final class AffiliateProgramBinding {

    /**
     * Reached only through getRoot; it must be the inflated layout's top view, which bind casts to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Declared as plain View, so any view class carrying the card_divider id satisfies the lookup.
     */
    public final View cardDivider;

    public final RelativeLayout cardLayout;

    public final TextView guideTextView;

    /**
     * Typed as the app's ActionItemView widget, so the layout must use that class or a subclass at
     * invite_action_item_view, or the assignment in bind fails with ClassCastException.
     */
    public final ActionItemView inviteActionItemView;

    public final TextView invitesTextView;

    public final TextView profitTextView;

    public final TextView profitValueTextView;

    /**
     * progress_bar, title_text_view and toolbar ids also appear in the other bindings of this
     * package; findViewById searches only this root's subtree, so matches come from this layout.
     */
    public final ProgressBar progressBar;

    public final TextView referralsCountTextView;

    public final TextView titleTextView;

    public final Toolbar toolbar;

    // region Constructor
    private AffiliateProgramBinding(
            LinearLayout rootView,
            View cardDivider,
            RelativeLayout cardLayout,
            TextView guideTextView,
            ActionItemView inviteActionItemView,
            TextView invitesTextView,
            TextView profitTextView,
            TextView profitValueTextView,
            ProgressBar progressBar,
            TextView referralsCountTextView,
            TextView titleTextView,
            Toolbar toolbar) {
        this.rootView = rootView;
        this.cardDivider = cardDivider;
        this.cardLayout = cardLayout;
        this.guideTextView = guideTextView;
        this.inviteActionItemView = inviteActionItemView;
        this.invitesTextView = invitesTextView;
        this.profitTextView = profitTextView;
        this.profitValueTextView = profitValueTextView;
        this.progressBar = progressBar;
        this.referralsCountTextView = referralsCountTextView;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }
    // endregion

    // region Getters
    public LinearLayout getRoot() {
        return rootView;
    }
    // endregion

    // region Public
    public static AffiliateProgramBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout root's layout_* attributes are not applied until the caller
        // adds the view to a container.
        return inflate(inflater, null, false);
    }

    public static AffiliateProgramBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The inflater is always told not to attach: with true it would return the parent, not the
        // layout root that bind expects. Attaching is done by hand after inflating, so root may be
        // null only when attachToRoot is false.
        View view = inflater.inflate(AppResources.Layouts.activity_affiliate_program, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static AffiliateProgramBinding bind(View rootView) {
        // missingId holds the name of the view being looked up, so it names the missing one on failure.
        String missingId;
        // Labeled block: every failed lookup breaks out to the throw below, and the return after
        // the last lookup is the only normal exit.
        missingId:
        {
            missingId = "cardDivider";
            View cardDivider = rootView.findViewById(AppResources.Ids.card_divider);
            if (cardDivider != null) {
                // Example: if card_layout is absent, findViewById returns null, control breaks
                // with missingId "cardLayout", and the message reads "Missing required view with
                // ID: cardLayout", using the field name rather than the resource id.
                missingId = "cardLayout";
                RelativeLayout cardLayout = rootView.findViewById(AppResources.Ids.card_layout);
                if (cardLayout != null) {
                    missingId = "guideTextView";
                    TextView guideTextView = rootView.findViewById(AppResources.Ids.guide_text_view);
                    if (guideTextView != null) {
                        missingId = "inviteActionItemView";
                        ActionItemView inviteActionItemView = rootView.findViewById(AppResources.Ids.invite_action_item_view);
                        if (inviteActionItemView != null) {
                            missingId = "invitesTextView";
                            TextView invitesTextView = rootView.findViewById(AppResources.Ids.invites_text_view);
                            if (invitesTextView != null) {
                                missingId = "profitTextView";
                                TextView profitTextView = rootView.findViewById(AppResources.Ids.profit_text_view);
                                if (profitTextView != null) {
                                    missingId = "profitValueTextView";
                                    TextView profitValueTextView = rootView.findViewById(AppResources.Ids.profit_value_text_view);
                                    if (profitValueTextView != null) {
                                        // The lookup order follows the field order, so with both
                                        // progress_bar and toolbar absent, the error names
                                        // progressBar.
                                        missingId = "progressBar";
                                        ProgressBar progressBar = rootView.findViewById(AppResources.Ids.progress_bar);
                                        if (progressBar != null) {
                                            missingId = "referralsCountTextView";
                                            TextView referralsCountTextView = rootView.findViewById(AppResources.Ids.referrals_count_text_view);
                                            if (referralsCountTextView != null) {
                                                missingId = "titleTextView";
                                                TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                                                if (titleTextView != null) {
                                                    missingId = "toolbar";
                                                    // Last lookup; reaching the constructor means all
                                                    // eleven fields are non-null.
                                                    Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                                                    if (toolbar != null) {
                                                        // The cast fails with ClassCastException if the
                                                        // layout's root element is not a LinearLayout, even
                                                        // when all children are present.
                                                        return new AffiliateProgramBinding((LinearLayout) rootView,
                                                                cardDivider, cardLayout, guideTextView, inviteActionItemView,
                                                                invitesTextView, profitTextView, profitValueTextView, progressBar,
                                                                referralsCountTextView, titleTextView, toolbar);
                                                    }
                                                    break missingId;
                                                }
                                                break missingId;
                                            }
                                            break missingId;
                                        }
                                        break missingId;
                                    }
                                    break missingId;
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // Reached only by break; missingId then holds the first absent view in lookup order.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion

}
