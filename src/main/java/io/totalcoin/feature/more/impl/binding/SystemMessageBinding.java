/*
 * Inflates or wraps the single-message screen layout and resolves seven views, the toolbar and its
 * title plus the message's category, date-time, title and body text views, into final public
 * fields. inflate creates the tree and passes its root to bind. bind finds each view by id in a
 * fixed order and throws a NullPointerException naming the first one missing. Only a fully
 * resolved binding is ever constructed.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.more.impl.AppResources;

/**
 * Binding class
 */
public final class SystemMessageBinding {

    /**
     * The TextView title
     */
    public final TextView actionBarTitle;
    /**
     * The AppBarLayout actionbar
     */
    public final AppBarLayout appBar;
    /**
     * The textview for the category
     */
    public final TextView categoryTextView;
    /**
     * The textview for date time
     */
    public final TextView dateTimeTextView;
    /**
     * The textview for the message
     */
    public final TextView messageTextView;
    /**
     * The textview for the title
     */
    public final TextView titleTextView;
    /**
     * The Toolbar toolbar
     */
    public final Toolbar toolbar;
    /**
     * Unlike the other bindings in this package, the root is a ScrollView, so bind's cast requires
     * the layout's top element to be a ScrollView or a subclass.
     */
    private final ScrollView root;

    /**
     * actionBarTitle, categoryTextView, dateTimeTextView, messageTextView and titleTextView are
     * all TextView and are passed positionally, so the call in bind must keep this exact order.
     */
    private SystemMessageBinding(ScrollView root, TextView actionBarTitle, AppBarLayout appBar, TextView categoryTextView, TextView dateTimeTextView, TextView messageTextView, TextView titleTextView, Toolbar toolbar) {
        this.root = root;
        this.actionBarTitle = actionBarTitle;
        this.appBar = appBar;
        this.categoryTextView = categoryTextView;
        this.dateTimeTextView = dateTimeTextView;
        this.messageTextView = messageTextView;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    /**
     * Returned type is ScrollView, matching the cast in bind; callers attach it themselves when
     * inflating detached.
     */
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static SystemMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate: no parent lends layout params, and nothing is added anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static SystemMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, if given, only supplies layout params; attaching is decided by the branch below,
        // not by the inflater.
        View root = inflater.inflate(AppResources.Layouts.activity_system_message, parent, false);
        // Needs a non-null parent when true; the root is added before bind checks its children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the view
     */
    @NonNull
    public static SystemMessageBinding bind(@NonNull View rootView) {
        // Each else branch sets it once, and the success path returns, so it always holds a name
        // at the throw.
        String missingId;
        // actionBarTitle: Type: TextView Id: action_bar_title_text_view
        TextView actionBarTitle = rootView.findViewById(AppResources.Ids.action_bar_title_text_view);
        // The first failing check ends the search; e.g. if both categoryTextView and
        // messageTextView are absent, only "categoryTextView" is reported.
        if (actionBarTitle != null) {
            // appBar: Type: AppBarLayout Id: actionbar_view
            AppBarLayout appBar = rootView.findViewById(AppResources.Ids.actionbar_view);
            if (appBar != null) {
                // categoryTextView: Type: TextView Id: category_text_view
                TextView categoryTextView = rootView.findViewById(AppResources.Ids.category_text_view);
                if (categoryTextView != null) {
                    // dateTimeTextView: Type: TextView Id: date_time_text_view
                    TextView dateTimeTextView = rootView.findViewById(AppResources.Ids.date_time_text_view);
                    if (dateTimeTextView != null) {
                        // messageTextView: Type: TextView Id: message_text_view
                        TextView messageTextView = rootView.findViewById(AppResources.Ids.message_text_view);
                        if (messageTextView != null) {
                            // titleTextView: Type: TextView Id: title_text_view
                            TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                            if (titleTextView != null) {
                                // toolbar: Type: Toolbar Id: toolbar
                                Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                                if (toolbar != null) {
                                    // Reached only when all seven views exist; the ScrollView cast
                                    // of rootView happens here, after the children are found.
                                    return new SystemMessageBinding((ScrollView) rootView, actionBarTitle, appBar, categoryTextView, dateTimeTextView, messageTextView, titleTextView, toolbar);
                                } else {
                                    missingId = "toolbar";
                                }
                            } else {
                                missingId = "titleTextView";
                            }
                        } else {
                            missingId = "messageTextView";
                        }
                    } else {
                        missingId = "dateTimeTextView";
                    }
                } else {
                    missingId = "categoryTextView";
                }
            } else {
                // The name comes from the id, actionbarView, not from the field appBar.
                missingId = "actionbarView";
            }
        } else {
            // Likewise reports actionBarTitleTextView, the id's form, while the field is named
            // actionBarTitle.
            missingId = "actionBarTitleTextView";
        }
        // Message reads e.g. "Missing required view with ID: dateTimeTextView"; no binding is
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
