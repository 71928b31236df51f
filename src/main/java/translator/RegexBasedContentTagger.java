/*
 * Swaps each regex match for a #name[id] marker with a fresh random id and records id to matched
 * text, so the parts can be hidden and put back later.
 */
package translator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.Utils;

/**
 * Replaces each match of a regex with a #name[id] marker.
 */
public abstract class RegexBasedContentTagger implements ContentTagger {

    private String name;
    private String regex;

    public RegexBasedContentTagger(String name, String regex) {
        this.name = name;
        this.regex = regex;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MappedText tag(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        StringBuffer tagged = new StringBuffer();
        while (matcher.find()) {
            // Each match gets its own id, so two equal matches become two separate map entries.
            String id = Utils.uniqId();
            map.put(id, matcher.group());
            // quoteReplacement stops the marker from being read as group references; text between
            // matches is copied unchanged.
            matcher.appendReplacement(tagged, Matcher.quoteReplacement("#" + name + "[" + id + "]"));
        }
        matcher.appendTail(tagged);
        return new MappedText(name, tagged.toString(), map);
    }
}
