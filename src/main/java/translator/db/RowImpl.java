/*
 * Map-backed Row whose typed getters parse the text form of each value, reading the text "null" as
 * no value; the given map is kept by reference, not copied.
 */
package translator.db;

import java.util.HashMap;
import java.util.Map;

public class RowImpl implements Row {

	protected Map<String, Object> datas;

	public RowImpl() {
		datas = new HashMap<>();
	}

	public RowImpl(Map<String, Object> datas) {
		this.datas = datas;
	}

	@Override
	public Object get(String col) {
		return datas.get(col);
	}

	@Override
	public String getString(String col) {
		return String.valueOf(this.get(col));
	}

	@Override
	public Integer getInt(String col) {
		String str = this.getString(col);
		// String.valueOf turns null into "null", so a missing column, a null value and the string
		// "null" all give null; other non-numeric text throws NumberFormatException.
		return ("null".equals(str)) ? null : Integer.valueOf(str);
	}

	@Override
	public Long getLong(String col) {
		String str = this.getString(col);
		return ("null".equals(str)) ? null : Long.valueOf(str);
	}

	@Override
	public Float getFloat(String col) {
		String str = this.getString(col);
		return ("null".equals(str)) ? null : Float.valueOf(str);
	}

	@Override
	public Double getDouble(String col) {
		String str = this.getString(col);
		return ("null".equals(str)) ? null : Double.valueOf(str);
	}

	@Override
	public Boolean getBoolean(String col) {
		String str = this.getString(col);
		// 0 and 1 cover numeric flags; other text is true only when it equals true, ignoring case.
		if ("0".equals(str)) {
			return false;
		}
		if ("1".equals(str)) {
			return true;
		}
		return ("null".equals(str)) ? null : Boolean.valueOf(str);
	}

	@Override
	public String[] getColumns() {
		return datas.keySet().toArray(new String[0]);
	}

	@Override
	public String toString() {
		return String.valueOf(datas);
	}
}
