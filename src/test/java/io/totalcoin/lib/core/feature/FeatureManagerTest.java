/*
 * Checks FeatureManager with hand-made holders. A holder is expected to build its value only once,
 * and it reaches other features through a FeatureResolver that delegates back to the manager.
 * Overrides answer only keys the main map lacks, and a key found in neither map throws
 * IllegalStateException.
 */
package io.totalcoin.lib.core.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FeatureManagerTest {

    /**
     * Counts its build calls so the test can show that the value is cached after the first lookup.
     */
    private static final class CountingHolder extends BaseFeatureHolder<Object> {
        int builds;
        private final String value;

        CountingHolder(FeatureResolver resolver, String value) {
            super(resolver);
            this.value = value;
        }

        @Override
        protected Object build() {
            builds++;
            // a holder reaches its dependencies through the resolver it was given
            return value + getFeature(Integer.class);
        }
    }

    @Test
    public void holderBuildsOnceAndResolvesItsDependencies() {
        Map<Class<?>, FeatureHolder> holders = new HashMap<>();
        // A one-element array lets the resolver refer to the manager before the manager exists:
        // the holders need the resolver first, and the manager needs the holders.
        FeatureManager[] manager = new FeatureManager[1];
        FeatureResolver resolver = new FeatureResolver() {
            @Override
            public <T> T getFeature(Class<T> key) {
                // The array is read on each call, so manager[0] is already set by the time any
                // holder builds.
                return manager[0].getFeature(key);
            }
        };
        CountingHolder strings = new CountingHolder(resolver, "v");
        holders.put(String.class, strings);
        holders.put(Integer.class, new SingletonFeatureHolder<Integer>(resolver) {
            @Override
            protected Integer build() {
                return 7;
            }
        });
        manager[0] = new FeatureManager(holders);

        // Building String looks up Integer through the resolver, giving "v" + 7 = "v7".
        assertEquals("v7", manager[0].getFeature(String.class));
        assertSame(manager[0].getFeature(String.class), manager[0].getFeature(String.class));
        // Three String lookups in all, yet build ran once.
        assertEquals(1, strings.builds);
    }

    @Test
    public void overridesServeOnlyMissingKeysAndUnknownKeysFail() {
        FeatureManager manager = new FeatureManager(
                Collections.singletonMap(String.class, () -> "main"));
        Map<Class<?>, FeatureHolder> overrides = new HashMap<>();
        overrides.put(String.class, () -> "override");
        overrides.put(Long.class, () -> 1L);
        manager.setOverrides(overrides);

        // String is in both maps and the main map wins; Long is only in the overrides, so it is
        // served from there; Double is in neither map.
        assertEquals("main", manager.getFeature(String.class));
        assertEquals(Long.valueOf(1L), manager.getFeature(Long.class));
        try {
            manager.getFeature(Double.class);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
