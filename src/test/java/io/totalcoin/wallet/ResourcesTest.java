package io.totalcoin.wallet;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("TotalCoin", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(R.string.app_name, io.totalcoin.lib.core.ui.R.string.app_name);
    }
}
