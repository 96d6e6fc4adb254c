/*
 * Inflates or wraps the profile-and-actions screen layout and resolves twenty-two child views into
 * final public fields, from the actions RecyclerView to the verification status FrameLayout.
 * Callers either call inflate, which builds the tree and then calls bind, or call bind directly on
 * a tree built elsewhere. bind runs one findViewById per view in a fixed order, each nested under
 * the previous null check, and throws a NullPointerException naming the first absent view. Only
 * bind reaches the private constructor, and only after every check passes, so an instance never
 * holds a null view. Beyond these references the class keeps no state.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

/**
 * Binding class
 */
public final class MoreBinding {

    /**
     * The actions recycler view
     */
    public final RecyclerView actionsRecyclerView;
    /**
     * The AppBarLayout appbar
     */
    public final AppBarLayout appBar;
    /**
     * The TextView to change name
     */
    public final TextView changeNameTextView;
    /**
     * The TextView to change OTC name
     */
    public final TextView changeOtcNameTextView;
    /**
     * The TextView to change the reference
     */
    public final TextView changeReferenceTextView;
    /**
     * The content linear layout
     */
    public final LinearLayout contentLayout;
    /**
     * The TextView for donation link
     */
    public final TextView donationLinkTextView;
    /**
     * The TextView for the name label
     */
    public final TextView nameLabelTextView;
    /**
     * The TextView for the name text
     */
    public final TextView nameTextView;
    /**
     * The TextView for the OTC name
     */
    public final TextView otcNameTextView;
    /**
     * The TextView for the OTC title view
     */
    public final TextView otcNameTitleTextView;
    /**
     * The TextView for the phone
     */
    public final TextView phoneTextView;
    /**
     * The TextView for the phone title
     */
    public final TextView phoneTitleTextView;
    /**
     * The profile linear layout data
     */
    public final LinearLayout profileDataLayout;
    /**
     * The swipeRefreshLayout
     */
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The TextView title
     */
    public final TextView titleTextView;
    /**
     * The Toolbar toolbar
     */
    public final Toolbar toolbar;
    /**
     * The totalcoinme tip image view
     */
    public final ImageView totalcoinmeTipImageView;
    /**
     * The title textview totalcoinme
     */
    public final TextView totalcoinmeTitleTextView;
    /**
     * The user info image view
     */
    public final ImageView userInfoImageView;
    /**
     * The verification status FlowButton for the button
     */
    public final FlowButton verificationStatusButton;
    /**
     * The framelayout for verification status
     */
    public final FrameLayout verificationStatusLayout;
    /**
     * The view bind received, stored as the LinearLayout it was cast to; it is the same object
     * that was passed in, not a copy. bind may run more than once on one tree, and each call
     * yields a separate binding whose fields point at the same views.
     */
    private final LinearLayout root;

    /**
     * Takes root plus twenty-two views positionally. Twelve parameters are TextView and three are
     * LinearLayout, so the compiler cannot catch two swapped arguments. The call in bind must keep
     * exactly this order, or, say, nameTextView could land in the nameLabelTextView field.
     */
    private MoreBinding(LinearLayout root, RecyclerView actionsRecyclerView, AppBarLayout appBar, TextView changeNameTextView, TextView changeOtcNameTextView, TextView changeReferenceTextView, LinearLayout contentLayout, TextView donationLinkTextView, TextView nameLabelTextView, TextView nameTextView, TextView otcNameTextView, TextView otcNameTitleTextView, TextView phoneTextView, TextView phoneTitleTextView, LinearLayout profileDataLayout, SwipeRefreshLayout swipeRefreshLayout, TextView titleTextView, Toolbar toolbar, ImageView totalcoinmeTipImageView, TextView totalcoinmeTitleTextView, ImageView userInfoImageView, FlowButton verificationStatusButton, FrameLayout verificationStatusLayout) {
        this.root = root;
        this.actionsRecyclerView = actionsRecyclerView;
        this.appBar = appBar;
        this.changeNameTextView = changeNameTextView;
        this.changeOtcNameTextView = changeOtcNameTextView;
        this.changeReferenceTextView = changeReferenceTextView;
        this.contentLayout = contentLayout;
        this.donationLinkTextView = donationLinkTextView;
        this.nameLabelTextView = nameLabelTextView;
        this.nameTextView = nameTextView;
        this.otcNameTextView = otcNameTextView;
        this.otcNameTitleTextView = otcNameTitleTextView;
        this.phoneTextView = phoneTextView;
        this.phoneTitleTextView = phoneTitleTextView;
        this.profileDataLayout = profileDataLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
        this.totalcoinmeTipImageView = totalcoinmeTipImageView;
        this.totalcoinmeTitleTextView = totalcoinmeTitleTextView;
        this.userInfoImageView = userInfoImageView;
        this.verificationStatusButton = verificationStatusButton;
        this.verificationStatusLayout = verificationStatusLayout;
    }

    /**
     * Returns the top of the bound tree; callers that inflated without attaching use it to place
     * the screen themselves.
     */
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static MoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): no parent supplies layout params for the
        // root, and nothing is attached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static MoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; a non-null parent only supplies layout
        // params for the root, and attaching is handled by the branch below.
        View root = inflater.inflate(AppResources.Layouts.activity_more, parent, false);
        // parent must be non-null whenever this flag is true. Attachment happens before bind, so
        // if bind throws, the root stays added to parent while the exception propagates.
        if (attachToParent) {
            parent.addView(root);
        }
        // Returns bind's result directly; a missing-view NullPointerException or a
        // ClassCastException from bind passes through unchanged.
        return bind(root);
    }

    /**
     * Bind the view
     */
    @NonNull
    public static MoreBinding bind(@NonNull View rootView) {
        // Has no initial value. Each of the twenty-two else branches assigns it once, and the only
        // other exit is the return, so it is definitely assigned at the throw. A lookup added
        // without a matching else branch would break that and fail to compile.
        String missingId;
        // actionsRecyclerView: Type: RecyclerView Id: actions_recycler_view
        RecyclerView actionsRecyclerView = rootView.findViewById(AppResources.Ids.actions_recycler_view);
        // Nesting order decides which view is reported when several are absent; e.g. a layout
        // lacking both phoneTextView and phoneTitleTextView fails at the phoneTextView check and
        // reports only that name.
        if (actionsRecyclerView != null) {
            // appBar: Type: AppBarLayout Id: appbar
            AppBarLayout appBar = rootView.findViewById(AppResources.Ids.appbar);
            if (appBar != null) {
                // changeNameTextView: Type: TextView Id: change_name_text_view
                TextView changeNameTextView = rootView.findViewById(AppResources.Ids.change_name_text_view);
                if (changeNameTextView != null) {
                    // changeOtcNameTextView: Type: TextView Id: change_otc_name_text_view
                    TextView changeOtcNameTextView = rootView.findViewById(AppResources.Ids.change_otc_name_text_view);
                    if (changeOtcNameTextView != null) {
                        // changeReferenceTextView: Type: TextView Id: change_reference_text_view
                        TextView changeReferenceTextView = rootView.findViewById(AppResources.Ids.change_reference_text_view);
                        if (changeReferenceTextView != null) {
                            // contentLayout: Type: LinearLayout Id: content_layout
                            LinearLayout contentLayout = rootView.findViewById(AppResources.Ids.content_layout);
                            if (contentLayout != null) {
                                // donationLinkTextView: Type: TextView Id: donation_link_text_view
                                TextView donationLinkTextView = rootView.findViewById(AppResources.Ids.donation_link_text_view);
                                if (donationLinkTextView != null) {
                                    // nameLabelTextView: Type: TextView Id: name_label_text_view
                                    TextView nameLabelTextView = rootView.findViewById(AppResources.Ids.name_label_text_view);
                                    if (nameLabelTextView != null) {
                                        // nameTextView: Type: TextView Id: name_text_view
                                        TextView nameTextView = rootView.findViewById(AppResources.Ids.name_text_view);
                                        if (nameTextView != null) {
                                            // otcNameTextView: Type: TextView Id: otc_name_text_view
                                            TextView otcNameTextView = rootView.findViewById(AppResources.Ids.otc_name_text_view);
                                            if (otcNameTextView != null) {
                                                // otcNameTitleTextView: Type: TextView Id: otc_name_title_text_view
                                                TextView otcNameTitleTextView = rootView.findViewById(AppResources.Ids.otc_name_title_text_view);
                                                if (otcNameTitleTextView != null) {
                                                    // phoneTextView: Type: TextView Id: phone_text_view
                                                    TextView phoneTextView = rootView.findViewById(AppResources.Ids.phone_text_view);
                                                    if (phoneTextView != null) {
                                                        // phoneTitleTextView: Type: TextView Id: phone_title_text_view
                                                        TextView phoneTitleTextView = rootView.findViewById(AppResources.Ids.phone_title_text_view);
                                                        if (phoneTitleTextView != null) {
                                                            // profileDataLayout: Type: LinearLayout Id: profile_data_layout
                                                            LinearLayout profileDataLayout = rootView.findViewById(AppResources.Ids.profile_data_layout);
                                                            if (profileDataLayout != null) {
                                                                // swipeRefreshLayout: Type: SwipeRefreshLayout Id: swipe_refresh_layout
                                                                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(AppResources.Ids.swipe_refresh_layout);
                                                                if (swipeRefreshLayout != null) {
                                                                    // titleTextView: Type: TextView Id: title_text_view
                                                                    TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                                                                    if (titleTextView != null) {
                                                                        // toolbar: Type: Toolbar Id: toolbar
                                                                        Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                                                                        if (toolbar != null) {
                                                                            // totalcoinmeTipImageView: Type: ImageView Id: totalcoinme_tip_image_view
                                                                            ImageView totalcoinmeTipImageView = rootView.findViewById(AppResources.Ids.totalcoinme_tip_image_view);
                                                                            if (totalcoinmeTipImageView != null) {
                                                                                // totalcoinmeTitleTextView: Type: TextView Id: totalcoinme_title_text_view
                                                                                TextView totalcoinmeTitleTextView = rootView.findViewById(AppResources.Ids.totalcoinme_title_text_view);
                                                                                if (totalcoinmeTitleTextView != null) {
                                                                                    // userInfoImageView: Type: ImageView Id: user_info_image_view
                                                                                    ImageView userInfoImageView = rootView.findViewById(AppResources.Ids.user_info_image_view);
                                                                                    if (userInfoImageView != null) {
                                                                                        // verificationStatusButton: Type: FlowButton Id: verification_status_button
                                                                                        FlowButton verificationStatusButton = rootView.findViewById(AppResources.Ids.verification_status_button);
                                                                                        if (verificationStatusButton != null) {
                                                                                            // verificationStatusLayout: Type: FrameLayout Id: verification_status_layout
                                                                                            FrameLayout verificationStatusLayout = rootView.findViewById(AppResources.Ids.verification_status_layout);
                                                                                            // Last of the twenty-two checks; passing it means
                                                                                            // every lookup found a view.
                                                                                            if (verificationStatusLayout != null) {
                                                                                                // The cast to LinearLayout is applied only here,
                                                                                                // after all lookups. A missing child is therefore
                                                                                                // reported before a root of the wrong class, which
                                                                                                // surfaces as ClassCastException only once every
                                                                                                // child has been found.
                                                                                                return new MoreBinding((LinearLayout) rootView, actionsRecyclerView, appBar, changeNameTextView, changeOtcNameTextView, changeReferenceTextView, contentLayout, donationLinkTextView, nameLabelTextView, nameTextView, otcNameTextView, otcNameTitleTextView, phoneTextView, phoneTitleTextView, profileDataLayout, swipeRefreshLayout, titleTextView, toolbar, totalcoinmeTipImageView, totalcoinmeTitleTextView, userInfoImageView, verificationStatusButton, verificationStatusLayout);
                                                                                            } else {
                                                                                                missingId = "verificationStatusLayout";
                                                                                            }
                                                                                        } else {
                                                                                            missingId = "verificationStatusButton";
                                                                                        }
                                                                                    } else {
                                                                                        missingId = "userInfoImageView";
                                                                                    }
                                                                                } else {
                                                                                    missingId = "totalcoinmeTitleTextView";
                                                                                }
                                                                            } else {
                                                                                missingId = "totalcoinmeTipImageView";
                                                                            }
                                                                        } else {
                                                                            missingId = "toolbar";
                                                                        }
                                                                    } else {
                                                                        missingId = "titleTextView";
                                                                    }
                                                                } else {
                                                                    missingId = "swipeRefreshLayout";
                                                                }
                                                            } else {
                                                                missingId = "profileDataLayout";
                                                            }
                                                        } else {
                                                            missingId = "phoneTitleTextView";
                                                        }
                                                    } else {
                                                        missingId = "phoneTextView";
                                                    }
                                                } else {
                                                    missingId = "otcNameTitleTextView";
                                                }
                                            } else {
                                                missingId = "otcNameTextView";
                                            }
                                        } else {
                                            missingId = "nameTextView";
                                        }
                                    } else {
                                        missingId = "nameLabelTextView";
                                    }
                                } else {
                                    missingId = "donationLinkTextView";
                                }
                            } else {
                                missingId = "contentLayout";
                            }
                        } else {
                            missingId = "changeReferenceTextView";
                        }
                    } else {
                        missingId = "changeOtcNameTextView";
                    }
                } else {
                    missingId = "changeNameTextView";
                }
            } else {
                // The reported name follows the resource id rather than the field: the field is
                // appBar but the id is appbar, so the message reads "appbar".
                missingId = "appbar";
            }
        } else {
            // The first lookup failed, so no later view is searched for and the rest of the layout
            // goes unchecked.
            missingId = "actionsRecyclerView";
        }
        // No instance exists when this runs, and views already found stay in the tree untouched.
        // The message reads e.g. "Missing required view with ID: verificationStatusLayout".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
