/*
 * View binding for the splash layout: inflates or binds a FrameLayout root and looks up the
 * required progress bar, failing fast if it is absent.
 */
package io.totalcoin.feature.splash.impl.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import io.totalcoin.feature.splash.impl.R;

public final class SplashBinding {
  private final FrameLayout rootView;

  public final ProgressBar progressBar;

  private SplashBinding(FrameLayout rootView, ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the inflated view, not the
    // parent, as the returned root.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SplashBinding bind(View rootView) {
    ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
    if (progressBar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("progressBar"));
    }
    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new SplashBinding((FrameLayout) rootView, progressBar);
  }
}
