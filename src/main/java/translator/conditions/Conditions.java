/*
 * Checks a table name against the calling thread's DB, whose table list is cached.
 */
package translator.conditions;

import translator.db.DB;

public class Conditions {
	
	public static boolean tableExists(String table) {
		return DB.connect().tableExists(table);
	}
}
