package translator.db;

/**
 * One result row keyed by column label. The typed getters give null when the column is absent or
 * holds SQL NULL.
 */
public interface Row {

	/**
	 *
	 *
	 * Encapsulation du résultat de la recherche d'une ligne sur une base de
	 * données.
	 * <br/>
	 */
	String[] getColumns();

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme d'objet.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	Object get(String col);

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme de chaine de
	 * caractères.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	String getString(String col);

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme d'entier.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	Integer getInt(String col);

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme de long.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	Long getLong(String col);

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme de Float.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	Float getFloat(String col);

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme de Double.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	Double getDouble(String col);

	/**
	 *
	 *
	 * Retourne la valeur de la colonne donnée sous forme de booléennée.
	 * <br/>
	 * @param col colonne à retourner
	 * @return la valeur de la colonne donnée ou null
	 */
	Boolean getBoolean(String col);
}
