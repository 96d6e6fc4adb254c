/*
 * Keeps typed references to the eighteen child views of the new-requisites activity layout,
 * resolved once by id. They include a ScrollView, two EditTexts and two clear ImageButtons,
 * payment-method image and text views, a ProgressBar, a save FlowButton and a toolbar with a
 * title. Both inflate overloads build R.layout.activity_new_requisites and give the tree to bind.
 * bind looks up every view in alphabetical order of field name, throws on the first one absent,
 * and otherwise passes them all to the private constructor. getRoot returns the RelativeLayout at
 * the top.
 */
package io.totalcoin.feature.otc.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.widgets.button.FlowButton;

public final class ActivityNewRequisitesBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout actionsLayout;

  @NonNull
  public final ImageView cardImageView;

  @NonNull
  public final TextView chooseCardMessageTextView;

  @NonNull
  public final ScrollView mainContent;

  /**
   * The two ImageButton fields and the two EditText fields are separate views with distinct ids;
   * this class only stores them and adds no listeners linking a button to a field.
   */
  @NonNull
  public final ImageButton newCardCardHolderClearButton;

  @NonNull
  public final EditText newCardCardHolderEditText;

  @NonNull
  public final ImageButton newCardCardNumberClearButton;

  @NonNull
  public final EditText newCardCardNumberEditText;

  @NonNull
  public final FrameLayout newCardHolderLayout;

  @NonNull
  public final FrameLayout newCardNumberLayout;

  @NonNull
  public final AppBarLayout newRequisitesAppBarLayout;

  @NonNull
  public final ImageView otcPaymentMethodImageView;

  /**
   * Typed as AppCompatTextView, not TextView, so the view inflated under this id must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatTextView otcPaymentMethodNameTextView;

  @NonNull
  public final TextView otcPaymentMethodTitleTextView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * FlowButton comes from lib.core; bind accepts this view only if the view under save_button is
   * an instance of it.
   */
  @NonNull
  public final FlowButton saveButton;

  @NonNull
  public final Toolbar toolbarTotalcoin;

  @NonNull
  public final TextView toolbarTotalcoinTitle;

  /**
   * Private, so the only way to get a binding is through bind, which supplies all eighteen views
   * after null checks.
   */
  private ActivityNewRequisitesBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout actionsLayout, @NonNull ImageView cardImageView,
      @NonNull TextView chooseCardMessageTextView, @NonNull ScrollView mainContent,
      @NonNull ImageButton newCardCardHolderClearButton,
      @NonNull EditText newCardCardHolderEditText,
      @NonNull ImageButton newCardCardNumberClearButton,
      @NonNull EditText newCardCardNumberEditText, @NonNull FrameLayout newCardHolderLayout,
      @NonNull FrameLayout newCardNumberLayout, @NonNull AppBarLayout newRequisitesAppBarLayout,
      @NonNull ImageView otcPaymentMethodImageView,
      @NonNull AppCompatTextView otcPaymentMethodNameTextView,
      @NonNull TextView otcPaymentMethodTitleTextView, @NonNull ProgressBar progressBar,
      @NonNull FlowButton saveButton, @NonNull Toolbar toolbarTotalcoin,
      @NonNull TextView toolbarTotalcoinTitle) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.cardImageView = cardImageView;
    this.chooseCardMessageTextView = chooseCardMessageTextView;
    this.mainContent = mainContent;
    this.newCardCardHolderClearButton = newCardCardHolderClearButton;
    this.newCardCardHolderEditText = newCardCardHolderEditText;
    this.newCardCardNumberClearButton = newCardCardNumberClearButton;
    this.newCardCardNumberEditText = newCardCardNumberEditText;
    this.newCardHolderLayout = newCardHolderLayout;
    this.newCardNumberLayout = newCardNumberLayout;
    this.newRequisitesAppBarLayout = newRequisitesAppBarLayout;
    this.otcPaymentMethodImageView = otcPaymentMethodImageView;
    this.otcPaymentMethodNameTextView = otcPaymentMethodNameTextView;
    this.otcPaymentMethodTitleTextView = otcPaymentMethodTitleTextView;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.toolbarTotalcoin = toolbarTotalcoin;
    this.toolbarTotalcoinTitle = toolbarTotalcoinTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewRequisitesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and its layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewRequisitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is fixed at false; a non-null parent only supplies
    // layout params here, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_new_requisites, parent, false);
    // Passing true with a null parent calls addView on null and throws NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path ends in bind, so an inflated tree that lacks a required id fails here rather than
    // later at use.
    return bind(root);
  }

  @NonNull
  public static ActivityNewRequisitesBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one is reported by its field name.
    int id;
    String missingId;
    // Each check below assigns missingId and breaks out of this labelled block on a null lookup,
    // so the return at the end runs only after all eighteen views are found. Example: if
    // new_card_holder_layout and save_button are both absent, newCardHolderLayout is checked ninth
    // and saveButton sixteenth, so the message names newCardHolderLayout.
    missingId: {
      id = R.id.actions_layout;
      // findViewById takes its type from the variable it is assigned to, so a view under this id
      // that is not a FrameLayout throws ClassCastException here rather than producing the
      // missing-view message.
      FrameLayout actionsLayout = rootView.findViewById(id);
      if (actionsLayout == null) {
        missingId = "actionsLayout";
        break missingId;
      }

      id = R.id.card_image_view;
      ImageView cardImageView = rootView.findViewById(id);
      if (cardImageView == null) {
        missingId = "cardImageView";
        break missingId;
      }

      id = R.id.choose_card_message_text_view;
      TextView chooseCardMessageTextView = rootView.findViewById(id);
      if (chooseCardMessageTextView == null) {
        missingId = "chooseCardMessageTextView";
        break missingId;
      }

      id = R.id.main_content;
      // findViewById also matches the root itself, but the root must be a RelativeLayout for the
      // later cast, so in a successful bind this ScrollView is a descendant.
      ScrollView mainContent = rootView.findViewById(id);
      if (mainContent == null) {
        missingId = "mainContent";
        break missingId;
      }

      id = R.id.new_card_card_holder_clear_button;
      ImageButton newCardCardHolderClearButton = rootView.findViewById(id);
      if (newCardCardHolderClearButton == null) {
        missingId = "newCardCardHolderClearButton";
        break missingId;
      }

      id = R.id.new_card_card_holder_edit_text;
      EditText newCardCardHolderEditText = rootView.findViewById(id);
      if (newCardCardHolderEditText == null) {
        missingId = "newCardCardHolderEditText";
        break missingId;
      }

      id = R.id.new_card_card_number_clear_button;
      ImageButton newCardCardNumberClearButton = rootView.findViewById(id);
      if (newCardCardNumberClearButton == null) {
        missingId = "newCardCardNumberClearButton";
        break missingId;
      }

      id = R.id.new_card_card_number_edit_text;
      EditText newCardCardNumberEditText = rootView.findViewById(id);
      if (newCardCardNumberEditText == null) {
        missingId = "newCardCardNumberEditText";
        break missingId;
      }

      id = R.id.new_card_holder_layout;
      FrameLayout newCardHolderLayout = rootView.findViewById(id);
      if (newCardHolderLayout == null) {
        missingId = "newCardHolderLayout";
        break missingId;
      }

      id = R.id.new_card_number_layout;
      FrameLayout newCardNumberLayout = rootView.findViewById(id);
      if (newCardNumberLayout == null) {
        missingId = "newCardNumberLayout";
        break missingId;
      }

      id = R.id.new_requisites_app_bar_layout;
      AppBarLayout newRequisitesAppBarLayout = rootView.findViewById(id);
      if (newRequisitesAppBarLayout == null) {
        missingId = "newRequisitesAppBarLayout";
        break missingId;
      }

      id = R.id.otc_payment_method_image_view;
      ImageView otcPaymentMethodImageView = rootView.findViewById(id);
      if (otcPaymentMethodImageView == null) {
        missingId = "otcPaymentMethodImageView";
        break missingId;
      }

      id = R.id.otc_payment_method_name_text_view;
      AppCompatTextView otcPaymentMethodNameTextView = rootView.findViewById(id);
      if (otcPaymentMethodNameTextView == null) {
        missingId = "otcPaymentMethodNameTextView";
        break missingId;
      }

      id = R.id.otc_payment_method_title_text_view;
      TextView otcPaymentMethodTitleTextView = rootView.findViewById(id);
      if (otcPaymentMethodTitleTextView == null) {
        missingId = "otcPaymentMethodTitleTextView";
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        missingId = "progressBar";
        break missingId;
      }

      id = R.id.save_button;
      FlowButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        missingId = "saveButton";
        break missingId;
      }

      // The toolbar and its title are separate fields; the title is a TextView looked up by its
      // own id rather than read from the Toolbar.
      id = R.id.toolbar_totalcoin;
      Toolbar toolbarTotalcoin = rootView.findViewById(id);
      if (toolbarTotalcoin == null) {
        missingId = "toolbarTotalcoin";
        break missingId;
      }

      id = R.id.toolbar_totalcoin_title;
      TextView toolbarTotalcoinTitle = rootView.findViewById(id);
      if (toolbarTotalcoinTitle == null) {
        missingId = "toolbarTotalcoinTitle";
        break missingId;
      }

      // The cast requires the view given to bind to be a RelativeLayout; any other root type
      // throws ClassCastException even when every id is present.
      return new ActivityNewRequisitesBinding((RelativeLayout) rootView, actionsLayout, cardImageView,
          chooseCardMessageTextView, mainContent, newCardCardHolderClearButton,
          newCardCardHolderEditText, newCardCardNumberClearButton, newCardCardNumberEditText,
          newCardHolderLayout, newCardNumberLayout, newRequisitesAppBarLayout,
          otcPaymentMethodImageView, otcPaymentMethodNameTextView, otcPaymentMethodTitleTextView,
          progressBar, saveButton, toolbarTotalcoin, toolbarTotalcoinTitle);
    }
    // Reached only by a break above; missingId holds the field name, so the message reads, for
    // example, Missing required view with ID: saveButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
