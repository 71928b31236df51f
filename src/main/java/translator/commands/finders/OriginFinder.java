/*
 * Returns a translation record's "origin" entry as text; a missing entry makes toString throw.
 */
package translator.commands.finders;

import java.util.Map;

import translator.TraductionElementFinder;

public class OriginFinder implements TraductionElementFinder {

	@Override
	public String find(Map<String, Object> trad) {
		return trad.get("origin").toString();
	}

}
