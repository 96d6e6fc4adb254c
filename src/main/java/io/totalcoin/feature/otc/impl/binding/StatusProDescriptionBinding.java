/*
 * Gives typed, non-null access to the views of the activity_status_pro_description layout: an app
 * bar, a toolbar, a title, a tip title and four numbered text views. inflate builds the tree from
 * that layout, optionally adds it to a parent, then passes the layout root to bind. bind looks up
 * each child in a fixed order and either returns a complete binding or throws a
 * NullPointerException naming the first view not found.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;

/**
 * Only bind constructs instances, so every public field is non-null once a caller holds one.
 */
public final class StatusProDescriptionBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under id appbar, whereas the other bindings in this package find their app bar under
     * actionbar_view.
     */
    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * The four requirementText fields map in order onto the ids ending _1 to _4, so
     * requirementText3 holds the view whose id ends _3.
     */
    @NonNull
    public final TextView requirementText1;

    @NonNull
    public final TextView requirementText2;

    @NonNull
    public final TextView requirementText3;

    @NonNull
    public final TextView requirementText4;

    @NonNull
    public final TextView tipTitleTextView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private; bind supplies one non-null view per parameter, in the same order as its lookups.
     */
    private StatusProDescriptionBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
                                        @NonNull TextView requirementText1, @NonNull TextView requirementText2,
                                        @NonNull TextView requirementText3, @NonNull TextView requirementText4,
                                        @NonNull TextView tipTitleTextView, @NonNull TextView titleTextView,
                                        @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.requirementText1 = requirementText1;
        this.requirementText2 = requirementText2;
        this.requirementText3 = requirementText3;
        this.requirementText4 = requirementText4;
        this.tipTitleTextView = tipTitleTextView;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusProDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StatusProDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root, not parent, which bind
        // requires; parent is passed only so the root gets LayoutParams suited to it.
        View root = inflater.inflate(R.layout.activity_status_pro_description, parent, false);
        // Requires a non-null parent when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatusProDescriptionBinding bind(@NonNull View rootView) {
        int id;
        String missingId;
        // Each failure branch stores a name and breaks to the throw after this block; success
        // returns from inside it, so the throw runs only after a failed lookup.
        missingId:
        {
            id = R.id.appbar;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout != null) {
                id = R.id.other_platfrom_requirement_text_view_1;
                TextView requirementText1 = rootView.findViewById(id);
                if (requirementText1 != null) {
                    id = R.id.other_platfrom_requirement_text_view_2;
                    TextView requirementText2 = rootView.findViewById(id);
                    if (requirementText2 != null) {
                        id = R.id.other_platfrom_requirement_text_view_3;
                        TextView requirementText3 = rootView.findViewById(id);
                        if (requirementText3 != null) {
                            id = R.id.other_platfrom_requirement_text_view_4;
                            TextView requirementText4 = rootView.findViewById(id);
                            if (requirementText4 != null) {
                                id = R.id.tip_title_text_view;
                                TextView tipTitleTextView = rootView.findViewById(id);
                                if (tipTitleTextView != null) {
                                    id = R.id.title_text_view;
                                    TextView titleTextView = rootView.findViewById(id);
                                    if (titleTextView != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = rootView.findViewById(id);
                                        if (toolbar != null) {
                                            // Reached only after all eight lookups returned
                                            // non-null views.
                                            return new StatusProDescriptionBinding((LinearLayout) rootView, appBarLayout,
                                                    requirementText1, requirementText2, requirementText3, requirementText4,
                                                    tipTitleTextView, titleTextView, toolbar);
                                        }
                                        missingId = "toolbar";
                                        break missingId;
                                    }
                                    missingId = "titleTextView";
                                    break missingId;
                                }
                                missingId = "tipTitleTextView";
                                break missingId;
                            }
                            // The reported name follows the resource id's spelling, not the field
                            // name requirementText4, so search logs and layouts by this string.
                            missingId = "otherPlatfromRequirementTextView4";
                            break missingId;
                        }
                        missingId = "otherPlatfromRequirementTextView3";
                        break missingId;
                    }
                    missingId = "otherPlatfromRequirementTextView2";
                    break missingId;
                }
                missingId = "otherPlatfromRequirementTextView1";
                break missingId;
            }
            // The first lookup failed; no break is needed because the block ends here.
            missingId = "appbar";
        }
        // Example: a layout missing both the third and fourth requirement views fails at the
        // third, giving "Missing required view with ID: otherPlatfromRequirementTextView3".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
