/*
 * Helpers that build raw-typed HashMaps. asMap fills a map from newMap, taking its arguments in
 * order.
 */
package util;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Maps {

    // builds a map from alternating keys and values, e.g. asMap("a", 1, "b", 2)
    public static Map asMap(Object...os) {

        int len = os.length;

        // An odd count is logged at SEVERE and the caller gets null instead of an exception. Zero
        // arguments count as even and give an empty map.
        if (len % 2 != 0) {

            try {
                throw new Exception("number of asMap() arguments must be even and positive");
            } catch (Exception ex) {
                Logger.getLogger(Maps.class.getName()).log(Level.SEVERE, null, ex);
            }
            return null;

        } else {

            Map map = newMap();

            for (int i = 0; i < len; i += 2) {
                // A repeated key keeps its last value, so ("a", 1, "a", 2) gives {a=2}.
                map.put(os[i], os[i+1]);
            }
            return map;
        }
    }

    public static Map newMap() {
        return new HashMap();
    }
}
