/*
 * Tests that run the dictionary commands Export, Linearize, Complete, Merge and Clean directly,
 * without Main or settings. Before each test, two PHP templates are exported through PhpTranslator
 * into dico.json, and Hello in index.php gets the fr traduction Bonjour. Each test therefore
 * starts with one translated entry and one untranslated entry. The helpers read or rewrite the
 * nested map path => id => {origin, traductions{lang => text}} for index.php only.
 */
package translator.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import translator.commands.Merge.MergeType;
import translator.commands.adapters.cleaner.JsonCleaner;
import translator.commands.adapters.serializer.DbSerializer;
import translator.commands.adapters.serializer.JsonSerializer;
import translator.commands.finders.LangFinder;
import translator.commands.finders.OriginFinder;
import translator.generators.PatternGenerator;
import translator.translators.PhpTranslator;

public class DictionaryJobsTest {

    @TempDir
    Path dir;
    JsonSerializer dico;
    String index;

    @BeforeEach
    void export() throws Exception {
        Files.createDirectories(dir.resolve("site"));
        Files.writeString(dir.resolve("site/index.php"), "<p>Hello</p><p>Goodbye</p>");
        Files.writeString(dir.resolve("site/other.php"), "<p>Other</p>");
        index = dir.resolve("site/index.php").toString();
        dico = new JsonSerializer(dir.resolve("dico.json").toString());
        export(dico);
        setFr(dico, "Hello", "Bonjour");
    }

    /**
     * Returns the Export as well as running it, so Clean can be handed an Export that already has
     * its generator and serializer set.
     */
    private Export export(JsonSerializer serializer) {
        Export export = new Export(dir.resolve("site").toString());
        export.setGenerator(new PhpTranslator());
        export.setSerializer(serializer);
        export.run();
        return export;
    }

    private void setFr(JsonSerializer serializer, String origin, String fr) {
        Map<String, Map<String, Map<String, Object>>> trads = serializer.getTraduction();
        // Only index.php is searched, and every entry with a matching origin is changed; the whole
        // map is then saved back.
        for (Map<String, Object> entry : trads.get(index).values()) {
            if (origin.equals(entry.get("origin"))) {
                ((Map<String, Object>) entry.get("traductions")).put("fr", fr);
            }
        }
        serializer.saveTraduction(trads);
    }

    /** mapping[origin => fr traduction] of index.php */
    private Map<String, Object> fr(JsonSerializer serializer) {
        Map<String, Object> fr = new HashMap<>();
        for (Map<String, Object> entry : serializer.getTraduction().get(index).values()) {
            // A value is null when the entry has no fr traduction, which HashMap accepts.
            fr.put(entry.get("origin").toString(), ((Map<String, Object>) entry.get("traductions")).get("fr"));
        }
        return fr;
    }

    /**
     * Gives the id of the first index.php entry with that origin, or null when there is none.
     */
    private String idOf(String origin) {
        for (Map.Entry<String, Map<String, Object>> entry : dico.getTraduction().get(index).entrySet()) {
            if (origin.equals(entry.getValue().get("origin"))) {
                return entry.getKey();
            }
        }
        return null;
    }

    private Map<String, String> readLinear(String path) throws Exception {
        return new ObjectMapper().readValue(new File(path), Map.class);
    }

    @Test
    void linearizeGivesTheTraductionOrTheOrigin() throws Exception {
        String linear = dir.resolve("linear.json").toString();
        // Keyed by id with LangFinder("fr"): Hello gives Bonjour, and Goodbye, which has no fr,
        // gives its origin.
        new Linearize(dico, new LangFinder("fr"), linear).run();
        Map<String, String> byId = readLinear(linear);
        assertEquals("Bonjour", byId.get(idOf("Hello")));
        assertEquals("Goodbye", byId.get(idOf("Goodbye")));

        Linearize byOrigin = new Linearize(dico, new LangFinder("fr"), linear);
        // With OriginFinder the keys are the origins, and other.php's Other appears too, so the
        // output covers every template.
        byOrigin.setKeyFinder(new OriginFinder());
        byOrigin.run();
        assertEquals(Map.of("Hello", "Bonjour", "Goodbye", "Goodbye", "Other", "Other"), readLinear(linear));
    }

    @Test
    void completeSetsTheNamedTraductionsOnly() throws Exception {
        String linear = dir.resolve("linear-fr.json").toString();
        // A file that does not exist leaves the dictionary as it was, so Hello keeps Bonjour.
        new Complete(dico, dir.resolve("missing.json").toString(), "fr").run();
        assertEquals("Bonjour", fr(dico).get("Hello"));

        new ObjectMapper().writeValue(new File(linear), Map.of(idOf("Goodbye"), "Au revoir"));
        // Only the id named in the file is set: Goodbye becomes Au revoir and Hello is left alone.
        new Complete(dico, linear, "fr").run();
        assertEquals("Au revoir", fr(dico).get("Goodbye"));
        assertEquals("Bonjour", fr(dico).get("Hello"));
    }

    @Test
    void mergeOverwritesOrKeepsTheOlderTraductionsAndAddsNewFiles() throws Exception {
        JsonSerializer newer = new JsonSerializer(dir.resolve("newer.json").toString());
        // The newer dictionary comes from an index.php that gained New, and every one of its
        // entries gets a fr traduction.
        Files.writeString(dir.resolve("site/index.php"), "<p>Hello</p><p>Goodbye</p><p>New</p>");
        export(newer);
        setFr(newer, "Hello", "Salut");
        setFr(newer, "Goodbye", "Au revoir");
        setFr(newer, "New", "Nouveau");

        // NO_OVERWRITE keeps Bonjour, fills in Goodbye, which had no fr, and adds New.
        new Merge(newer, dico, MergeType.NO_OVERWRITE).run();
        assertEquals(Map.of("Hello", "Bonjour", "Goodbye", "Au revoir", "New", "Nouveau"), fr(dico));

        // OVERWRITE replaces the older Bonjour with Salut.
        new Merge(newer, dico, MergeType.OVERWRITE).run();
        assertEquals("Salut", fr(dico).get("Hello"));

        JsonSerializer empty = new JsonSerializer(dir.resolve("empty.json").toString());
        // Merging into an empty dictionary must bring across every template path.
        new Merge(newer, empty, MergeType.OVERWRITE).run();
        assertEquals(newer.getTraduction().keySet(), empty.getTraduction().keySet());
    }

    @Test
    void cleanRemovesWhatIsGoneFromTheTemplates() throws Exception {
        // index.php shrinks to Hello and other.php is removed, so Goodbye and the whole of
        // other.php are gone from the templates.
        Files.writeString(dir.resolve("site/index.php"), "<p>Hello</p>");
        Files.delete(dir.resolve("site/other.php"));
        Map<String, Map<String, Map<String, Object>>> before = dico.getTraduction();

        // Neither Clean, the one whose Export writes back into dico itself nor the one whose
        // Export has no source and a database serializer, may change the file.
        new Clean(export(dico), new JsonCleaner(dico.getJsonFile())).run();
        Export db = new Export();
        db.setSerializer(new DbSerializer("localhost", "none", "none", "none"));
        new Clean(db, new JsonCleaner(dico.getJsonFile())).run();
        assertEquals(before, new JsonSerializer(dico.getJsonFile()).getTraduction());

        // Cleaning against a fresh export drops other.php and Goodbye but keeps the surviving
        // entry's Bonjour.
        new Clean(export(new JsonSerializer(dir.resolve("fresh.json").toString())), new JsonCleaner(dico.getJsonFile())).run();
        assertEquals(Set.of(index), dico.getTraduction().keySet());
        assertEquals(Map.of("Hello", "Bonjour"), fr(dico));
    }

    @Test
    void patternGeneratorExtractsTheUnescapedStrings() throws Exception {
        // After Java escaping the file holds _t('It\'s done') and _t("Say \"hi\""). The lazy group
        // skips each escaped quote because the quote is not followed by ), which gives It\'s done
        // and Say \"hi\"; the expected origins have the backslashes removed.
        Files.writeString(dir.resolve("app.js"), "alert(_t('It\\'s done')); var s = _t(\"Say \\\"hi\\\"\") + x;");
        JsonSerializer js = new JsonSerializer(dir.resolve("js.json").toString());
        Export export = new Export(dir.toFile(), f -> f.getName().endsWith(".js"));
        export.setGenerator(new PatternGenerator("_t\\(['\"](.*?)['\"]\\)", 1));
        export.setSerializer(js);
        export.run();
        Set<Object> texts = new HashSet<>();
        for (Map<String, Object> entry : js.getTraduction().get(dir.resolve("app.js").toString()).values()) {
            texts.add(entry.get("origin"));
        }
        assertEquals(Set.of("It's done", "Say \"hi\""), texts);
    }
}
