/*
 * Turns an HTML template into a skeleton whose visible text is replaced by #text[id] markers, and
 * rebuilds the page from that skeleton. tag lets each ContentTagger swap its segments for
 * #name[key] markers, which are recorded in mappers. tagTextNode then walks the Jsoup tree and
 * stores the text found between markers in dico. parse runs both steps and keeps the original and
 * the skeleton in formattedHtml. translate restores the tagger segments and substitutes dico's
 * values, so parse must come first.
 */
package translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import util.Utils;

public class TemplateTranslator implements DicoGenerator, Translator {

    /**
     * Maps each id to its trimmed text. parse returns this very map, so values a caller writes
     * into it are the ones translate substitutes.
     */
    private Map<String, String> dico = new HashMap<>();
    private List<ContentTagger> taggers = new LinkedList<>();
    /**
     * untag reads these maps by tagger name, so each MappedText key must equal its tagger's
     * getName().
     */
    private Map<String, Map<String, String>> mappers = new HashMap<>();
    private FormattedHtml formattedHtml;

    /**
     * Every tagger strips comments before the body is cropped. Then each tagger tags the previous
     * tagger's output, in the order the taggers were added.
     */
    public String tag(String content) {
        String tagged = content;
        for (ContentTagger tagger : taggers) {
            tagged = tagger.stripComments(tagged);
        }
        tagged = extractBodyContent(tagged);
        for (ContentTagger tagger : taggers) {
            MappedText mappedText = tagger.tag(tagged);
            tagged = mappedText.getTaggedText();
            mappers.put(mappedText.getKey(), mappedText.getMap());
        }
        return tagged;
    }

    @Override
    public Map<String, String> parse(String html) {
        // mappers is not reset here; tag overwrites each tagger's entry.
        this.clear();
        String tagged = tag(html);
        String formatted = tagTextNode(tagged);
        formattedHtml = new FormattedHtml(html,formatted);
        
        return dico;
    }

    
    public void addTagger(ContentTagger contentTagger) {
        taggers.add(contentTagger);
    }

    /**
     * Keeps everything from the first "<body" through the end of the last "</body>" (7
     * characters). A missing start falls back to the start of the string, and a missing end to its
     * end.
     */
    public String extractBodyContent(String html){
        int firstIndexOfBody = html.indexOf("<body");
        int cropFrom = (firstIndexOfBody == -1) ? 0 : firstIndexOfBody;
        int lastIndexOfClosingBody = html.lastIndexOf("</body>");
        int cropTo = (lastIndexOfClosingBody == -1) ? html.length() : lastIndexOfClosingBody + 7;
        return html.substring(cropFrom, cropTo);
    }
    
    public String tagTextNode(String html) {

        Document body = Jsoup.parse(html);
        body.outputSettings().charset("UTF-8");
        return tagJsoupNode(body);
    }


    /**
     * An element is serialized after its inner HTML is replaced by the recursive result. Every
     * other child goes through tagText, so text inside nested elements is tagged too.
     */
    public String tagJsoupNode(Node node) {
        String result = "";
        for (Node n : node.childNodes()) {
            if (n instanceof Element) {
                Element nElement = (Element) n;
                switch(nElement.tagName()){
                    case "img":
                        if(nElement.hasAttr("alt")){
                            nElement.attr("alt",tagText(nElement.attr("alt")));
                        }
                        break;
                    case "a":
                        if(nElement.hasAttr("title")){
                            nElement.attr("title",tagText(nElement.attr("title")));
                        }
                        break;
                    case "input":
                        if(nElement.hasAttr("placeholder")){
                            nElement.attr("placeholder",tagText(nElement.attr("placeholder")));
                        }
                        break;
                }
                
                String content = tagJsoupNode(n);
                nElement.html(content);
                
                result += nElement.toString();
            } else {
                result += tagText(n.toString());
            }
        }
        return result;
    }

    /**
     * Example with a tagger named t: "Hi #t[3] there" is padded to " Hi #t[3] there " and split
     * into " Hi " and " there ". It comes back as " #text[a] #t[3] #text[b] ", with a→"Hi" and
     * b→"there" stored in dico.
     */
    private String tagText(String nodeText) {

        String str = "";
        String[] splittedRegexes = new String[mappers.size()];
        for (int i = 0; i < taggers.size(); i++) {
            splittedRegexes[i] = "(\\#" + taggers.get(i).getName() + "\\[.*?\\])";
        }
        String regex = Utils.join(splittedRegexes, "|");

        List<String> catchs = new ArrayList<>();
        Utils.pregMultiMatch(regex, nodeText, catchs);
        // String.split drops trailing empty strings. The padding keeps a piece before a leading
        // marker and after a trailing one, so pieces and matches alternate.
        nodeText = " " + nodeText + " ";
        String[] split = nodeText.split(regex);
        int k;
        for (k = 0; k < split.length - 1; k++) {
            String s = split[k];
            String id = Utils.uniqId();
            if (!"".equals(s.trim())) {
                 
                // Only spaces around the text survive; tabs and newlines removed by trim are not
                // restored.
                String[] trailingSpaces = trailingSpaces(s);
                dico.put(id, s.trim());
                str += trailingSpaces[0] + "#text[" + id + "]" + trailingSpaces[1];
            }
            str += catchs.get(k);
        }
        
        String s = split[k];
        String id = Utils.uniqId();
        if (!"".equals(s.trim())) {
            
            String[] trailingSpaces = trailingSpaces(s);
            dico.put(id, s.trim());
            str += trailingSpaces[0] + "#text[" + id + "]" + trailingSpaces[1];
            
            if(catchs.size() == k - 1){
                str += catchs.get(k);
            }
        }
        return str;
    }
    
    /**
     * Returns the leading and trailing runs of spaces. A text made only of spaces comes back whole
     * as the prefix with an empty suffix, so those spaces are not counted twice.
     */
    private String[] trailingSpaces(String text){
        String prefix = "";
        int len = text.length();
        int i;
        for(i = 0 ; i < len ; i++){
            char c = text.charAt(i);
            if(c != ' '){
                break;
            }
            prefix += c;
        }
        if(i == len){
            return new String[]{prefix,""};
        }
        String suffix = "";
        for(i = len - 1 ; i >= 0 ; i--){
            char c = text.charAt(i);
            if(c != ' '){
                break;
            }
            suffix += c;
        }
        return new String[]{prefix,suffix};
    }

    /**
     * Runs last-first because a later tagger worked on text that already held earlier markers. Its
     * segments must be restored before the markers inside them can be. Needs tag to have run.
     */
    public String untag(String formatted) {
        for (int i = taggers.size() - 1; i >= 0; i--) {
            ContentTagger tagger = taggers.get(i);
            Map<String, String> mapper = mappers.get(tagger.getName());
            for (String segmentKey : mapper.keySet()) {
                formatted = formatted.replace("#" + tagger.getName() + "[" + segmentKey + "]", mapper.get(segmentKey));
            }
        }
        return formatted;
    }

    @Override
    public String translate() {
        String formatted = formattedHtml.getContent();
        String original = formattedHtml.getOriginal();
        boolean hasBody = formattedHtml.hasBody();
        // Reparsed to get just the body element, since the skeleton also holds the html and head
        // elements.
        Element body = Jsoup.parse(formatted).body();
        
        String output = body.toString().replaceAll("=\"\"","");//drop empty attribute values
        output = output.replaceAll("</([a-z_A-Z\\-0-9]+)?#.*?>","</$1>");//strip tag markers out of closing tags
        output = untag(output);
        for (String key : dico.keySet()) {
            String trad = dico.get(key);
            if (trad != null) {
                output = output.replace("#text[" + key + "]", trad);
            }
        }
        
        
        int firstIndexOfBody = original.indexOf("<body");
        int cropFrom = (firstIndexOfBody == -1) ? 0 : firstIndexOfBody;
        int lastIndexOfClosingBody = original.lastIndexOf("</body>");
        int cropTo = (lastIndexOfClosingBody == -1) ? original.length() : lastIndexOfClosingBody + 7;
                
        // With a body, the rebuilt body replaces the original's body range. Otherwise the
        // 6-character "<body>" and 7-character "</body>" wrapper that Jsoup added is cut off
        // first.
        if(hasBody){
            output = original.substring(0, cropFrom) + output 
                    + original.substring(cropTo,original.length());
        }
        else{
            output = original.substring(0, cropFrom) + output.trim().substring(6, output.length() - 7) 
                + original.substring(cropTo);
        }
        
        return output;
    }

    public void clear(){
        dico = new HashMap<>();
        formattedHtml = null;
    }
    
    public Map<String, String> getGeneratedDico() {
        return dico;
    }

}
