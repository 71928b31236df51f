/*
 * Maps a row of translator_files, one absolute path per row with a generated integer id, onto
 * DBRow. It gives DBRow the table name and the single-column primary key.
 */
package translator.db.rows;

import java.sql.SQLException;
import java.util.Map;

import translator.db.DBRow;
import translator.db.Row;

public class File extends DBRow {

    public static String TABLE_NAME = "translator_files";
    public static String[] PRIMARY_KEYS = {"id"};
    /**
     * The unique key on absolute_path means MySQL rejects a second row with an existing path as a
     * duplicate. Paths are limited to 255 characters, and ids start at 1.
     */
    public static String TABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS `translator_files` (\n  "
            + "`id` int(11) NOT NULL AUTO_INCREMENT,\n"
            + "  `absolute_path` VARCHAR(255) NOT NULL,\n"
            + "  PRIMARY KEY (`id`),\n"
            + "  UNIQUE KEY `unique_absolute_path` (`absolute_path`)\n"
            + ") ENGINE=InnoDB DEFAULT CHARSET=latin1 AUTO_INCREMENT=1 ;";

    public File(Row row) throws SQLException {
        super(row);
    }

    public File(Map<String, Object> datas) throws SQLException {
        super(datas);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getPrimaryKeys() {
        return PRIMARY_KEYS;
    }

}
