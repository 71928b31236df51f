/*
 * Configures TemplateTranslator for Smarty templates with a smarty tagger for brace expressions
 * and a script tagger. The smarty tagger overrides tag so that a nested TemplateTranslator hides
 * escape blocks during tagging and restores them afterwards.
 */
package translator.translators;

import translator.MappedText;
import translator.RegexBasedContentTagger;
import translator.TemplateTranslator;

/**
 * Translator for Smarty templates.
 */
public class SmartyTranslator extends TemplateTranslator {

    public SmartyTranslator() {
        super();

        // The lazy \{.+?\} stops at the first closing brace. Without (?s) the dot skips line
        // breaks, so an expression must sit on one line.
        this.addTagger(new RegexBasedContentTagger("smarty", "\\{.+?\\}") {

            public MappedText tag(String text) {
                // protect {escape}...{/escape} blocks while tagging smarty expressions
                TemplateTranslator innerTranslator = new TemplateTranslator();
                innerTranslator.addTagger(new RegexBasedContentTagger("escape", "\\{escape\\}([\\s\\S]*?)\\{\\/escape\\}") {

                    @Override
                    public String stripComments(String text) {
                        return text;
                    }
                });
                // The order is fixed: the inner tag first, then super.tag, then an inner untag on
                // the tagged text. The result keeps the key and map from super.tag, with the
                // escape blocks back in place.
                text = innerTranslator.tag(text);
                MappedText tagged = super.tag(text);
                text = innerTranslator.untag(tagged.getTaggedText());
                return new MappedText(tagged.getKey(), text, tagged.getMap());
            }

            @Override
            public String stripComments(String text) {
                // With (?s), a {* ... *} comment may span lines, and the lazy match ends at the
                // first *}.
                return text.replaceAll("(?s)\\{\\*.*?\\*\\}", "");
            }
        });

        this.addTagger(new RegexBasedContentTagger("script", "<script\\b[^>]*>([\\s\\S]*?)<\\/script>") {
            @Override
            public String stripComments(String text) {
                return text;
            }
        });
    }
}
