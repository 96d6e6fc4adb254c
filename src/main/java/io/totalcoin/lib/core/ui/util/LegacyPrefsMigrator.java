/*
 * Moves three values (a PIN, the last selected country and a launch counter) out of the
 * "totalcoinpref" SharedPreferences file into the model held by a ModelView. Each step runs only
 * if its key is still present, copies the value, then removes the key. A second migrate call
 * therefore finds nothing and does nothing. The shared changed flag records whether any step
 * copied something, so migrate refreshes the repository only when there was data to move.
 */
package io.totalcoin.lib.core.ui.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class LegacyPrefsMigrator {
    private final SharedPreferences prefs;
    private final ModelView repository;
    /**
     * Set by any migration step and never cleared, so once true it stays true for this instance.
     */
    private boolean changed;

    public LegacyPrefsMigrator(Application app, ModelView repository) {
        this.prefs = app.getApplicationContext().getSharedPreferences("totalcoinpref", Context.MODE_PRIVATE);
        this.repository = ObjectUtils.requireNonNull(repository);
    }

    // migrate common preferences from SharedPrefs to Repository
    public void migrate() {
        migratePinCode();
        migrateLastCountry();
        migrateLaunchCounter();
        // Refresh happens at most once per migrate call, after all three steps have written to the
        // model.
        if (changed) {
            repository.refresh();
        }
    }

    private void migratePinCode() {
        if (!prefs.contains("pincode")) {
            // no need to migrate
            return;
        }

        String pin = null;
        // getString throws ClassCastException when the stored value is not a String; the catch
        // leaves pin null and execution continues, so the key is still removed.
        try {
            pin = prefs.getString("pincode", "");
        } catch (ClassCastException e) {
            // ignore
        } finally {
            // Running this in finally means hashWithSalt gets whatever nullToEmpty returns,
            // whether the read succeeded or threw.
            pin = StringUtils.nullToEmpty(pin);
        }

        // The model receives the output of hashWithSalt, not the raw PIN read from preferences.
        pin = FormatUtils.hashWithSalt(pin);
        repository.getModel().setLegacyPin(pin);

        // commit changes
        prefs.edit().remove("pincode").apply();
        changed = true;
    }

    private void migrateLastCountry() {
        if (!prefs.contains("last_selected_country")) {
            // no need to migrate
            return;
        }

        String country = null;
        try {
            // A wrong-typed value leaves country null, and null is then passed to setLastCountry
            // before the key is removed.
            country = prefs.getString("last_selected_country", null);
        } catch (ClassCastException e) {
            // ignore
        }

        repository.getModel().setLastCountry(country);

        // commit changes
        prefs.edit().remove("last_selected_country").apply();
        changed = true;
    }

    private void migrateLaunchCounter() {
        if (!prefs.contains("KEY_LAUNCH_COUNTER")) {
            // no need to migrate
            return;
        }

        int counter = 0;
        try {
            // A wrong-typed value leaves counter at 0, which is written to the model as the launch
            // count.
            counter = prefs.getInt("KEY_LAUNCH_COUNTER", 0);
        } catch (ClassCastException e) {
            // ignore
        }

        repository.getModel().setLaunchCount(counter);

        // commit changes
        prefs.edit().remove("KEY_LAUNCH_COUNTER").apply();
        changed = true;
    }
}
