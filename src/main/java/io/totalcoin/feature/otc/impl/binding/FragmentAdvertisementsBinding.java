/*
 * Binds the fragment_advertisements layout: inflate builds the view tree and passes its root to
 * bind, which finds a RecyclerView, a TextView and a SwipeRefreshLayout by ID and keeps them in
 * final fields. Callers get an instance only when all three are found.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.otc.impl.R;

public final class FragmentAdvertisementsBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView advertisementsRecyclerView;

  @NonNull
  public final TextView noAdsTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentAdvertisementsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView advertisementsRecyclerView, @NonNull TextView noAdsTextView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.advertisementsRecyclerView = advertisementsRecyclerView;
    this.noAdsTextView = noAdsTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdvertisementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; the parent, when given, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_advertisements, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvertisementsBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Lookups run in field order and stop at the first null, whose field name is kept for the
    // exception below.
    missingId: {
      id = R.id.advertisements_recycler_view;
      RecyclerView advertisementsRecyclerView = rootView.findViewById(id);
      if (advertisementsRecyclerView == null) {
        missingId = "advertisementsRecyclerView";
        break missingId;
      }

      id = R.id.no_ads_text_view;
      TextView noAdsTextView = rootView.findViewById(id);
      if (noAdsTextView == null) {
        missingId = "noAdsTextView";
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        missingId = "swipeRefreshLayout";
        break missingId;
      }

      // The root is cast on its own, apart from the swipe_refresh_layout lookup, so a root of
      // another class fails here with ClassCastException.
      return new FragmentAdvertisementsBinding((SwipeRefreshLayout) rootView,
          advertisementsRecyclerView, noAdsTextView, swipeRefreshLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
