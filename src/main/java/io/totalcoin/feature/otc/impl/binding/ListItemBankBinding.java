/*
 * Binds one list_item_bank row: inflate builds the view tree, and bind finds an ImageView and a
 * TextView by ID, returning them with the RelativeLayout root or throwing when either is missing.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.feature.otc.impl.R;

public final class ListItemBankBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView otcBankIcon;

  @NonNull
  public final TextView otcBankName;

  private ListItemBankBinding(@NonNull RelativeLayout rootView, @NonNull ImageView otcBankIcon,
      @NonNull TextView otcBankName) {
    this.rootView = rootView;
    this.otcBankIcon = otcBankIcon;
    this.otcBankName = otcBankName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row root for bind.
    View root = inflater.inflate(R.layout.list_item_bank, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBankBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // otc_bank_icon is checked first, so it is the one reported when both views are missing.
    missingId: {
      id = R.id.otc_bank_icon;
      ImageView otcBankIcon = rootView.findViewById(id);
      if (otcBankIcon == null) {
        missingId = "otcBankIcon";
        break missingId;
      }

      id = R.id.otc_bank_name;
      TextView otcBankName = rootView.findViewById(id);
      if (otcBankName == null) {
        missingId = "otcBankName";
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here.
      return new ListItemBankBinding((RelativeLayout) rootView, otcBankIcon, otcBankName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
