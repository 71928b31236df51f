/*
 * Tests that need a live database server on localhost, where the database, user and password are
 * all "translator". Each test drops the six tables first, so every test relies on the code under
 * test to create them again before the queries run. The tests cover saving a dictionary through
 * DbSerializer, the per-thread connectors of DB, and how translate stores and then updates a
 * template.
 */
package translator.commands.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import translator.Config;
import translator.Main;
import translator.commands.Merge;
import translator.commands.Merge.MergeType;
import translator.commands.adapters.serializer.DbSerializer;
import translator.commands.adapters.serializer.JsonSerializer;
import translator.db.DB;
import translator.db.Row;

/**
 * Runs on the MariaDB server that .ci/run starts: database and user "translator" on localhost.
 */
public class DatabaseTest {

    @TempDir
    Path dir;

    @BeforeEach
    void emptyDatabase() {
        DB.configure("localhost", "translator", "translator", "translator");
        // IF EXISTS lets the first run pass when no table exists yet; all six are dropped in one
        // statement.
        DB.connect().queryUpdate("DROP TABLE IF EXISTS link_expressions_traductions, link_files_expressions,"
                + " link_files_traductions, translator_expressions, translator_files, translator_traductions");
    }

    private List<Row> rows(String query) {
        return DB.connect().fetchRows(query);
    }

    @Test
    void dbSerializerSavesAndLoadsTheTranslatedEntries() {
        String path = dir.resolve("index.php").toString();
        Map<String, Map<String, Object>> translated = Map.of("id1", Map.of("origin", "Hello", "traductions", Map.of("fr", "Bonjour")));
        Map<String, Map<String, Object>> entries = new HashMap<>(translated);
        // id2 has an empty traductions map, so only id1 counts as translated.
        entries.put("id2", Map.of("origin", "Goodbye", "traductions", Map.of()));
        JsonSerializer json = new JsonSerializer(dir.resolve("dico.json").toString());
        json.saveTraduction(Map.of(path, entries));

        DbSerializer db = new DbSerializer("localhost", "translator", "translator", "translator");
        // Merging a JSON dictionary into the database is the way the entries get saved through
        // DbSerializer here.
        new Merge(json, db, MergeType.OVERWRITE).run();

        // getTraduction gives back only the translated entry, yet the next query expects both
        // expressions stored and linked to the file.
        assertEquals(Map.of(path, translated), db.getTraduction());
        assertEquals(2, rows("SELECT * FROM translator_expressions e JOIN link_files_expressions l"
                + " ON l.expression_id = e.id JOIN translator_files f ON f.id = l.file_id").size());
        assertEquals("Bonjour", rows("SELECT t.content FROM translator_traductions t JOIN link_expressions_traductions l"
                + " ON l.traduction_id = t.id WHERE l.expression_id = 'id1'").get(0).getString("content"));

        // the latin1 table refuses the Japanese traduction: nothing of this save is kept
        Map<String, Object> refused = Map.of("origin", "Hello", "traductions", Map.of("fr", "Salut", "ja", "こんにちは"));
        // Salut would be a valid change to fr, but it is sent in the same call as the refused
        // value.
        assertThrows(IllegalStateException.class, () -> db.saveTraduction(Map.of(path, Map.of("id1", refused))));
        // fr is still Bonjour, so the Salut sent in the refused call is not kept either.
        assertEquals(Map.of(path, translated), db.getTraduction());
    }

    @Test
    void eachThreadHasItsOwnConnector() throws Exception {
        DB[] connectors = new DB[2];
        for (int i = 0; i < 2; i++) {
            int index = i;
            // The threads run one after the other, each joined before the next starts, so the two
            // connectors differ even though the threads never overlap.
            Thread thread = new Thread(() -> connectors[index] = DB.connect(), "worker");
            thread.start();
            thread.join();
        }
        assertNotSame(connectors[0], connectors[1]);
    }

    @Test
    void translateStoresThenUpdatesEachTemplate() throws Exception {
        new File(Config.FILE).delete();
        Files.createDirectories(dir.resolve("site"));
        Files.writeString(dir.resolve("site/index.php"), "<p>Hello</p>");
        Main.run("configure", "src", dir.resolve("site").toString());
        // The database settings are saved as db.host, db.name, db.user and db.password: localhost
        // for the host and translator for the rest.
        for (String setting : new String[]{"host", "name", "user", "password"}) {
            Main.run("configure", "db." + setting, setting.equals("host") ? "localhost" : "translator");
        }
        Main.run("configure", "lang", "fr");
        String query = "SELECT t.content FROM translator_traductions t JOIN link_files_traductions l ON l.traduction_id = t.id"
                + " JOIN translator_files f ON f.id = l.file_id WHERE t.lang = 'fr' AND f.absolute_path = '"
                + dir.resolve("site/index.php") + "'";

        // After translate, the fr row linked to index.php must hold the rendered template.
        assertEquals(0, Main.run("translate"));
        assertTrue(rows(query).get(0).getString("content").contains("<p>Hello</p>"));

        Files.writeString(dir.resolve("site/index.php"), "<p>Changed</p>");
        // A second translate after the template changes must update that row rather than add one,
        // leaving a single traduction in the whole table.
        assertEquals(0, Main.run("translate"));
        List<Row> stored = rows(query);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getString("content").contains("<p>Changed</p>"));
        assertEquals(1, rows("SELECT * FROM translator_traductions").size());
    }
}
