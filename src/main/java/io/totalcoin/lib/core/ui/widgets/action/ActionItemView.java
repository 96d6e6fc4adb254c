/*
 * A list-row widget that inflates an icon, a name, a description, a notification badge and a
 * divider, and then fills them from XML attributes or from setters. Both constructors run init
 * before any setter can be reached, so the child view fields are filled by the time the public
 * setters use them. Clicks are routed through DebouncedClickListener. It gets a method reference
 * to the repeated-touch flag, not a copy of its value, so the current flag is read whenever it is
 * queried.
 */
package io.totalcoin.lib.core.ui.widgets.action;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.StringUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ActionItemView extends ConstraintLayout {

  // Set from the action_safe attribute, which defaults to false, or through
  // setIgnoreRepeatedTouch. It is read lazily through isIgnoreRepeatedTouch.
  private boolean ignoreRepeatedTouch;

  //view elements from R.id
  private ImageView iconView;
  private TextView nameView;
  private TextView descriptionView;
  private TextView notificationView;
  private View dividerView;

  public ActionItemView(Context context) {
    super(context);
    init(null);
  }

  public ActionItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    // The superclass attach step runs only at run time; in the layout editor preview it is
    // skipped.
    if (!isInEditMode()) {
      super.onAttachedToWindow();
    }
  }

  private Boolean isIgnoreRepeatedTouch() {
    return ignoreRepeatedTouch;
  }

  @Override
  public void setOnClickListener(OnClickListener onClickListener) {
    // The caller's listener is wrapped and given a reference to isIgnoreRepeatedTouch. A later
    // setIgnoreRepeatedTouch call is therefore still seen by a listener that was set earlier.
    super.setOnClickListener(new DebouncedClickListener(onClickListener, this::isIgnoreRepeatedTouch));
  }

  public void setIcon(int iconRes) {
    Drawable iconDrawable = ViewHelper.getDrawable(getContext(), iconRes);
    iconView.setImageDrawable(iconDrawable);
  }

  public void setName(int nameRes) {
    nameView.setText(getResources().getString(nameRes));
  }

  public void setName(String name) {
    nameView.setText(StringUtils.nullToEmpty(name));
  }

  public void setDescription(String description) {
    // Null and empty text both hide the description. INVISIBLE keeps its layout space, so the row
    // height does not change.
    descriptionView.setVisibility(StringUtils.isEmpty(description) ? INVISIBLE : VISIBLE);
    descriptionView.setText(StringUtils.nullToEmpty(description));
  }

  public void setDividerVisible(boolean isVisible) {
    dividerView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
  }

  public void setIgnoreRepeatedTouch(boolean ignoreRepeatedTouch) {
    this.ignoreRepeatedTouch = ignoreRepeatedTouch;
  }

  public void setTextColor(int textColor) {
    nameView.setTextColor(textColor);
  }

  public void setNotification(String notification) {
    notificationView.setVisibility(StringUtils.isEmpty(notification) ? INVISIBLE : VISIBLE);
    // Unlike setDescription, the text is passed on as given, without turning null into an empty
    // string.
    notificationView.setText(notification);
  }

  public void setIsUpperCase(boolean isUpper) {
    nameView.setAllCaps(isUpper);
  }

  // The order matters: inflate first, then look up the children, then apply attributes, because
  // every setter writes into a child found here.
  private void init(AttributeSet attrs) {
    LayoutInflater.from(getContext())
        .inflate(R.layout.widget_action_item, this);

    iconView = findViewById(R.id.action_icon_image_view);
    nameView = findViewById(R.id.action_name_text_view);
    descriptionView = findViewById(R.id.action_description_text_view);
    notificationView = findViewById(R.id.action_notification_text_view);
    dividerView = findViewById(R.id.bottom_divider);

    if (attrs != null) {
      TypedArray typedArray =
          getContext().obtainStyledAttributes(attrs, R.styleable.ActionItemView, 0, 0);

      try {
        // A result of 0 means the attribute is absent, and the icon view keeps whatever the layout
        // gave it.
        int iconRes = typedArray.getResourceId(R.styleable.ActionItemView_action_icon, 0);
        if (iconRes != 0) {
          setIcon(iconRes);
        }
        // getString returns null for a missing attribute; the String overload of setName turns
        // that into empty text.
        setName(typedArray.getString(R.styleable.ActionItemView_action_name));
        setDescription(typedArray.getString(R.styleable.ActionItemView_action_description));
        setDividerVisible(typedArray.getBoolean(R.styleable.ActionItemView_action_divider, false));
        setIgnoreRepeatedTouch(typedArray.getBoolean(R.styleable.ActionItemView_action_safe, false));
        // When action_text_color is not set, the app_dart_text color resource is used.
        setTextColor(
            typedArray.getColor(R.styleable.ActionItemView_action_text_color,
                ContextCompat.getColor(getContext(), R.color.app_dart_text)));
        setNotification(typedArray.getString(R.styleable.ActionItemView_action_notification));
        // The name is shown in capitals unless action_is_upper_case is set to false.
        setIsUpperCase(typedArray.getBoolean(R.styleable.ActionItemView_action_is_upper_case, true));
      } finally {
        // Recycling sits in finally, so the TypedArray is released even if one of the setters
        // throws.
        typedArray.recycle();
      }
    }
  }
}
