package io.totalcoin.lib.core.base.preferences;

import com.google.gson.Gson;

import io.reactivex.Maybe;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/**
 * Holds one ApplicationPreferences loaded from "preferences.json" in the given directory. The
 * latch lets readers wait until that first load has finished.
 */
public class PreferencesStore {

    private final CountDownLatch loaded;

    private final String directory;

    private final SchedulerProvider scheduler;

    private ApplicationPreferences preferences;

    /**
     * @param directory The full path to the directory where to store or from which to load the application preferences.
     */
    private PreferencesStore(String directory, SchedulerProvider scheduler) {

        this.directory = ObjectUtils.requireNonNull(directory);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        // The count of one is released exactly once, in readPreferences. After that, await()
        // returns at once for every caller.
        this.loaded = new CountDownLatch(1);

    }

    /**
     * Opens the store to the specified directory.
     *
     * @param directory The full path to the directory where to store or from which to load the application preferences.
     * @return A store for the specified directory.
     */
    public static PreferencesStore open(String directory, SchedulerProvider scheduler) {

        PreferencesStore result = new PreferencesStore(directory, scheduler);
        // The load runs on the calling thread, so the store returned here is already loaded and
        // getPreferences will not block.
        result.readPreferences();
        return result;

    }

    /**
     * Blocks until the initial load has finished. It never returns null, because a failed or empty
     * read falls back to a default object. An interrupt is rethrown unchecked, wrapped in a
     * RuntimeException.
     */
    public ApplicationPreferences getPreferences() {

        try {

            this.loaded.await();
            return this.preferences;

        }

        catch (InterruptedException error) {
            throw new RuntimeException(error);
        }

    }

    private void readPreferences() {

        String filename = this.directory + File.separator + "preferences.json";

        try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {

            // Gson returns null for an empty file. The finally block handles that case.
            preferences = new Gson().fromJson(reader, ApplicationPreferences.class);

        }

        catch (Exception error) {
            Timber.tag("sys_preferences").d("Preferences.readPreferences(%s)", error.getMessage());
        }

        finally {

            // Covers a missing file, unparsable JSON and an empty file. All three end with a
            // default-constructed object.
            if (preferences == null) {
                preferences = new ApplicationPreferences();
            }

            // Counted down in finally, so waiters are released even when reading failed.
            this.loaded.countDown();
            Timber.tag("sys_preferences").d("readPreferences(%s)", preferences);

        }

    }

    /**
     * Writes the same instance getPreferences hands out. Callers mutate that object and then call
     * save.
     */
    public void save() {
        Maybe.just(this.preferences)
            .subscribeOn(this.scheduler.io())
            .subscribe(this::writePreferences, PreferencesStore::logSaveError);
    }

    private void writePreferences(ApplicationPreferences pref) throws Exception {

        String             filename = this.directory + File.separator + "preferences.json";

        // FileWriter truncates the existing file first, so the whole file is replaced rather than
        // merged. Only IOException is caught here; any other exception propagates out of this
        // method.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {
            writer.write(new Gson().toJson(pref));
        }

        catch (IOException error) {
            Timber.tag("sys_preferences").d("savePreferences(%s)", error.getMessage());
        }

    }

    private static void logSaveError(Throwable error) throws Exception {
        Timber.tag("sys_preferences").d("savePreferences(%s)", error.getMessage());
    }

}
