/*
 * Builds a dictionary of strings pulled from input with one regex. Each string that
 * Utils.pregMultiMatch collects is matched again by Utils.pregMatch to read the group at
 * capturingGroupIndex. That group is unescaped and stored under a key from Utils.uniqId() rather
 * than under the text itself.
 */
package translator.generators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import translator.DicoGenerator;

import util.Utils;

public class PatternGenerator implements DicoGenerator {
    private String pattern;
    private int capturingGroupIndex;

    public PatternGenerator(String pattern, int capturingGroupIndex) {
        this.pattern = pattern;
        this.capturingGroupIndex = capturingGroupIndex;
    }

    public Map<String, String> parse(String input) {
        List<String> matches = new ArrayList<String>();
        Utils.pregMultiMatch(this.pattern, input, matches);
        Map<String, String> dico = new HashMap<String, String>();
        for (String match : matches) {
            ArrayList<String> groups = new ArrayList<String>();
            Utils.pregMatch(this.pattern, match, groups);
            // Only \' and \" are unescaped, so It\'s becomes It's and other backslash sequences
            // stay. If groups has no entry at capturingGroupIndex, get throws
            // IndexOutOfBoundsException.
            dico.put(Utils.uniqId(), groups.get(this.capturingGroupIndex).replace("\\'", "'").replace("\\\"", "\""));
        }
        return dico;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * capturingGroupIndex stays as it was, so a new pattern must still have a group at that index.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
