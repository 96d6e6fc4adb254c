/*
 * Wraps a string-to-string map that Gson decodes from the data key and reads two entries from it:
 * an integer rating and a last-rate timestamp.
 */
package io.totalcoin.lib.core.base.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Map;

import org.joda.time.DateTime;

import io.totalcoin.lib.core.utils.StringUtils;

import static io.totalcoin.lib.core.base.support.CollectionUtils.copyMap;

public class Rating {

    /**
     * Overrides getData to return an empty map, so getRating gives 0 and getLastRateTime gives
     * null without reading the data field.
     */
    public static final Rating EMPTY = new Rating() {
        @Override
        public Map<String, String> getData() {
            return Collections.emptyMap();
        }
    };

    @SerializedName(value = "data")
    private Map<String, String> data;

    @Deprecated
    public Map<String, String> getData() {
        return copyMap(data);
    }

    public int getRating() {
        String rating = getData().get("rating");
        // A missing or empty value gives 0; any other text that is not an integer throws
        // NumberFormatException.
        return StringUtils.isEmpty(rating) ? 0 : Integer.parseInt(rating);
    }

    public DateTime getLastRateTime() {
        // For example, "1600000000" becomes 1600000000000 milliseconds before the DateTime is
        // built; a missing or empty value yields null.
        String lastRateTime = getData().get("lastRateTimestamp");
        // the timestamp is stored in seconds
        return StringUtils.isEmpty(lastRateTime) ? null : new DateTime(Long.parseLong(lastRateTime) * 1000L);
    }
}
