/*
 * Maps a row of the link_files_expressions join table onto DBRow. Each row records that one file,
 * by integer id, contains one expression, by string id.
 */
package translator.db.rows;

import java.sql.SQLException;
import java.util.Map;

import translator.db.DBRow;
import translator.db.Row;

public class LinkFileExpression extends DBRow {

	public static String TABLE_NAME = "link_files_expressions";
	/**
	 * Holding file_id first, the composite key allows each file and expression pair only once.
	 */
	public static String[] PRIMARY_KEYS = {"file_id", "expression_id"};
	/**
	 * The CREATE is followed by an ALTER adding cascading foreign keys to translator_expressions
	 * and translator_files, so those tables must be created first. Removing a file or an
	 * expression also removes its link rows. The extra key on expression_id indexes lookups by
	 * expression.
	 */
	public static String TABLE_CREATE_SQL =
		"CREATE TABLE IF NOT EXISTS `link_files_expressions` (\n  "
		+ "`file_id` int(11) NOT NULL,\n"
		+ "  `expression_id` varchar(40) NOT NULL,\n  "
		+ "PRIMARY KEY (`file_id`,`expression_id`),\n  "
		+ "KEY `expression_id` (`expression_id`)\n"
		+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1;\n"
		+ "ALTER TABLE `link_files_expressions`\n"
		+ "  ADD CONSTRAINT `link_files_expressions_ibfk_2` "
		+ "FOREIGN KEY (`expression_id`) "
		+ "REFERENCES `translator_expressions` (`id`) "
		+ "ON DELETE CASCADE ON UPDATE CASCADE,\n"
		+ "  ADD CONSTRAINT `link_files_expressions_ibfk_1` "
		+ "FOREIGN KEY (`file_id`) REFERENCES `translator_files` (`id`) "
		+ "ON DELETE CASCADE ON UPDATE CASCADE;";

	public LinkFileExpression(Map<String, Object> datas) throws SQLException {
		super(datas);
	}

	public LinkFileExpression(Row row) throws SQLException {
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
