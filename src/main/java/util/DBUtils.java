/*
 * Builds pieces of SQL text: quoted literal lists from values and backtick-quoted column lists
 * from names, each joined with a delimiter given by the caller. The array overloads wrap their
 * array with Arrays.asList and delegate to the list versions.
 */
package util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DBUtils {

    /**
     * An empty collection gives "". Otherwise each element is escaped, so [1, null, true] with ","
     * gives '1',NULL,'1'.
     */
    public static String joinValues(Collection objs, String delimiter) {
        int len = objs.size();
        if (len == 0) {
            return "";
        }
        Iterator it = objs.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(escape(it.next()));
        while (it.hasNext()) {
            stringBuilder.append(delimiter).append(escape(it.next()));
        }
        return stringBuilder.toString();
    }

    public static String joinValues(Object[] objs, String delimiter) {
        return joinValues(Arrays.asList(objs), delimiter);
    }

    /**
     * Each name is wrapped in backticks as given, so [id, lang] with ", " gives `id`, `lang`.
     */
    public static String joinCols(List objs, String delimiter) {
        int len = objs.size();
        if (len == 0) {
            return "";
        }
        Iterator it = objs.iterator();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("`").append(it.next()).append("`");
        while (it.hasNext()) {
            stringBuilder.append(delimiter)
                    .append("`").append(it.next()).append("`");
        }
        return stringBuilder.toString();
    }

    public static String joinCols(String[] objs, String delimiter) {
        return joinCols(Arrays.asList(objs), delimiter);
    }

    /**
     * null becomes an unquoted NULL and a Boolean becomes '1' or '0'. Anything else, numbers
     * included, is quoted as its String.valueOf text.
     */
    public static String escape(Object o) {
        if (o == null) {
            return "NULL";
        }
        if (o instanceof Boolean) {
            Boolean b = (Boolean) o;
            return b ? "'1'" : "'0'";
        }
        // Backslashes are doubled before quotes are escaped; otherwise the backslash added in
        // front of each quote would be doubled too. For example, a'b\c becomes 'a\'b\\c'.
        return '\'' + String.valueOf(o).replace("\\", "\\\\").replace("'", "\\'") + '\'';
    }
}
