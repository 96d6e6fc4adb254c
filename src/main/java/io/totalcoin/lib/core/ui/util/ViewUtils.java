/*
 * Static view helpers: apply callbacks across a list of views, toggle collapsing-toolbar
 * scrolling, read EditText content without nulls, adjust input hints by manufacturer, and turn off
 * RecyclerView change animations.
 */
package io.totalcoin.lib.core.ui.util;

import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;
import java.util.Locale;

import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.ValueCallback;

public class ViewUtils {
	@SafeVarargs
	public static void forEachView(List<View> views, ValueCallback<View>... callbacks) {
		// A null or empty list does nothing. Otherwise each view gets every callback in the given
		// order before the next view.
		if (CollectionUtils.isNullOrEmpty(views)) {
			return;
		}

		int size = views.size();
		for (int i = 0; i < size; i++) {

			for (ValueCallback<View> callback : callbacks) {
				callback.accept(views.get(i));
			}

		}

	}


	public static void setToolbarScrollFlags(CollapsingToolbarLayout collapsingToolbar, boolean scrollable) {
		// The toolbar's layout params must be AppBarLayout.LayoutParams, or the cast throws
		// ClassCastException. Flags 0 clear scrolling, so the toolbar stays fixed.
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
		params.setScrollFlags(scrollable
				? (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
				: 0);
	}

	public static <T extends EditText> String getTextOrEmpty(T text) {
		Editable editable = text.getText();
		// getText can return null, and callers then get an empty string instead.
		return editable != null ? editable.toString() : "";
	}

	public static <T extends EditText> String getTrimmedText(T text) {
		return getTextOrEmpty(text).trim();
	}

	public static void fixMeizuHints(TextInputEditText... inputViews) {
		// Locale.US keeps the upper-casing independent of the device language, so the "MEIZU"
		// match behaves the same everywhere.
		String str = Build.MANUFACTURER.toUpperCase(Locale.US);

		for (TextInputEditText inputView : inputViews) {
			// On Meizu the hint is kept but made transparent; elsewhere it is cleared
			if (str.contains("MEIZU")) {
				inputView.setHintTextColor(0);
				inputView.setHint(inputView.getHint());
			} else {
				inputView.setHint(null);
			}
		}

	}

	public static void disableItemAnimations(RecyclerView recyclerView) {
		// Throws when the animator is null, since null fails instanceof, or is not a
		// SimpleItemAnimator.
		if (!(recyclerView.getItemAnimator() instanceof SimpleItemAnimator)) {
			throw new IllegalStateException("Unexpected behavior");
		}
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
	}

}
