/*
 * Maps a row of the link_expressions_traductions join table onto DBRow. Each row pairs one
 * translation id with one expression id, which lets an expression have many translations and a
 * translation serve many expressions.
 */
package translator.db.rows;

import java.sql.SQLException;
import java.util.Map;

import translator.db.DBRow;
import translator.db.Row;

public class LinkExpressionTraduction extends DBRow {

    public static String TABLE_NAME = "link_expressions_traductions";
    /**
     * The two-column key stores each translation and expression pair only once. Its column order
     * matters for the extra index declared in the SQL below.
     */
    public static String[] PRIMARY_KEYS = {"traduction_id", "expression_id"};
    /**
     * The script holds two statements, a CREATE and an ALTER that adds the foreign keys, so
     * translator_expressions and translator_traductions must exist first. Deleting or changing a
     * referenced id cascades to the link rows. The separate KEY on expression_id serves lookups by
     * expression, which the composite key, led by traduction_id, cannot.
     */
    public static String TABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS `link_expressions_traductions` "
            + "(\n  `traduction_id` int(11) NOT NULL,\n"
            + "  `expression_id` varchar(40) NOT NULL,\n  "
            + "PRIMARY KEY (`traduction_id`,`expression_id`),\n  "
            + "KEY `expression_id` (`expression_id`)\n"
            + ") ENGINE=InnoDB DEFAULT CHARSET=latin1;\n"
            + "ALTER TABLE `link_expressions_traductions`\n"
            + "  ADD CONSTRAINT `link_expressions_traductions_ibfk_2` "
            + "FOREIGN KEY (`expression_id`) "
            + "REFERENCES `translator_expressions` (`id`) "
            + "ON DELETE CASCADE ON UPDATE CASCADE,\n"
            + "  ADD CONSTRAINT `link_expressions_traductions_ibfk_1` "
            + "FOREIGN KEY (`traduction_id`) "
            + "REFERENCES `translator_traductions` (`id`) "
            + "ON DELETE CASCADE ON UPDATE CASCADE;";

    public LinkExpressionTraduction(Map<String, Object> datas) throws SQLException {
        super(datas);
    }

    public LinkExpressionTraduction(Row row) throws SQLException {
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
