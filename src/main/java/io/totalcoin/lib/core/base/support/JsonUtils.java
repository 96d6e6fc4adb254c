package io.totalcoin.lib.core.base.support;

import com.google.gson.l;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static String getString(l rootElement, String jsonPath) {
        l element = find(rootElement, jsonPath);
        return ObjectUtils.isNotEmpty(element) && !element.l() ? element.c() : "";
    }

    public static int getInt(l rootElement, String jsonPath) {
        l element = find(rootElement, jsonPath);
        return ObjectUtils.isNotEmpty(element) && !element.l() ? element.g() : 0;
    }

    public static long getLong(l rootElement, String jsonPath) {
        l element = find(rootElement, jsonPath);
        return ObjectUtils.isNotEmpty(element) && !element.l() ? element.f() : 0;
    }

    public static boolean getBoolean(l rootElement, String jsonPath) {
        l element = find(rootElement, jsonPath);
        return ObjectUtils.isNotEmpty(element) && !element.l() ? element.h() : false;
    }

    public static BigDecimal getDecimal(l rootElement, String jsonPath) {
        l element = find(rootElement, jsonPath);
        return ObjectUtils.isNotEmpty(element) && !element.l() ? element.e() : BigDecimal.ZERO;
    }

    // Splits a dotted path; a part ending in "[n]" adds its name and a single-digit array index.
    public static <T extends l> T find(l rootElement, String jsonPath) {
        List<Object> pathParts = new ArrayList<>();
        for (String part : jsonPath.split("\\.")) {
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

    public static <T extends l> T navigate(l rootElement, Object... path) {
        l current = rootElement;
        for (Object pathPart : path) {
            if (pathPart == null) break;
            if (pathPart instanceof String) {
                current = current.m().b((String) pathPart);
            } else if (pathPart instanceof Integer) {
                Integer i = (Integer) pathPart;
                if (current.n().a() <= i) {
                    current = null;
                } else {
                    current = current.n().a(i);
                }
            }
        }
        return (T) current;
    }

}
