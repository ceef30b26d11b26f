/*
 * Null-tolerant helpers for string checks, object-to-string conversion and array-to-list views.
 */
package com.garvarel.solr.util;

import java.util.Arrays;
import java.util.List;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
    public static String null2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }
    public static List<String> arrToList(String[] arr) {
        // The list is fixed-size and writes through to the array.
        return Arrays.asList(arr);
    }
}
