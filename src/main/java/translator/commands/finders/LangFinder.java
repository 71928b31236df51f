/*
 * Looks up the text for one language code in a translation record's "traductions" map; a code with
 * no entry gives null.
 */
package translator.commands.finders;

import java.util.Map;

import translator.TraductionElementFinder;

public class LangFinder implements TraductionElementFinder {
	private String lang;
	public LangFinder(String lang) {
		this.lang = lang;
	}
	@Override @SuppressWarnings("unchecked")
	public String find(Map<String, Object> trad) {
		// The cast is unchecked, so a "traductions" entry that is not a map fails here with
		// ClassCastException.
		return ((Map<String, String>) trad.get("traductions")).get(lang);
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	
}
