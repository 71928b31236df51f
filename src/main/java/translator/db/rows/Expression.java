/*
 * Maps a row of the translator_expressions table, a string id with its text content, onto DBRow by
 * supplying the table name and primary key. Both constructors only pass their input to DBRow.
 */
package translator.db.rows;

import java.sql.SQLException;
import java.util.Map;

import translator.db.DBRow;
import translator.db.Row;

public class Expression extends DBRow {

    public static String TABLE_NAME = "translator_expressions";
    public static String[] PRIMARY_KEYS = {"id"};
    /**
     * The id column has no AUTO_INCREMENT, unlike translator_files and translator_traductions, so
     * every insert must carry its own id of at most 40 characters. Both link tables that hold
     * expression_id refer to this id.
     */
    public static String TABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS `translator_expressions` (\n  "
            + "`id` varchar(40) NOT NULL,\n"
            + "  `content` text NOT NULL,\n"
            + "  PRIMARY KEY (`id`)\n"
            + ") ENGINE=InnoDB DEFAULT CHARSET=latin1;";

    public Expression(Map<String, Object> datas) throws SQLException {
        super(datas);
    }

    public Expression(Row row) throws SQLException {
        super(row);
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
