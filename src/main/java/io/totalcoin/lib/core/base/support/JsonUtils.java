/*
 * Reads typed values from a Gson tree by a dotted path with optional array indexes. find turns the
 * path string into name and index steps, and navigate walks them. A missing or JSON-null value
 * yields "", 0, false or BigDecimal.ZERO instead of null.
 */
package io.totalcoin.lib.core.base.support;

import com.google.gson.JsonElement;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static String getString(JsonElement rootElement, String jsonPath) {
        JsonElement element = find(rootElement, jsonPath);
        return ObjectUtils.isNotNull(element) && !element.isJsonNull() ? element.getAsString() : "";
    }

    public static int getInt(JsonElement rootElement, String jsonPath) {
        JsonElement element = find(rootElement, jsonPath);
        return ObjectUtils.isNotNull(element) && !element.isJsonNull() ? element.getAsInt() : 0;
    }

    public static long getLong(JsonElement rootElement, String jsonPath) {
        JsonElement element = find(rootElement, jsonPath);
        return ObjectUtils.isNotNull(element) && !element.isJsonNull() ? element.getAsLong() : 0;
    }

    public static boolean getBoolean(JsonElement rootElement, String jsonPath) {
        JsonElement element = find(rootElement, jsonPath);
        return ObjectUtils.isNotNull(element) && !element.isJsonNull() ? element.getAsBoolean() : false;
    }

    public static BigDecimal getDecimal(JsonElement rootElement, String jsonPath) {
        JsonElement element = find(rootElement, jsonPath);
        return ObjectUtils.isNotNull(element) && !element.isJsonNull() ? element.getAsBigDecimal() : BigDecimal.ZERO;
    }

    // Splits a dotted path; a part ending in "[n]" adds its name and a single-digit array index.
    public static <T extends JsonElement> T find(JsonElement rootElement, String jsonPath) {
        List<Object> pathParts = new ArrayList<>();
        for (String part : jsonPath.split("\\.")) {
            // Each part must be non-empty, since its last character is read. For example,
            // "data.items[2].name" becomes "data", "items", 2, "name".
            if (part.charAt(part.length() - 1) == ']') {
                pathParts.add(part.substring(0, part.length() - 3));
                pathParts.add(Character.getNumericValue(part.charAt(part.length() - 2)));
            } else {
                pathParts.add(part);
            }
        }
        Object[] path = pathParts.toArray();
        return navigate(rootElement, path);
    }

    public static <T extends JsonElement> T navigate(JsonElement rootElement, Object... path) {
        JsonElement current = rootElement;
        for (Object pathPart : path) {
            // A null step or a missing key ends the walk; once current is null the remaining steps
            // are skipped and null is returned.
            if (pathPart == null || current == null) break;
            if (pathPart instanceof String) {
                // current must be a JSON object here; Gson throws IllegalStateException otherwise.
                current = current.getAsJsonObject().get((String) pathPart);
            } else if (pathPart instanceof Integer) {
                Integer i = (Integer) pathPart;
                // An index past the end, such as 3 on a 3-element array, yields null instead of
                // throwing.
                if (current.getAsJsonArray().size() <= i) {
                    current = null;
                } else {
                    current = current.getAsJsonArray().get(i);
                }
            }
        }
        // Unchecked cast: the caller's expected subtype is not verified, so a mismatch shows up as
        // ClassCastException where the result is used.
        return (T) current;
    }

}
