/*
 * A compound widget that inflates its own layout into itself and shows a chosen country name,
 * falling back to a select-country prompt at creation and whenever it is given null.
 */
package io.totalcoin.feature.user.impl.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.totalcoin.feature.user.impl.UserResources;

public class CountryView extends RelativeLayout {

  private TextView countryNameView;

  public CountryView(Context context) {
    super(context);
    initView();
  }

  public CountryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  // The layout editor preview skips the attach callback.
  @Override
  protected void onAttachedToWindow() {
    if (!isInEditMode()) {
      super.onAttachedToWindow();
    }
  }

  public void setCountryName(String name) {
    // Null means no country is chosen, so the placeholder set in initView is shown again.
    if (name != null) {
      countryNameView.setText(name);
    } else {
      countryNameView.setText(UserResources.string.country_widget_select_country);
    }
  }

  private void initView() {
    // Inflating with this widget as root attaches the layout's views directly to it, so the name
    // view can be found on the widget afterwards.
    LayoutInflater.from(getContext())
        .inflate(UserResources.layout.widget_country, this);
    setBackgroundResource(UserResources.drawable.background_country_selector);
    countryNameView = this.findViewById(UserResources.id.country_name_text_view);
    countryNameView.setText(UserResources.string.country_widget_select_country);
  }
}
