/*
 * Tests that drive the command line through Main.run from start to finish on a temporary site.
 * Before each test the settings file is deleted, two templates are written, and the src and json
 * settings are saved with configure. Every later Main.run call then reads those settings from the
 * working folder. export is expected to fill the JSON dictionary as template path => id => entry,
 * where an entry holds an origin and its traductions. translate is expected to write each template
 * under the target folder in the configured language.
 */
package translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import translator.commands.adapters.FilePacker;
import translator.commands.adapters.serializer.JsonSerializer;

public class MainTest {

    @TempDir
    Path dir;
    JsonSerializer dico;

    @BeforeEach
    void configure() throws Exception {
        // Config.save loads the existing properties and adds to them, so without this delete,
        // settings left by earlier tests (type, lang, target, db.*) would carry over into this
        // one.
        new File(Config.FILE).delete();
        Files.createDirectories(dir.resolve("site/sub"));
        // The template mixes a comment, a PHP block, an alt attribute and a script; only Welcome,
        // Hello and A picture are expected to become entries.
        Files.writeString(dir.resolve("site/index.php"), "<html><body>\n<!-- note -->\n<h1>Welcome</h1>\n"
                + "<p>Hello <?php echo $name; ?></p>\n<img src=\"a.png\" alt=\"A picture\">\n"
                + "<script>var s = \"code\";</script>\n</body></html>\n");
        Files.writeString(dir.resolve("site/sub/part.php"), "<div><span>Goodbye</span></div>\n");
        // The test reads this dictionary directly, and its path is also saved as the json setting,
        // so Main writes to the same file.
        dico = new JsonSerializer(dir.resolve("dico.json").toString());
        assertEquals(0, Main.run("configure", "src", dir.resolve("site").toString()));
        assertEquals(0, Main.run("configure", "json", dico.getJsonFile()));
    }

    /** mapping[origin => id] of one template's entries */
    private Map<String, String> origins(String template) {
        // Inverts one template's entries so a test can find an id by its text; two entries with
        // the same origin would collapse into one key.
        Map<String, String> origins = new HashMap<>();
        dico.getTraduction().get(dir.resolve(template).toString())
                .forEach((id, entry) -> origins.put(entry.get("origin").toString(), id));
        return origins;
    }

    @Test
    void configureSavesTheSetting() {
        assertEquals(dico.getJsonFile(), Config.get("json"));
    }

    @Test
    void missingUnknownOrShortCommandGivesUsage() {
        // With no arguments, an unknown command, or configure given a key but no value, run is
        // expected to return 1 instead of 0.
        assertEquals(1, Main.run());
        assertEquals(1, Main.run("bogus"));
        assertEquals(1, Main.run("configure", "onlykey"));
    }

    @Test
    void exportKeepsTheTextsOnceWithTheirIds() {
        assertEquals(0, Main.run("export"));
        Map<String, String> first = origins("site/index.php");
        assertEquals(Set.of("Welcome", "Hello", "A picture"), first.keySet());
        assertEquals(Set.of("Goodbye"), origins("site/sub/part.php").keySet());

        // A second export of unchanged templates must keep the same ids and add nothing, so
        // index.php still has exactly 3 entries.
        assertEquals(0, Main.run("export"));
        assertEquals(first, origins("site/index.php"));
        assertEquals(3, dico.getTraduction().get(dir.resolve("site/index.php").toString()).size());
    }

    @Test
    void translateWritesTheLanguageOrFallsBackToTheOrigin() throws Exception {
        Main.run("export");
        // The map is edited in place and written back, which gives Welcome a fr traduction while
        // Hello keeps none.
        Map<String, Map<String, Map<String, Object>>> trads = dico.getTraduction();
        String index = dir.resolve("site/index.php").toString();
        ((Map<String, Object>) trads.get(index).get(origins("site/index.php").get("Welcome")).get("traductions"))
                .put("fr", "Bienvenue");
        dico.saveTraduction(trads);
        Main.run("configure", "lang", "fr");
        Main.run("configure", "target", dir.resolve("out").toString());

        // Welcome must come out as Bienvenue, and Hello must fall back to its origin. The PHP
        // expression and the script stay as written, and sub/part.php keeps its subfolder under
        // the target.
        assertEquals(0, Main.run("translate"));
        String out = Files.readString(dir.resolve("out/index.php"));
        assertTrue(out.contains("<h1>Bienvenue</h1>"), out);
        assertTrue(out.contains("Hello <?php echo $name; ?>"), out);
        assertTrue(out.contains("<script>var s = \"code\";</script>"), out);
        assertTrue(Files.readString(dir.resolve("out/sub/part.php")).contains("Goodbye"));

        // a root and a template given relative to the working folder
        Path relative = Path.of("").toAbsolutePath().relativize(dir);
        // The root and the template are both given relative to the working folder; "packed" must
        // still land at sub/part.php under the first folder.
        new FilePacker(dir.resolve("rel").toString(), relative.resolve("site").toString())
                .pack("packed", relative.resolve("site/sub/part.php").toString(), "fr");
        assertEquals("packed", Files.readString(dir.resolve("rel/sub/part.php")));
    }

    @Test
    void smartyTemplatesKeepTheirExpressions() throws Exception {
        // A Smarty template with {* *} comments around a text split by {$user} and {$site}
        // expressions.
        Files.writeString(dir.resolve("site/page.tpl"), "{* hidden *}\n<p>Hi {$user} from {$site}</p>\n{* also hidden *}\n");
        // src here is a single file rather than a folder.
        Main.run("configure", "src", dir.resolve("site/page.tpl").toString());
        Main.run("configure", "type", "smarty");
        Main.run("configure", "target", dir.resolve("out").toString());
        Main.run("export");
        // The expressions cut the paragraph into the two entries Hi and from.
        assertEquals(Set.of("Hi", "from"), origins("site/page.tpl").keySet());

        Main.run("translate");
        String out = Files.readString(dir.resolve("out/page.tpl"));
        // The output must keep both expressions and drop the {* *} comments, since both contain
        // the word hidden.
        assertTrue(out.contains("<p>Hi {$user} from {$site}</p>") && !out.contains("hidden"), out);
    }
}
