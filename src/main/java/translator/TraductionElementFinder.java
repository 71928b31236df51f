/*
 * Picks one string out of an entry map; Linearize uses it for keys and values.
 */
package translator;

import java.util.Map;

public interface TraductionElementFinder {
    public String find(Map<String, Object> trad);
}
