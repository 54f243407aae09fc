/*
 * String helpers that map null to an empty string.
 */
package com.quararen.ut;

import java.util.Collection;

public class StrUtil {

    /**
     * Joins the items' string forms with the separator; a null list gives "".
     */
    public static String join(Collection<?> list, String separator) {
        if (list == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Object item : list) {
            if (sb.length() > 0) sb.append(separator);
            // For example, [1, 2, 3] with ", " gives "1, 2, 3"; a null item appends "null".
            sb.append(item);
        }
        return sb.toString();
    }

    public static String stringNotNull(String str) {
        return str == null ? "" : str;
    }
}
