/*
 * Loads and stores the nested translation dictionary of file path, expression id, origin text and
 * translations by language in the database. getTraduction configures DB, creates any missing
 * tables, runs one joined query and folds each row into the nested maps. saveTraduction walks the
 * dictionary in one transaction: it finds or creates each file and expression row, then replaces
 * all of an expression's translations with the ones given. saveTraduction does not call
 * DB.configure itself, so it relies on an earlier configure call, such as the one getTraduction
 * makes.
 */
package translator.commands.adapters.serializer;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import translator.conditions.Conditions;
import translator.db.DB;
import translator.db.Row;
import translator.db.rows.Expression;
import translator.db.rows.File;
import translator.db.rows.LinkExpressionTraduction;
import translator.db.rows.LinkFileExpression;
import translator.db.rows.Traduction;

import util.DBUtils;
import util.Maps;

public class DbSerializer implements TraductionSerializer {

    /** Database host. */
    private String host;
    /** Database name. */
    private String name;
    /** Database user. */
    private String user;
    /** Database password. */
    private String password;

    /**
     * 
     * @param host Database host name.
     * @param name Database name.
     * @param user Database user.
     * @param password Database password.
     */
    public DbSerializer(String host, String name, String user, String password) {
        this.host = host;
        this.name = name;
        this.user = user;
        this.password = password;
    }

    @Override
    public Map<String, Map<String, Map<String, Object>>> getTraduction() {
        DB.configure(host, name, user, password);

        Map<String, Map<String, Map<String, Object>>> traduction = new HashMap<>();

        // Create DB tables if not exist
        String[] requiredModels = {
            "translator.db.rows.Expression",
            "translator.db.rows.File",
            "translator.db.rows.LinkExpressionTraduction",
            "translator.db.rows.LinkFileExpression",
            "translator.db.rows.Traduction"
        };
        for (String requiredModel : requiredModels) {
            try {
                Class modelClass = Class.forName(requiredModel);
                String tableName = modelClass.getField("TABLE_NAME").get(null).toString();
                // Tables are created only when reported missing; a model whose class or fields
                // cannot be read is logged, and the next one is tried.
                if (!Conditions.tableExists(tableName)) {
                    DB.connect().queryUpdate(modelClass.getField("TABLE_CREATE_SQL").get(null).toString());
                }
            } catch (ClassNotFoundException | NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(DbSerializer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }


        // Each result row carries one translation with its language, its expression and, through
        // the left joins, the path of the file linked to that expression; the origin and
        // traduction aliases keep the two content columns apart.
        List<Row> rows = DB.connect().fetchRows(""
                + "SELECT *, " + File.TABLE_NAME + ".absolute_path," + Expression.TABLE_NAME + ".content as origin, "
                + Traduction.TABLE_NAME + ".content as traduction"
                + " FROM " + Expression.TABLE_NAME + " "
                + "LEFT JOIN " + LinkFileExpression.TABLE_NAME + " ON " + LinkFileExpression.TABLE_NAME + ".expression_id="
                + Expression.TABLE_NAME + ".id "
                + "LEFT JOIN " + File.TABLE_NAME + " ON " + File.TABLE_NAME + ".id=" + LinkFileExpression.TABLE_NAME + ".file_id "
                + "RIGHT JOIN " + LinkExpressionTraduction.TABLE_NAME + " ON " + LinkExpressionTraduction.TABLE_NAME + ".expression_id="
                + Expression.TABLE_NAME + ".id "
                + "RIGHT JOIN " + Traduction.TABLE_NAME + " ON " + Traduction.TABLE_NAME + ".id=" + LinkExpressionTraduction.TABLE_NAME + ".traduction_id "
        );


        for (Row row : rows) {
            String path = row.getString("absolute_path");
            // Rows whose path comes back as the text "null" are skipped, so that string never
            // becomes a file key.
            if ("null".equals(path)) {
                continue;
            }

            Map<String, Map<String, Object>> mapFile = traduction.get(path);

            if (mapFile == null) {
                mapFile = new HashMap<>();
                traduction.put(path, mapFile);
            }

            // Expressions are keyed by the link table's expression_id, and origin is stored only
            // when an expression is first seen; later rows for it only add translations.
            Map<String, Object> mapTrad = mapFile.get(row.getString("expression_id"));
            if (mapTrad == null) {
                mapTrad = new HashMap<>();
                mapFile.put(row.getString("expression_id"), mapTrad);
                mapTrad.put("origin", row.getString("origin"));
            }

            Map<String, Object> mapTraductions = (Map<String, Object>) mapTrad.get("traductions");
            if (mapTraductions == null) {
                mapTraductions = new HashMap<>();
                mapTrad.put("traductions", mapTraductions);
            }

            // An expression with fr and en translations arrives as two rows and ends with one
            // traductions entry per language; a repeated language keeps the last row's text.
            mapTraductions.put(row.getString("lang"), row.getString("traduction"));
        }


        return traduction;
    }

    @Override
    public void saveTraduction(Map<String, Map<String, Map<String, Object>>> dico) {
        DB db = DB.connect();
        try {
            // one transaction: a failure midway leaves the stored dictionary as it was
            db.getConnection().setAutoCommit(false);
            for (Map.Entry<String, Map<String, Map<String, Object>>> fileTrad : dico.entrySet()) {
                String filename = fileTrad.getKey();

                // If the lookup finds nothing, the file is inserted and fetched again, so
                // file.get("id") below holds the generated id.
                Row file = db.fetchRow("SELECT * FROM " + File.TABLE_NAME + " WHERE absolute_path = " + DBUtils.escape(filename));
                if (file == null) {
                    new File(Maps.asMap("absolute_path", filename)).insert();
                    file = db.fetchRow("SELECT * FROM " + File.TABLE_NAME + " WHERE absolute_path = " + DBUtils.escape(filename));
                }

                Map<String, Map<String, Object>> mapFile = fileTrad.getValue();
                // A null expression map still leaves the file row created above in place.
                if (mapFile == null) {
                    continue;
                }
                System.out.println("map file " + mapFile);
                for (Map.Entry<String, Map<String, Object>> expression : mapFile.entrySet()) {
                    Map<String, Object> exp = expression.getValue();

                    // Check if the expression exists
                    Row expRow = db.fetchRow("SELECT * FROM " + Expression.TABLE_NAME 
                            + " WHERE id = " + DBUtils.escape(expression.getKey()));
                    // Expressions keep the dictionary's id as their key. A new one is inserted and
                    // linked to the file; an existing one only has its origin text updated.
                    if (expRow == null) {
                        new Expression(Maps.asMap("id", expression.getKey(), "content", exp.get("origin"))).insert();
                        new LinkFileExpression(Maps.asMap("file_id", file.get("id"), "expression_id", expression.getKey())).insert();
                    } else {
                        new Expression(expRow).set("content", exp.get("origin")).update();
                    }

                    // Delete existing traductions and their links
                    db.queryUpdate("DELETE FROM " + Traduction.TABLE_NAME 
                            + " WHERE id IN (SELECT traduction_id FROM " 
                            + LinkExpressionTraduction.TABLE_NAME + " WHERE expression_id = " 
                            + DBUtils.escape(expression.getKey()) + ")");
                    // Translations are deleted before their links because the first delete finds
                    // them through these links; in the other order the translation rows would stay
                    // behind.
                    db.queryUpdate("DELETE FROM " + LinkExpressionTraduction.TABLE_NAME 
                            + " WHERE expression_id = " + DBUtils.escape(expression.getKey()));

                    // The given map replaces every stored translation for the expression, so a
                    // language left out of it is removed.
                    Map<String, String> trads = (Map<String, String>) exp.get("traductions");
                    for (Map.Entry<String, String> trad : trads.entrySet()) {
                        String lang = trad.getKey();
                        String traduction = trad.getValue();

                        new Traduction(Maps.asMap("lang", lang, "content", traduction)).insert();
                        // Read right after the translation insert, so the link below gets that
                        // row's id.
                        String tradId = db.getLastInsertedIndex();

                        // Re-attach the inserted traduction
                        new LinkExpressionTraduction(Maps.asMap("expression_id", expression.getKey(), "traduction_id", tradId)).insert();
                    }

                }
            }
            db.getConnection().commit();
        } catch (SQLException ex) {
            Logger.getLogger(DbSerializer.class.getName()).log(Level.SEVERE, null, ex);
            // Callers get an IllegalStateException, so a failed save is not silent.
            throw new IllegalStateException("Dictionary not saved", ex);
        } finally {
            try {
                // After a commit the rollback has nothing left to undo; after a failure it
                // discards every change from this save. Autocommit is then restored for later
                // users of the connection.
                db.getConnection().rollback();
                db.getConnection().setAutoCommit(true);
            } catch (SQLException ex) {
                Logger.getLogger(DbSerializer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
