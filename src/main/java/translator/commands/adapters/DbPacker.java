/*
 * Writes one translation for a source file and language into the database, creating any missing
 * tables first. pack configures and connects DB, then finds the file row by its path. A new file
 * gets a file row, a translation row and a link between them. A known file gets a new linked
 * translation for a language it lacks, or has its translation in that language overwritten. SQL
 * and reflection failures are logged, not rethrown.
 */
package translator.commands.adapters;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import translator.conditions.Conditions;
import translator.db.DB;
import translator.db.Row;
import translator.db.rows.File;
import translator.db.rows.LinkFileTraduction;
import translator.db.rows.Traduction;

import util.DBUtils;
import util.Maps;

/**
 * DbPacker allows database writing.
 * 
 */
public class DbPacker implements TraductionPacker {

    /** Database host. */
    private String host;
    /** Database name. */
    private String name;
    /** Database user. */
    private String user;
    /** Database password. */
    private String password;

    /**
     * Constructor.
     * 
     * @param host Database host name.
     * @param name Database name.
     * @param user Database user.
     * @param password Database password.
     */
    public DbPacker(String host, String name, String user, String password) {
        this.host = host;
        this.name = name;
        this.user = user;
        this.password = password;
    }

    @Override
    public void pack(String traduction, String fileSrc, String lang) {
        // The settings are applied on every call before connecting, so pack needs no earlier setup
        // call.
        DB.configure(host, name, user, password);
        DB db = DB.connect();

        // Create DB tables if not exist
        String[] requiredModels = {
            "translator.db.rows.File",
            "translator.db.rows.LinkFileTraduction",
            "translator.db.rows.Traduction"
        };
        for (String requiredModel : requiredModels) {
            try {
                // Each model class is loaded by name, and its TABLE_NAME and TABLE_CREATE_SQL
                // fields are read reflectively; get(null) reads them as static fields.
                Class modelClass = Class.forName(requiredModel);
                String tableName = modelClass.getField("TABLE_NAME").get(null).toString();
                // The create statement runs only when Conditions.tableExists reports the table
                // missing, so repeated calls leave existing tables and their rows alone.
                if (!Conditions.tableExists(tableName)) {
                    db.queryUpdate(modelClass.getField("TABLE_CREATE_SQL").get(null).toString());
                }
            } catch (ClassNotFoundException | NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
                // A missing class or field is logged, and the loop moves on to the next model.
                Logger.getLogger(DbPacker.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        try {
            // Check if the file already exists
            Row file = db.fetchRow("SELECT * FROM " + File.TABLE_NAME + " WHERE absolute_path = " + DBUtils.escape(fileSrc));
            String fileId;
            // Paths are compared as the exact string given, so two different spellings of one file
            // make two file rows.
            if (file == null) {
                // If not, create it
                new File(Maps.asMap("absolute_path", fileSrc)).insert();

                // Get the last id
                fileId = db.getLastInsertedIndex();

                // Create the translation
                new Traduction(Maps.asMap("content", traduction, "lang", lang)).insert();

                // Get the last id
                String traductionId = db.getLastInsertedIndex();

                // Both ids come from getLastInsertedIndex, read right after their own insert, so
                // no other insert may run between an insert and its id lookup.
                new LinkFileTraduction(Maps.asMap("file_id", fileId, "traduction_id", traductionId)).insert();
            } else {
                // The subquery narrows the search to translations linked to this file, and the
                // language filter means pack adds at most one translation per language for a file.
                fileId = file.getString("id");
                // Check if the traduction already exists
                Row trad = db.fetchRow("SELECT * FROM " + Traduction.TABLE_NAME + " WHERE id IN("
                        + "SELECT traduction_id FROM " + LinkFileTraduction.TABLE_NAME + " WHERE file_id = " + fileId
                        + ") AND lang = " + DBUtils.escape(lang));

                if (trad == null) {
                    new Traduction(Maps.asMap("lang", lang, "content", traduction)).insert();

                    // Read before the link insert, so it still returns the translation's id.
                    String traductionId = db.getLastInsertedIndex();

                    new LinkFileTraduction(Maps.asMap("file_id", fileId, "traduction_id", traductionId)).insert();

                } else {
                    // Update the existing traduction
                    new Traduction(trad).set("content", traduction).update();
                }

            }
        } catch (SQLException ex) {
            Logger.getLogger(DbPacker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
