/*
 * Configures TemplateTranslator for PHP files with two RegexBasedContentTagger instances: one
 * named php for code blocks and one named script for script elements.
 */
package translator.translators;

import translator.RegexBasedContentTagger;
import translator.TemplateTranslator;

/**
 * Translator for php files.
 */
public class PhpTranslator extends TemplateTranslator {

    public PhpTranslator() {
        super();

        // The match runs lazily from <?php or <?= to the next ?>. Through \Z it can also run to
        // the end of the input, so an unclosed final block still matches, and (?s) lets it span
        // lines.
        this.addTagger(new RegexBasedContentTagger("php", "(?s)<\\?(php|=).*?((\\?>)|(\\Z))") {

            @Override
            public String stripComments(String text) {
                // remove html comments, except conditional ones
                return text.replaceAll("(?s)<!--(?!<!)[^\\[>].*?-->", "");
            }
        });
        // Script bodies go through stripComments unchanged.
        this.addTagger(new RegexBasedContentTagger("script", "<script\\b[^>]*>([\\s\\S]*?)<\\/script>") {
            @Override
            public String stripComments(String text) {
                return text;
            }
        });
    }
}
