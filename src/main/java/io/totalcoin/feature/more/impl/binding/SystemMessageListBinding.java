/*
 * Inflates or wraps the message-list screen layout and resolves six views, the app bar, toolbar,
 * title, swipe-refresh container, message RecyclerView and empty-list text, into final public
 * fields. inflate builds the tree and then calls bind. bind looks views up by id in a fixed order
 * and throws a NullPointerException naming the first one not found. A binding exists only once all
 * six are present.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.more.impl.AppResources;

/**
 * Binding class
 */
public final class SystemMessageListBinding {

    /**
     * The AppBarLayout actionbar
     */
    public final AppBarLayout appBar;
    /**
     * The textview for empty list
     */
    public final TextView emptyListTextView;
    /**
     * The message list
     */
    public final RecyclerView messageList;
    /**
     * The swipeRefreshLayout
     */
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The textview for title
     */
    public final TextView titleTextView;
    /**
     * The Toolbar toolbar
     */
    public final Toolbar toolbar;
    /**
     * The object bind received, cast to LinearLayout; a different top-level element fails that
     * cast with ClassCastException.
     */
    private final LinearLayout root;

    /**
     * emptyListTextView and titleTextView are both TextView and are passed positionally, so their
     * order in bind's constructor call must match this list.
     */
    private SystemMessageListBinding(LinearLayout root, AppBarLayout appBar, TextView emptyListTextView, RecyclerView messageList, SwipeRefreshLayout swipeRefreshLayout, TextView titleTextView, Toolbar toolbar) {
        this.root = root;
        this.appBar = appBar;
        this.emptyListTextView = emptyListTextView;
        this.messageList = messageList;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    /**
     * Callers that inflated without a parent add this root to their container themselves.
     */
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static SystemMessageListBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate the view
     */
    @NonNull
    public static SystemMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; parent only lends layout params to the root.
        View root = inflater.inflate(AppResources.Layouts.activity_system_message_list, parent, false);
        // parent must be non-null when true; the root is added before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind the view
     */
    @NonNull
    public static SystemMessageListBinding bind(@NonNull View rootView) {
        // Assigned once in whichever else branch fails first; the return covers the success path,
        // so the throw always has a name.
        String missingId;
        // appBar: Type: AppBarLayout Id: actionbar_view
        AppBarLayout appBar = rootView.findViewById(AppResources.Ids.actionbar_view);
        // Lookups stop at the first miss; e.g. with both messageList and toolbar absent, only
        // "messageList" is reported.
        if (appBar != null) {
            // emptyListTextView: Type: TextView Id: empty_list_text_view
            TextView emptyListTextView = rootView.findViewById(AppResources.Ids.empty_list_text_view);
            if (emptyListTextView != null) {
                // messageList: Type: RecyclerView Id: message_list
                RecyclerView messageList = rootView.findViewById(AppResources.Ids.message_list);
                if (messageList != null) {
                    // swipeRefreshLayout: Type: SwipeRefreshLayout Id: swipe_refresh_layout
                    SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(AppResources.Ids.swipe_refresh_layout);
                    if (swipeRefreshLayout != null) {
                        // titleTextView: Type: TextView Id: title_text_view
                        TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
                        if (titleTextView != null) {
                            // toolbar: Type: Toolbar Id: toolbar
                            Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
                            if (toolbar != null) {
                                // Runs only after all six lookups succeed; the root cast happens
                                // here.
                                return new SystemMessageListBinding((LinearLayout) rootView, appBar, emptyListTextView, messageList, swipeRefreshLayout, titleTextView, toolbar);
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
                    missingId = "messageList";
                }
            } else {
                missingId = "emptyListTextView";
            }
        } else {
            // Reports the id's name, actionbarView, rather than the field name appBar.
            missingId = "actionbarView";
        }
        // Produces e.g. "Missing required view with ID: swipeRefreshLayout"; no instance is
        // created.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
