/*
 * Wraps a fetched Row as an editable record of one table: loaded values stay in the wrapped Row,
 * while set stores pending changes in an overlay that get reads first. Subclasses name the table
 * and primary keys, and insert, save and update hand the row to the calling thread's DB, which
 * builds SQL from getColumns, getUpdatedColumns and getUpdatableColumns.
 */
package translator.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DBRow extends RowImpl {

	/**
	 *
	 * Classe permettant de travailler sur une ligne venant d'une base de
	 * données SQL.
	 */
	private Row row;
	/**
	 * Pending values since construction; nothing here clears them after update or save, only
	 * unset.
	 */
	private Map<String, Object> updatedDatas;
	/**
	 * Loaded columns that also exist in the table, in the loaded row's order.
	 */
	private List<String> columns;

	/**
	 * Instancie et charge l'objet.
	 *
	 * @param row Row résultant de la récupération du résultat.
	 * @throws SQLException si une erreur se produit lors de la recherche des
	 * colonnes de la table.
	 */
	public DBRow(Row row) throws SQLException {
		this.row = row;
		String[] rowCols = row.getColumns();
		// getTableName runs here, before subclass fields are initialised, so it must not depend on
		// them.
		String[] dbColNames = DB.connect().getColumnNames(getTableName());
		columns = new ArrayList<>();
		for (String rowCol : rowCols) {
			for (String dbCol : dbColNames) {
				if (rowCol.equals(dbCol)) {
					columns.add(dbCol);
				}
			}
		}
		updatedDatas = new HashMap<>();
	}

	public DBRow(Map<String, Object> datas) throws SQLException {
		this(new RowImpl(datas));
	}

	/**
	 * Drops the pending value and the column, so insert and save omit it, though get still returns
	 * the loaded value.
	 */
	public DBRow unset(String col) {
		this.updatedDatas.remove(col);
		this.columns.remove(col);
		return this;
	}

	public DBRow set(String col, Object value) throws SQLException {
		this.updatedDatas.put(col, value);
		// A name joins columns only when the table has it and it is not already listed.
		if (!columns.contains(col) && colExists(col)) {
			this.columns.add(col);
		}
		return this;
	}

	public int update() throws SQLException {
		return DB.connect().updateRow(this);
	}

	public int save() throws SQLException {
		return DB.connect().saveRow(this);
	}

	public int insert() throws SQLException {
		int inserted = DB.connect().insertRow(this);
		// insertRow returns 0 on failure instead of throwing, so this turns that case into an
		// exception.
		if (inserted == 0) {
			throw new SQLException("Row not inserted into " + getTableName() + ": " + this);
		}
		return inserted;
	}

	abstract public String getTableName();

	abstract public String[] getPrimaryKeys();

	@Override
	public Object get(String col) {
		// containsKey lets an explicit set to null override the loaded value.
		if (updatedDatas.containsKey(col)) {
			return updatedDatas.get(col);
		} else {
			return row.get(col);
		}
	}

	@Override
	final public String[] getColumns() {
		return columns.toArray(new String[0]);
	}

	public String[] getUpdatedColumns() {
		return updatedDatas.keySet().toArray(new String[0]);
	}

	/**
	 * Columns minus primary keys, e.g. columns id, name, lang with key id give name, lang.
	 */
	public String[] getUpdatableColumns() {
		String[] cols = this.getColumns();
		String[] primaries = this.getPrimaryKeys();
		List<String> upCols = new ArrayList<>();
		for (String col : cols) {
			boolean insert = true;
			for (String key : primaries) {
				if (key.equals(col)) {
					insert = false;
					break;
				}
			}
			if (insert) {
				upCols.add(col);
			}
		}
		return upCols.toArray(new String[0]);
	}

	public boolean colExists(String name) throws SQLException {
		String[] dbCols = DB.connect().getColumnNames(getTableName());
		for (String dbCol : dbCols) {
			if (dbCol.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private List<String> asList(String[] columns) {
		List<String> cols = new ArrayList<>();
		cols.addAll(Arrays.asList(columns));
		return cols;
	}

	@Override
	public String toString() {
		String str = "{\n";
		for (String col : getColumns()) {
			str += '\t' + col + " : " + get(col) + '\n';
		}
		str += '}';
		return str;
	}
}
