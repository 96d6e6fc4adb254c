/*
 * Contract for a view that can refresh itself and return its ApplicationPreferences.
 */
package io.totalcoin.lib.core.ui.view;

import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;

public interface ModelView {
    void refresh();

    ApplicationPreferences getModel();
}
