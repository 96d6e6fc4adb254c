/*
 * Inflates the affiliate program guide layout and resolves its twenty required child views into
 * public final fields on top of a LinearLayout root. Both inflate overloads delegate to bind,
 * which runs the lookups one after another in declaration order. Any null result aborts bind with
 * a NullPointerException naming the first missing field, and any view of the wrong class aborts it
 * with ClassCastException. A binding that is returned therefore has every field set and of the
 * declared type.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;

/**
 * A view binding for {@link AppResources.Layouts#activity_affiliate_program_guide}.
 */
public final class AffiliateProgramGuideBinding {

    /**
     * Private and reached through getRoot; bind requires it to be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Typed CheckBox, so the view at disable_guide_checkbox must be a CheckBox or a subclass;
     * another class makes the assignment in bind throw ClassCastException.
     */
    public final CheckBox disableGuideCheckbox;

    /**
     * Plain View, so bind only checks that some view with disable_guide_divider exists.
     */
    public final View disableGuideDivider;

    /**
     * Plain View bound from the hr1 id; only its presence is checked.
     */
    public final View hr1;

    /**
     * Plain View bound from the hr3 id; as with hr1, any view class is accepted.
     */
    public final View hr3;

    /**
     * Bound from paragraph_1_text_view. Error messages report the field name, so an absent view
     * reads as "paragraph1TextView".
     */
    public final TextView paragraph1TextView;

    /**
     * The one Button-typed field, so referrer_about_accept must be a Button or a subclass.
     */
    public final Button referrerAboutAccept;

    public final TextView referrerAboutAcceptText;

    /**
     * referrerAboutCopy, referrerAboutCopyAction and referrerAboutCopyText are three separate
     * TextViews, and each needs its own id in the layout.
     */
    public final TextView referrerAboutCopy;

    public final TextView referrerAboutCopyAction;

    public final TextView referrerAboutCopyText;

    public final TextView referrerAboutInvite;

    public final TextView referrerAboutInviteText;

    public final TextView referrerAboutReward;

    public final TextView referrerAboutRewardText;

    /**
     * referrerAboutText1 to referrerAboutText3 map to referrer_about_text_1 to
     * referrer_about_text_3 and are checked in that order.
     */
    public final TextView referrerAboutText1;

    public final TextView referrerAboutText2;

    public final TextView referrerAboutText3;

    public final TextView referrerAboutWork;

    public final TextView titleTextView;

    /**
     * AndroidX Toolbar, so the layout must use the androidx.appcompat.widget.Toolbar class at this
     * id, not the framework android.widget.Toolbar.
     */
    public final Toolbar toolbar;

    // region Constructor
    private AffiliateProgramGuideBinding(
            LinearLayout rootView,
            CheckBox disableGuideCheckbox,
            View disableGuideDivider,
            View hr1,
            View hr3,
            TextView paragraph1TextView,
            Button referrerAboutAccept,
            TextView referrerAboutAcceptText,
            TextView referrerAboutCopy,
            TextView referrerAboutCopyAction,
            TextView referrerAboutCopyText,
            TextView referrerAboutInvite,
            TextView referrerAboutInviteText,
            TextView referrerAboutReward,
            TextView referrerAboutRewardText,
            TextView referrerAboutText1,
            TextView referrerAboutText2,
            TextView referrerAboutText3,
            TextView referrerAboutWork,
            TextView titleTextView,
            Toolbar toolbar) {
        // Private, so bind is the only way to create one, and every argument it passes has already
        // been checked for null.
        this.rootView = rootView;
        this.disableGuideCheckbox = disableGuideCheckbox;
        this.disableGuideDivider = disableGuideDivider;
        this.hr1 = hr1;
        this.hr3 = hr3;
        this.paragraph1TextView = paragraph1TextView;
        this.referrerAboutAccept = referrerAboutAccept;
        this.referrerAboutAcceptText = referrerAboutAcceptText;
        this.referrerAboutCopy = referrerAboutCopy;
        this.referrerAboutCopyAction = referrerAboutCopyAction;
        this.referrerAboutCopyText = referrerAboutCopyText;
        this.referrerAboutInvite = referrerAboutInvite;
        this.referrerAboutInviteText = referrerAboutInviteText;
        this.referrerAboutReward = referrerAboutReward;
        this.referrerAboutRewardText = referrerAboutRewardText;
        this.referrerAboutText1 = referrerAboutText1;
        this.referrerAboutText2 = referrerAboutText2;
        this.referrerAboutText3 = referrerAboutText3;
        this.referrerAboutWork = referrerAboutWork;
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
    public static AffiliateProgramGuideBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout root's layout_* attributes stay unapplied until the caller
        // places the view in a container.
        return inflate(inflater, null, false);
    }

    public static AffiliateProgramGuideBinding inflate(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Attaching is kept out of the inflater so that bind receives the layout's own root; with
        // attachToRoot true, root must be non-null or addView throws NullPointerException.
        View view = inflater.inflate(AppResources.Layouts.activity_affiliate_program_guide, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static AffiliateProgramGuideBinding bind(View rootView) {
        // missingId holds the name of the view being looked up, so it names the missing one on failure.
        String missingId;
        // Labeled block holding all twenty lookups; each null result breaks straight to the throw,
        // so only a fully resolved layout reaches the return.
        missingId:
        {
            missingId = "disableGuideCheckbox";
            // The lookup order decides which view an error names when several are missing; for
            // example, with both hr1 and toolbar absent, the message names hr1.
            CheckBox disableGuideCheckbox = rootView.findViewById(AppResources.Ids.disable_guide_checkbox);
            if (disableGuideCheckbox != null) {
                missingId = "disableGuideDivider";
                View disableGuideDivider = rootView.findViewById(AppResources.Ids.disable_guide_divider);
                if (disableGuideDivider != null) {
                    missingId = "hr1";
                    View hr1 = rootView.findViewById(AppResources.Ids.hr1);
                    if (hr1 != null) {
                        missingId = "hr3";
                        View hr3 = rootView.findViewById(AppResources.Ids.hr3);
                        if (hr3 != null) {
                            missingId = "paragraph1TextView";
                            TextView paragraph1TextView = rootView.findViewById(AppResources.Ids.paragraph_1_text_view);
                            if (paragraph1TextView != null) {
                                missingId = "referrerAboutAccept";
                                // If a view with this id exists but is not a Button, bind fails
                                // here with ClassCastException instead of the missing-view error.
                                Button referrerAboutAccept = rootView.findViewById(AppResources.Ids.referrer_about_accept);
                                if (referrerAboutAccept != null) {
                                    missingId = "referrerAboutAcceptText";
                                    TextView referrerAboutAcceptText = rootView.findViewById(AppResources.Ids.referrer_about_accept_text);
                                    if (referrerAboutAcceptText != null) {
                                        missingId = "referrerAboutCopy";
                                        TextView referrerAboutCopy = rootView.findViewById(AppResources.Ids.referrer_about_copy);
                                        if (referrerAboutCopy != null) {
                                            missingId = "referrerAboutCopyAction";
                                            TextView referrerAboutCopyAction = rootView.findViewById(AppResources.Ids.referrer_about_copy_action);
                                            if (referrerAboutCopyAction != null) {
                                                missingId = "referrerAboutCopyText";
                                                TextView referrerAboutCopyText = rootView.findViewById(AppResources.Ids.referrer_about_copy_text);
                                                if (referrerAboutCopyText != null) {
                                                    missingId = "referrerAboutInvite";
                                                    // From here the Invite, Reward, numbered Text and
                                                    // Work views are checked, each stopping the chain at
                                                    // the first null.
                                                    TextView referrerAboutInvite = rootView.findViewById(AppResources.Ids.referrer_about_invite);
                                                    if (referrerAboutInvite != null) {
                                                        missingId = "referrerAboutInviteText";
                                                        TextView referrerAboutInviteText = rootView.findViewById(AppResources.Ids.referrer_about_invite_text);
                                                        if (referrerAboutInviteText != null) {
                                                            missingId = "referrerAboutReward";
                                                            TextView referrerAboutReward = rootView.findViewById(AppResources.Ids.referrer_about_reward);
                                                            if (referrerAboutReward != null) {
                                                                missingId = "referrerAboutRewardText";
                                                                TextView referrerAboutRewardText = rootView.findViewById(AppResources.Ids.referrer_about_reward_text);
                                                                if (referrerAboutRewardText != null) {
                                                                    missingId = "referrerAboutText1";
                                                                    // The three numbered texts are resolved 1, 2, 3, so
                                                                    // an absent referrer_about_text_2 is reported even
                                                                    // when text 3 is also absent.
                                                                    TextView referrerAboutText1 = rootView.findViewById(AppResources.Ids.referrer_about_text_1);
                                                                    if (referrerAboutText1 != null) {
                                                                        missingId = "referrerAboutText2";
                                                                        TextView referrerAboutText2 = rootView.findViewById(AppResources.Ids.referrer_about_text_2);
                                                                        if (referrerAboutText2 != null) {
                                                                            missingId = "referrerAboutText3";
                                                                            TextView referrerAboutText3 = rootView.findViewById(AppResources.Ids.referrer_about_text_3);
                                                                            if (referrerAboutText3 != null) {
                                                                                missingId = "referrerAboutWork";
                                                                                TextView referrerAboutWork = rootView.findViewById(AppResources.Ids.referrer_about_work);
                                                                                if (referrerAboutWork != null) {
                                                                                    missingId = "titleTextView";
                                                                                    // title_text_view and toolbar are searched only
                                                                                    // within rootView's subtree, so the same ids in
                                                                                    // other layouts do not interfere.
                                                                                    TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                                                                                    if (titleTextView != null) {
                                                                                        missingId = "toolbar";
                                                                                        Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                                                                                        if (toolbar != null) {
                                                                                            // The cast requires the root element of
                                                                                            // activity_affiliate_program_guide to be a
                                                                                            // LinearLayout.
                                                                                            return new AffiliateProgramGuideBinding((LinearLayout) rootView,
                                                                                                    disableGuideCheckbox, disableGuideDivider, hr1, hr3, paragraph1TextView,
                                                                                                    referrerAboutAccept, referrerAboutAcceptText, referrerAboutCopy,
                                                                                                    referrerAboutCopyAction, referrerAboutCopyText,
                                                                                                    referrerAboutInvite, referrerAboutInviteText, referrerAboutReward,
                                                                                                    referrerAboutRewardText, referrerAboutText1,
                                                                                                    referrerAboutText2, referrerAboutText3, referrerAboutWork,
                                                                                                    titleTextView, toolbar);
                                                                                        }
                                                                                        // Each break outward skips the remaining lookups,
                                                                                        // and none of the views already found are kept.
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
        // Reached only by break; missingId names the field, for example "referrerAboutWork", not
        // the resource id referrer_about_work.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // endregion

}
