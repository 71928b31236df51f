/*
 * Maps a row of translator_traductions, one translated text with its language code under a
 * generated integer id, onto DBRow.
 */
package translator.db.rows;

import java.sql.SQLException;
import java.util.Map;

import translator.db.DBRow;
import translator.db.Row;

public class Traduction extends DBRow {

	public static String TABLE_NAME = "translator_traductions";
	public static String[] PRIMARY_KEYS = {"id"};
	/**
	 * lang holds at most 6 characters, so a code like "en" or "fr_FR" fits. The id comes from
	 * AUTO_INCREMENT starting at 1.
	 */
	public static String TABLE_CREATE_SQL =
		"CREATE TABLE IF NOT EXISTS `translator_traductions` (\n  "
		+ "`id` int(11) NOT NULL AUTO_INCREMENT,\n  "
		+ "`lang` varchar(6) NOT NULL,\n  "
		+ "`content` text NOT NULL,\n  "
		+ "PRIMARY KEY (`id`)\n"
		+ ") ENGINE=InnoDB DEFAULT CHARSET=latin1 AUTO_INCREMENT=1 ;";

	public Traduction(Row row) throws SQLException {
		super(row);
	}

	public Traduction(Map<String, Object> datas) throws SQLException {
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
