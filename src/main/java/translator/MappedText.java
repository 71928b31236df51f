package translator;

import java.util.Map;

/**
 * A tagged text with the map of its markers.
 */
public class MappedText {

    /** Name of the tagger that made the markers. */
    private String key;
    private String taggedText;
    /** mapping[marker id => original text] */
    private Map<String, String> map;

    public MappedText(String key, String taggedText, Map<String, String> map) {
        this.key = key;
        this.taggedText = taggedText;
        this.map = map;
    }

    public String getKey() {
        return key;
    }

    public String getTaggedText() {
        return taggedText;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
