/*
 * View binding for the draggable wallet list item, holding its RelativeLayout root, the crypto
 * name text and the logo image. inflate builds the layout and hands it to bind, which looks up
 * both children by ID and throws NullPointerException naming the first one absent. Unlike the
 * other bindings here it has no single-argument inflate.
 */
package io.totalcoin.feature.wallet.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import io.totalcoin.feature.wallet.impl.R;

public final class DraggableWalletItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView cryptoNameText;

  @NonNull
  public final ImageView logoImage;

  private DraggableWalletItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView cryptoNameText, @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.cryptoNameText = cryptoNameText;
    this.logoImage = logoImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraggableWalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true; passing parent still lets the
    // inflater build layout params for the root from it.
    View root = inflater.inflate(R.layout.list_item_draggable_wallet, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraggableWalletItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first view that is not found.
    String missingId;
    missingId: {
      AppCompatTextView cryptoNameText = rootView.findViewById(R.id.wallet_crypto_name_text_view);
      if (cryptoNameText == null) {
        missingId = "walletCryptoNameTextView";
        break missingId;
      }

      ImageView logoImage = rootView.findViewById(R.id.wallet_logo_image_view);
      if (logoImage == null) {
        missingId = "walletLogoImageView";
        break missingId;
      }

      // The cast means bind needs a RelativeLayout root; any other type throws ClassCastException.
      return new DraggableWalletItemBinding((RelativeLayout) rootView, cryptoNameText, logoImage);
    }
    // Reached only via break; a missing logo gives "Missing required view with ID:
    // walletLogoImageView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
