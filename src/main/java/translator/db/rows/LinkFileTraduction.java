/*
 * Maps a row of the link_files_traductions join table onto DBRow. Each row ties one file id to one
 * translation id; both are integers.
 */
package translator.db.rows;

import java.sql.SQLException;
import java.util.Map;

import translator.db.DBRow;
import translator.db.Row;

public class LinkFileTraduction extends DBRow {

    public static String TABLE_NAME = "link_files_traductions";
    /**
     * The key makes each file and translation pair unique; its leading column is file_id.
     */
    public static String[] PRIMARY_KEYS = {"file_id", "traduction_id"};
    /**
     * The CREATE is followed by an ALTER whose foreign keys point at translator_files and
     * translator_traductions, so both must exist before this runs. Deletes and id updates in
     * either table cascade here. The index on traduction_id carries the same name as the second
     * constraint and serves lookups by translation.
     */
    public static String TABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS `link_files_traductions` (\n  "
            + "`file_id` int(11) NOT NULL,\n"
            + "  `traduction_id` int(11) NOT NULL,\n"
            + "  PRIMARY KEY (`file_id`,`traduction_id`),\n"
            + "  KEY `link_files_traductions_ibfk_2` (`traduction_id`)\n"
            + ") ENGINE=InnoDB DEFAULT CHARSET=latin1;\n"
            + "ALTER TABLE `link_files_traductions`\n  ADD CONSTRAINT "
            + "`link_files_traductions_ibfk_1` FOREIGN KEY (`file_id`) "
            + "REFERENCES `translator_files` (`id`) ON DELETE CASCADE "
            + "ON UPDATE CASCADE,\n"
            + "  ADD CONSTRAINT `link_files_traductions_ibfk_2` "
            + "FOREIGN KEY (`traduction_id`) "
            + "REFERENCES `translator_traductions` (`id`) "
            + "ON DELETE CASCADE ON UPDATE CASCADE;";

    public LinkFileTraduction(Map<String, Object> datas) throws SQLException {
        super(datas);
    }

    public LinkFileTraduction(Row row) throws SQLException {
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
