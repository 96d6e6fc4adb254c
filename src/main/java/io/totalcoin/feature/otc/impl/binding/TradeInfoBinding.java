/*
 * Wraps the activity_otc_trade_info layout in a holder of fourteen final view references: an alert
 * text, three plain divider views, a checkbox, an accept Button, a title, a toolbar, a policy text
 * and five numbered info texts. inflate produces the tree and passes it to bind. bind finds every
 * id under the root in a fixed order and calls the private constructor only once all are present.
 * A missing id stops the lookups and is reported by name in a NullPointerException, so a returned
 * holder never has a null field.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.otc.impl.R;

public final class TradeInfoBinding {
  /**
   * The root is held as a LinearLayout, matching bind's cast, and callers reach it only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertTextView;

  /**
   * hr1View through hr3View are declared as plain View, so any view class under those ids passes
   * the lookup. Only absence makes bind fail for them.
   */
  @NonNull
  public final View hr1View;

  @NonNull
  public final View hr2View;

  @NonNull
  public final View hr3View;

  @NonNull
  public final CheckBox notShowCheckBox;

  @NonNull
  public final Button referrerAboutAccept;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tradeAcceptPoliceTextView;

  @NonNull
  public final TextView tradeInfo1TextView;

  @NonNull
  public final TextView tradeInfo2TextView;

  @NonNull
  public final TextView tradeInfo3TextView;

  @NonNull
  public final TextView tradeInfo4TextView;

  @NonNull
  public final TextView tradeInfo5TextView;

  /**
   * Parameters are positional, and nine are TextView. The five numbered info texts are easy to
   * misorder at the call site without any compile error.
   */
  private TradeInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView alertTextView,
      @NonNull View hr1View, @NonNull View hr2View, @NonNull View hr3View,
      @NonNull CheckBox notShowCheckBox, @NonNull Button referrerAboutAccept,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull TextView tradeAcceptPoliceTextView, @NonNull TextView tradeInfo1TextView,
      @NonNull TextView tradeInfo2TextView, @NonNull TextView tradeInfo3TextView,
      @NonNull TextView tradeInfo4TextView, @NonNull TextView tradeInfo5TextView) {
    this.rootView = rootView;
    this.alertTextView = alertTextView;
    this.hr1View = hr1View;
    this.hr2View = hr2View;
    this.hr3View = hr3View;
    this.notShowCheckBox = notShowCheckBox;
    this.referrerAboutAccept = referrerAboutAccept;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.tradeAcceptPoliceTextView = tradeAcceptPoliceTextView;
    this.tradeInfo1TextView = tradeInfo1TextView;
    this.tradeInfo2TextView = tradeInfo2TextView;
    this.tradeInfo3TextView = tradeInfo3TextView;
    this.tradeInfo4TextView = tradeInfo4TextView;
    this.tradeInfo5TextView = tradeInfo5TextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params during inflation. The explicit addView
    // below attaches the root and requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_otc_trade_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TradeInfoBinding bind(@NonNull View rootView) {
    // Each missing view records its name and leaves the block.
    String missingId;
    // Lookups follow field order and stop at the first miss. With trade_info_2_text_view and
    // trade_info_4_text_view both absent, only tradeInfo2TextView is named. A view of the wrong
    // class under a typed id, such as not_show_check_box, throws ClassCastException at its
    // assignment instead.
    missingId: {
      TextView alertTextView = rootView.findViewById(R.id.alert_text_view);
      if (alertTextView == null) {
        missingId = "alertTextView";
        break missingId;
      }

      View hr1View = rootView.findViewById(R.id.hr1_view);
      if (hr1View == null) {
        missingId = "hr1View";
        break missingId;
      }

      View hr2View = rootView.findViewById(R.id.hr2_view);
      if (hr2View == null) {
        missingId = "hr2View";
        break missingId;
      }

      View hr3View = rootView.findViewById(R.id.hr3_view);
      if (hr3View == null) {
        missingId = "hr3View";
        break missingId;
      }

      CheckBox notShowCheckBox = rootView.findViewById(R.id.not_show_check_box);
      if (notShowCheckBox == null) {
        missingId = "notShowCheckBox";
        break missingId;
      }

      Button referrerAboutAccept = rootView.findViewById(R.id.referrer_about_accept);
      if (referrerAboutAccept == null) {
        missingId = "referrerAboutAccept";
        break missingId;
      }

      TextView titleTextView = rootView.findViewById(R.id.title_text_view);
      if (titleTextView == null) {
        missingId = "titleTextView";
        break missingId;
      }

      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        missingId = "toolbar";
        break missingId;
      }

      TextView tradeAcceptPoliceTextView = rootView.findViewById(R.id.trade_accept_police_text_view);
      if (tradeAcceptPoliceTextView == null) {
        missingId = "tradeAcceptPoliceTextView";
        break missingId;
      }

      TextView tradeInfo1TextView = rootView.findViewById(R.id.trade_info_1_text_view);
      if (tradeInfo1TextView == null) {
        missingId = "tradeInfo1TextView";
        break missingId;
      }

      TextView tradeInfo2TextView = rootView.findViewById(R.id.trade_info_2_text_view);
      if (tradeInfo2TextView == null) {
        missingId = "tradeInfo2TextView";
        break missingId;
      }

      TextView tradeInfo3TextView = rootView.findViewById(R.id.trade_info_3_text_view);
      if (tradeInfo3TextView == null) {
        missingId = "tradeInfo3TextView";
        break missingId;
      }

      TextView tradeInfo4TextView = rootView.findViewById(R.id.trade_info_4_text_view);
      if (tradeInfo4TextView == null) {
        missingId = "tradeInfo4TextView";
        break missingId;
      }

      TextView tradeInfo5TextView = rootView.findViewById(R.id.trade_info_5_text_view);
      if (tradeInfo5TextView == null) {
        missingId = "tradeInfo5TextView";
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. rootView must be the layout's
      // LinearLayout root, or the cast throws ClassCastException.
      return new TradeInfoBinding((LinearLayout) rootView, alertTextView, hr1View, hr2View, hr3View,
          notShowCheckBox, referrerAboutAccept, titleTextView, toolbar, tradeAcceptPoliceTextView,
          tradeInfo1TextView, tradeInfo2TextView, tradeInfo3TextView, tradeInfo4TextView,
          tradeInfo5TextView);
    }
    // missingId is always set on this path, e.g. "Missing required view with ID:
    // referrerAboutAccept" when R.id.referrer_about_accept is not in the tree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
