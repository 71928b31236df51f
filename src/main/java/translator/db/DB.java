/*
 * Gives each thread its own MySQL connector that opens a JDBC connection lazily from statically
 * configured settings, runs text queries and maps results to Row objects. DBRow subclasses flow
 * through it: insertRow, saveRow, saveGroup and updateRow build SQL text from a row's columns,
 * values and primary keys and pass it to queryUpdate, which also records the last generated key.
 * Table names and column metadata are read once per instance and cached. configure must therefore
 * run before a thread first calls connect, and schema changes made later are not seen by an
 * existing instance.
 */
package translator.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.DBUtils;
import util.Formatter;
import util.Utils;

public class DB {

	/**
	 *
	 * Connecteur à la base de données MySQL.
	 */
	private static Map<Thread, DB> instances = new WeakHashMap<>();
	/**
	 * Opened on demand by reconnect and reused by every query of this instance; queries close
	 * their statements but leave this open.
	 */
	private Connection connection;
	/**
	 * Set by configure and copied into an instance only when its constructor runs.
	 */
	private static String defaultHost;
	private static String defaultBaseName;
	private static String defaultUser;
	private static String defaultPassword;
	/**
	 * Per-instance settings that reconnect uses the next time it has to open a connection.
	 */
	private String host;
	private String baseName;
	private String user;
	private String password;
	/**
	 * When true, queryUpdate, fetchRows and fetchRow print each query to standard output before
	 * running it.
	 */
	public static boolean dumpQueries = false;
	/**
	 * Generated key, as text, from the latest queryUpdate that affected rows and returned a key;
	 * otherwise it keeps its older value.
	 */
	private String lastInsertedIndex;
	/**
	 * Table names from the database metadata, filled on the first tableExists call.
	 */
	private List<String> _tableNames;
	/**
	 * Column metadata per table name, filled by getColumnsInfos.
	 */
	private Map<String, ColumnInfos[]> _tableColumns;
	private Map<String, String[]> _tableColumnNames;
	/**
	 * Prepared statements cached per DBRow subclass, one map per kind of statement.
	 */
	private Map<Class<? extends DBRow>, PreparedStatement> _insertStatements;
	private Map<Class<? extends DBRow>, PreparedStatement> _updateStatements;
	private Map<Class<? extends DBRow>, PreparedStatement> _saveStatements;

	/**
	 * Permet d'obtenir l'instance de connection.
	 *
	 * @return l'instance de connection
	 */
	public static DB connect() {
		return getInstance();
	}

	public static DB instance() {
		return getInstance();
	}

	/**
	 * Synchronized because WeakHashMap is not thread safe; keying by thread gives each thread its
	 * own DB and connection, and an entry can vanish once its Thread is no longer strongly
	 * reachable.
	 */
	private static synchronized DB getInstance() {
		Thread thread = Thread.currentThread();
		DB instance = instances.get(thread);
		if (instance == null) {
			instance = new DB();
			instances.put(thread, instance);
		}
		return instance;
	}

	/**
	 * Construit une instance de connection avec les informations par défaut.
	 */
	private DB() {
		// Copies the static defaults as they are at this moment, so a later configure call leaves
		// this instance unchanged.
		newConnection(defaultHost, defaultBaseName, defaultUser, defaultPassword);
		_tableColumns = new HashMap<>();
		_insertStatements = new HashMap<>();
		_updateStatements = new HashMap<>();
		_saveStatements = new HashMap<>();
		_tableColumnNames = new HashMap<>();
	}

	/**
	 * Only stores the settings; an already open connection keeps its old target until it is closed
	 * and reconnect opens a new one.
	 */
	public final void newConnection(String host, String baseName, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
		this.baseName = baseName;
	}

	public static void configure(String host, String baseName, String user, String password) {
		defaultHost = host;
		defaultBaseName = baseName;
		defaultUser = user;
		defaultPassword = password;
	}

	/**
	 * Permet d'obtenir la connection brute.
	 *
	 * @return connection brute
	 * @throws SQLException en cas d'impossibilité de connection
	 */
	public Connection getConnection() throws SQLException {
		reconnect();
		return connection;
	}

	private void reconnect() throws SQLException {
		// Opens a connection only when none exists or the previous one was closed;
		// allowMultiQueries lets one query string hold several statements separated by semicolons.
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection("jdbc:mysql://" + host + "/" + baseName + "?useUnicode=true&characterEncoding=UTF-8&allowMultiQueries=true", user, password);
		}
	}

	/**
	 * Effectue une requête de mise à jour.
	 *
	 * @param query requête à exécuter
	 * @return nombre de lignes affectées
	 */
	public synchronized int queryUpdate(String query) {
		if (dumpQueries) {
			System.out.println(query);
		}
		// Stays 0 when the query fails, because the SQLException is logged, not thrown.
		int affectedRows = 0;
		Statement statement = null;
		Connection connection = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			// Asking for generated keys lets an INSERT into a table with an auto-increment key
			// report its new id, e.g. 42, stored as "42" in lastInsertedIndex.
			affectedRows = statement.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);
			if (affectedRows > 0) {
				try (ResultSet generatedKeys = statement.getGeneratedKeys()) {
					if (generatedKeys.next()) {
						lastInsertedIndex = generatedKeys.getString(1);
					}
				}
			}
		} catch (SQLException ex) {
			Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			// Only the statement is closed; the connection stays open for the next call on this
			// instance.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return affectedRows;
	}

	/**
	 * Effectue la mise à jour d'une ligne liée à la base de données.
	 *
	 * @param row ligne à mettre à jour
	 * @return nombre de lignes affectées
	 * @throws SQLException en cas de problème dans la requête
	 */
	public int updateRow(DBRow row) throws SQLException {
		return queryUpdate(buildUpdateStatement(row));
	}

	/**
	 * SET lists only the columns changed through DBRow.set and WHERE matches every primary key,
	 * values escaped by DBUtils, e.g. table langs, name set to Bob, key id 3 gives UPDATE langs
	 * SET `name`=<escaped Bob> WHERE `id`=<escaped 3>. Keys are read through row.get, so a key
	 * changed by set is matched by its new value.
	 */
	private String buildUpdateStatement(DBRow row) throws SQLException {
		String query = "UPDATE " + row.getTableName() + " SET ";
		List<String> ups = new ArrayList<>();
		for (String col : row.getUpdatedColumns()) {
			ups.add('`' + col + "`=" + DBUtils.escape(row.get(col)));
		}
		query += Utils.join(ups, ",") + " WHERE ";
		ups = new ArrayList<>();
		for (String primary : row.getPrimaryKeys()) {
			ups.add('`' + primary + "`=" + DBUtils.escape(row.get(primary)));
		}
		query += Utils.join(ups, " AND ");
		return query;
	}

	/**
	 * Same shape as buildUpdateStatement, but each SET value is a ? placeholder to bind in
	 * getUpdatedColumns order, while the key values are still written into the text.
	 */
	private String buildUpdateStatementQuery(DBRow row) throws SQLException {
		String query = "UPDATE " + row.getTableName() + " SET ";
		List<String> ups = new ArrayList<>();
		for (String col : row.getUpdatedColumns()) {
			ups.add('`' + col + "`= ?");
		}
		query += Utils.join(ups, ",") + " WHERE ";
		ups = new ArrayList<>();
		for (String primary : row.getPrimaryKeys()) {
			ups.add('`' + primary + "`=" + DBUtils.escape(row.get(primary)));
		}
		query += Utils.join(ups, " AND ");
		return query;
	}

	/**
	 * Prépare une procédure donnée, la retourne ou null.
	 * <br/>
	 * Pour exécuter la procédure, faites CallableStatement#execute().
	 *
	 * @param procedure procédure à appeller
	 * @return Un CallableStatement prêt à appeller la procédure demandée
	 */
	public CallableStatement prepareProcedureCall(String procedure) {
		// The procedure text goes inside the JDBC call escape with its argument list, e.g.
		// "proc(?, ?)" becomes {call proc(?, ?)}; null is returned when connecting or preparing
		// fails.
		try {
			reconnect();
			return connection.prepareCall("{call " + procedure + "}");
		} catch (SQLException ex) {
			Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		}
	}

	/**
	 * Vérifie si une table donnée existe dans la base de données.
	 *
	 * @param tableName table à vérifier
	 * @return true si la table existe, false sinon
	 */
	public boolean tableExists(String tableName) {
		// Exact, case-sensitive match against the cached name list.
		for (String name : getTables()) {
			if (tableName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private List<String> getTables() {
		// Filled once per instance, so tables created after the first call are not listed.
		if (_tableNames == null) {
			ResultSet setSchema;
			_tableNames = new ArrayList<>();
			try {
				setSchema = getConnection().getMetaData().getTables(null, null, "%", null);
				while (setSchema.next()) {
					_tableNames.add(setSchema.getString("TABLE_NAME"));
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
				return null;
			}
		}
		return _tableNames;
	}

	/**
	 * Returns the affected row count, which is 0 when the query fails since queryUpdate logs SQL
	 * errors.
	 */
	public int insertRow(DBRow row) {
		return queryUpdate(buildInsertQuery(row));
	}
	
	public int saveGroup(List<DBRow> rows) throws SQLException {
		// An empty list runs no query and reports 0 rows.
		if(rows.isEmpty())return 0;
		DBRow first = rows.get(0);
		// Table and column list come from the first row only, so every row must belong to the same
		// table and is read for exactly those columns, in that order.
		String[] cols = first.getColumns();
		String query = "INSERT INTO " + first.getTableName() + " (";
		query += DBUtils.joinCols(cols, ",") + ") VALUES (";
		String[] values = new String[rows.size()];
		int i = 0;
		for(DBRow row : rows) {
			List ups = new ArrayList<>();
			for (String col : cols) {
				ups.add(row.get(col));
			}
			// Each entry is one row's value list without outer parentheses; the join below puts
			// "),(" between rows, so two rows give VALUES (a1,b1),(a2,b2).
			values[i++] = DBUtils.joinValues(ups, ",");
		}
		query += Utils.join(values, "),(") + ")";
		// A row whose key already exists is updated instead; VALUES(`col`) takes the value that
		// row would have inserted, for each non-key column of the first row.
		query += " ON DUPLICATE KEY UPDATE ";
		List<String> ups = new ArrayList<>();
		for (String str : first.getUpdatableColumns()) {
			ups.add("`" + str + "` = VALUES(`" + str + "`)");
		}
		query += Utils.join(ups, ",");
		return this.queryUpdate(query);
	}

	/**
	 * Insert-or-update for one row: when the key exists, each non-key column is set to this row's
	 * current value, escaped as in buildUpdateStatement. MySQL counts 1 for a new row and 2 for a
	 * changed existing one.
	 */
	public int saveRow(DBRow row) {
		String query = buildInsertQuery(row);
		query += " ON DUPLICATE KEY UPDATE ";
		List<String> ups = new ArrayList<>();
		for (String str : row.getUpdatableColumns()) {
			ups.add('`' + str + "`=" + DBUtils.escape(row.get(str)));
		}
		query += Utils.join(ups, ",");
		return this.queryUpdate(query);
	}

	/**
	 * Lists only the row's columns that exist in the table, with values read through row.get, so
	 * pending set values win over loaded ones.
	 */
	private String buildInsertQuery(DBRow row) {
		String[] cols = row.getColumns();
		String query = "INSERT INTO " + row.getTableName() + " (";
		query += DBUtils.joinCols(Arrays.asList(cols), ",") + ") VALUES (";
		List ups = new ArrayList<>();
		for (String col : cols) {
			ups.add(row.get(col));
		}
		query += DBUtils.joinValues(ups, ",") + ")";
		return query;
	}
	
	/**
	 * Keeps one statement per DBRow subclass and prepares a new one when none is cached or the
	 * cached one was closed.
	 */
	private PreparedStatement getInsertStatement(DBRow row) throws SQLException {
		PreparedStatement preparedStatement = _insertStatements.get(row.getClass());
		if (preparedStatement == null || preparedStatement.isClosed()) {
			preparedStatement = this.connection.prepareStatement(buildInsertStatementQuery(row));
			this._insertStatements.put(row.getClass(), preparedStatement);
		} else {
			return preparedStatement;
		}
		return preparedStatement;
	}
	
	/**
	 * Insert with ON DUPLICATE KEY UPDATE, cached per class in its own map.
	 */
	private PreparedStatement getSaveStatement(DBRow row) throws SQLException {
		PreparedStatement preparedStatement = _saveStatements.get(row.getClass());
		if (preparedStatement == null || preparedStatement.isClosed()) {
			preparedStatement = this.connection.prepareStatement(buildInsertStatementQuery(row) + " " + buildOnDuplicateKeyStatementQuery(row));
			this._saveStatements.put(row.getClass(), preparedStatement);
		} else {
			return preparedStatement;
		}
		return preparedStatement;
	}
	
	private PreparedStatement getUpdateStatement(DBRow row) throws SQLException {
		PreparedStatement preparedStatement = _updateStatements.get(row.getClass());
		if (preparedStatement == null || preparedStatement.isClosed()) {
			preparedStatement = this.connection.prepareStatement(buildUpdateStatementQuery(row));
			this._updateStatements.put(row.getClass(), preparedStatement);
		} else {
			return preparedStatement;
		}
		return preparedStatement;
	}
	
	/**
	 * Lists every column of the table from metadata, not just the row's, with one ? each; columns
	 * a, b, c give INSERT INTO t (`a`,`b`,`c`) VALUES (?,?,?).
	 */
	private String buildInsertStatementQuery(DBRow row) throws SQLException {
		String tableName = row.getTableName();
		ColumnInfos[] infos = getColumnsInfos(tableName);
		String query = "INSERT INTO " + tableName + " (" 
				+ Utils.joinFormat(Arrays.asList(infos), ",", new Formatter<ColumnInfos, String>() {
					@Override
					public String format(ColumnInfos toFormat) {
						return "`" + toFormat.name + "`";
					}
				}) + ") VALUES (" + Utils.join(Utils.createList(infos.length, "?"), ",") + ")";
		return query;
	}
	
	/**
	 * Joining updatable columns b and c with " = ?," and appending " = ?" yields b = ?,c = ? (plus
	 * any quoting joinCols adds), one placeholder per column in getUpdatableColumns order.
	 */
	private String buildOnDuplicateKeyStatementQuery(DBRow row) throws SQLException {
		return "ON DUPLICATE KEY UPDATE " + DBUtils.joinCols(row.getUpdatableColumns(), " = ?,") + " = ?";
	}

	/**
	 * Exécute une requête et retourne le résultat de la recherche.
	 *
	 * @param query requête à exécuter
	 * @return liste de la totalité des lignes ayant répondu à la recherche
	 */
	public List<Row> fetchRows(String query) {
		if (dumpQueries) {
			System.out.println(query);
		}
		ResultSet res = null;
		Statement statement = null;
		// Returned empty when nothing matches; a failing query returns null instead.
		List<Row> rows = new ArrayList<>();
		Connection connection = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			res = statement.executeQuery(query);
			ResultSetMetaData metaData = res.getMetaData();
			while (res.next()) {
				// Keys are column labels, so an AS alias is used; when two columns share a label,
				// the later one overwrites the earlier.
				Map<String, Object> map = new HashMap<>();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					String col = metaData.getColumnLabel(i);
					// Values keep the driver's Java types, which RowImpl's typed getters later
					// convert through their text form.
					map.put(col, res.getObject(i));
				}
				rows.add(new RowImpl(map));
			}
			return rows;
		} catch (SQLException ex) {
			Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			return null;
		} finally {
			// Closes the result set and statement but not the connection.
			try {
				if (res != null) {
					res.close();
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Exécute une requête et retourne le premier résultat de la recherche.
	 *
	 * @param query requête à exécuter
	 * @return la première des lignes ayant répondu à la recherche
	 */
	public Row fetchRow(String query) {
		if (dumpQueries) {
			System.out.println(query);
		}
		ResultSet res = null;
		Statement statement = null;
		Connection connection = null;
		try {
			connection = getConnection();
			statement = connection.createStatement();
			res = statement.executeQuery(query);
			ResultSetMetaData metaData = res.getMetaData();
			// Only the first row is read, and later rows are ignored; no row gives null.
			if (!res.first()) {
				res.getStatement().close();
				return null;
			}
			Map<String, Object> map = new HashMap<>();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				String col = metaData.getColumnLabel(i);
				map.put(col, res.getObject(i));
			}
			return new RowImpl(map);
		} catch (SQLException ex) {
			// Errors are logged and fall through to the final return null, so null means either no
			// row or a failure.
			Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				if (res != null) {
					res.close();
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return null;
	}

	/**
	 * Ferme le connecteur sql.
	 */
	public void closeConnection() {
		// Afterwards getConnection opens a fresh connection, because reconnect sees this one
		// closed.
		try {
			connection.close();
		} catch (SQLException ex) {
			Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Per instance, hence per thread, so inserts from other threads never change it.
	 */
	public String getLastInsertedIndex() {
		return lastInsertedIndex;
	}

	public String[] getColumnNames(String tableName) throws SQLException {
		if (_tableColumnNames.containsKey(tableName)) {
			return _tableColumnNames.get(tableName);
		}
		// Names come from getColumnsInfos in metadata order, so they share its per-table cache.
		List<String> cols = Utils.formatAll(getColumnsInfos(tableName), new Formatter<ColumnInfos, String>() {
			@Override
			public String format(DB.ColumnInfos toFormat) {
				return toFormat.name;
			}
		});
		String[] colArray = new String[cols.size()];
		int i = 0;
		for(String col : cols) {
			colArray[i++] = col;
		}
		return colArray;
	}

	/**
	 * Cached per table name; an unknown table or a failed lookup yields an empty array, and that
	 * result is cached too.
	 */
	public ColumnInfos[] getColumnsInfos(String tableName) {
		if (_tableColumns.containsKey(tableName)) {
			return _tableColumns.get(tableName);
		}
		ResultSet colsRs = null;
		List<ColumnInfos> cols = new ArrayList<>();
		Connection connection = null;
		try {
			connection = getConnection();
			// Null catalog and schema leave the lookup unnarrowed by them; each result row becomes
			// one ColumnInfos.
			colsRs = connection.getMetaData().getColumns(null, null, tableName, null);
			cols = new ArrayList<>();
			while (colsRs.next()) {
				cols.add(new ColumnInfos(colsRs.getString("COLUMN_NAME"), colsRs.getString("TYPE_NAME"), colsRs.getString("COLUMN_DEF"), colsRs.getString("IS_NULLABLE")));
			}
		} catch (SQLException ex) {
			Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				if (colsRs != null) {
					colsRs.close();
				}
			} catch (SQLException ex) {
				Logger.getLogger(DB.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		ColumnInfos[] columns = cols.toArray(new ColumnInfos[0]);
		this._tableColumns.put(tableName, columns);
		return columns;
	}

	/**
	 * One column's metadata from the JDBC column listing: name, type name, default value text and
	 * nullability.
	 */
	private class ColumnInfos {

		private final String name, type, defaultValue;
		private final boolean nullable;

		public ColumnInfos(String name, String type, String defaultValue, String nullable) {
			this.name = name;
			this.type = type;
			this.defaultValue = defaultValue;
			// JDBC reports YES, NO or an empty string when unknown, so only YES counts as
			// nullable.
			this.nullable = nullable.equals("YES");
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public boolean isNullable() {
			return this.nullable;
		}

		@Override
		public String toString() {
			return "[NAME : " + this.name + "; TYPE : " + this.type + "; DEFAULT : " + this.defaultValue + "; NULLABLE : " + this.nullable + ']';
		}
	}
}
