/*
 * Holds typed references to the views of the user-name screen layout, so callers need not look
 * them up by ID. Both inflate overloads inflate that layout without attaching it, add it to the
 * parent only when asked, and pass the root to bind. bind finds each required view and builds the
 * binding through the private constructor. It fails fast with a NullPointerException naming the
 * first view it cannot find, so a returned binding never holds a null view.
 */
package io.totalcoin.feature.more.impl.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;

public final class UserNameBinding {
  private final LinearLayout rootView;

  public final ImageButton firstNameClearButton;

  public final EditText firstNameEditText;

  public final FrameLayout firstNameLayout;

  public final ImageButton lastNameClearButton;

  public final EditText lastNameEditText;

  public final FrameLayout lastNameLayout;

  public final Button saveButton;

  public final TextView titleTextView;

  public final Toolbar toolbar;

  private UserNameBinding(LinearLayout rootView,
      ImageButton firstNameClearButton, EditText firstNameEditText,
      FrameLayout firstNameLayout, ImageButton lastNameClearButton,
      EditText lastNameEditText, FrameLayout lastNameLayout,
      Button saveButton, TextView titleTextView, Toolbar toolbar) {
    this.rootView = rootView;
    this.firstNameClearButton = firstNameClearButton;
    this.firstNameEditText = firstNameEditText;
    this.firstNameLayout = firstNameLayout;
    this.lastNameClearButton = lastNameClearButton;
    this.lastNameEditText = lastNameEditText;
    this.lastNameLayout = lastNameLayout;
    this.saveButton = saveButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same view that bind received, already cast to LinearLayout.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the caller must add getRoot() to a
   * hierarchy itself.
   */
  public static UserNameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UserNameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root rather than the
    // parent; attachment, if asked for, happens on the next line. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(AppResources.Layouts.activity_user_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's LinearLayout root: any other view type fails the cast at the end
   * with ClassCastException even if every child is found. Lookups search rootView and its
   * descendants in field order. For example, if the clear button is present but both edit texts
   * are absent, the message names firstNameEditText only.
   */
  public static UserNameBinding bind(View rootView) {
    // Each lookup records the name of the first missing view before leaving the block.
    String missingId;
    missingView: {
      ImageButton firstNameClearButton = rootView.findViewById(AppResources.Ids.first_name_clear_button);
      if (firstNameClearButton == null) {
        missingId = "firstNameClearButton";
        break missingView;
      }

      EditText firstNameEditText = rootView.findViewById(AppResources.Ids.first_name_edit_text);
      if (firstNameEditText == null) {
        missingId = "firstNameEditText";
        break missingView;
      }

      FrameLayout firstNameLayout = rootView.findViewById(AppResources.Ids.first_name_layout);
      if (firstNameLayout == null) {
        missingId = "firstNameLayout";
        break missingView;
      }

      ImageButton lastNameClearButton = rootView.findViewById(AppResources.Ids.last_name_clear_button);
      if (lastNameClearButton == null) {
        missingId = "lastNameClearButton";
        break missingView;
      }

      EditText lastNameEditText = rootView.findViewById(AppResources.Ids.last_name_edit_text);
      if (lastNameEditText == null) {
        missingId = "lastNameEditText";
        break missingView;
      }

      FrameLayout lastNameLayout = rootView.findViewById(AppResources.Ids.last_name_layout);
      if (lastNameLayout == null) {
        missingId = "lastNameLayout";
        break missingView;
      }

      Button saveButton = rootView.findViewById(AppResources.Ids.save_button);
      if (saveButton == null) {
        missingId = "saveButton";
        break missingView;
      }

      TextView titleTextView = rootView.findViewById(AppResources.Ids.title_text_view);
      if (titleTextView == null) {
        missingId = "titleTextView";
        break missingView;
      }

      Toolbar toolbar = rootView.findViewById(AppResources.Ids.toolbar);
      if (toolbar == null) {
        missingId = "toolbar";
        break missingView;
      }

      return new UserNameBinding((LinearLayout) rootView, firstNameClearButton, firstNameEditText,
          firstNameLayout, lastNameClearButton, lastNameEditText, lastNameLayout, saveButton,
          titleTextView, toolbar);
    }
    // Reached only through a break, so missingId is always assigned here; the success path returns
    // inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
