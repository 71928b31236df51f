/*
 * Checks that PhpTranslator.parse gives entries only for visible text; comments, scripts, short
 * echo tags and PHP blocks, including an unclosed one, give none.
 */
package translator.translators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class PhpTranslatorTest {

    @Test
    void phpBlocksScriptsAndCommentsGiveNoEntry() {
        Set<String> texts = new HashSet<>(new PhpTranslator().parse("<div><!-- hidden --><?php echo 'no'; ?>"
                + "<script>alert('no');</script><?= $x ?>Shown<br>Also shown<?php echo 'unclosed'").values());
        assertEquals(Set.of("Shown", "Also shown"), texts);
    }
}
