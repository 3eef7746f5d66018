/*
 * Describes a range held in two columns of one table and turns it into SQL text. SQLKey resolves
 * the stored value or values and emits a condition: either a single value falls within the column
 * range, or a value pair overlaps it. SQLOrderBy orders by the first column. Column names go
 * through dbInfo when it is set; otherwise they are joined to the table name with a dot.
 */
package model.fields;

public class DoubleField extends Field {
	static final long serialVersionUID = -8831789937609163534L;
	/**
	 * Name of the second column, which SQLKey treats as the upper end of the range.
	 */
	protected String fieldName2;

	public DoubleField() {
	}

	public DoubleField(String tableName, String fieldName, String fieldName2, Object value) {
		super(tableName, fieldName, value);
		this.fieldName2 = fieldName2;
	}

	public DoubleField(String tableName, String fieldName, String fieldName2, Object value, Object value2) {
		super(tableName, fieldName, value, value2);
		this.fieldName2 = fieldName2;
	}

	/**
	 * Index 1 names the first column and any other index names the second; on the fallback path,
	 * index 1 uses the inherited getName().
	 */
	public String getComposedName(int index) {
		if(index == 1)
			if(dbInfo != null)
				return dbInfo.getComposedName(tableName, fieldName);
			else
				return (new StringBuffer()).append(getTableName()).append(".").append(getName()).toString();
		if(dbInfo != null)
			return dbInfo.getComposedName(tableName, fieldName2);
		else
			return (new StringBuffer()).append(getTableName()).append(".").append(getName(fieldName2)).toString();
	}

	public String getName(String columnName) {
		if(dbInfo != null)
			return dbInfo.getColumnName(tableName, columnName);
		else
			return columnName;
	}

	// range overlap condition between the value(s) and the [field, field2] columns; text values
	// (dates) are quoted as Field.SQLKey quotes them
	public String SQLKey(String connector) {
		String result = "";
		resolve();
		// String values are single-quoted with embedded quotes doubled, so it's becomes 'it''s';
		// other values are appended through their string form.
		Object v1 = getResolvedValue(1) instanceof String ? "'" + getResolvedValue(1).toString().replace("'", "''") + "'" : getResolvedValue(1);
		Object v2 = getResolvedValue(2) instanceof String ? "'" + getResolvedValue(2).toString().replace("'", "''") + "'" : getResolvedValue(2);
		// With one value, the value must lie between the two columns. With two values, either
		// endpoint must lie inside the column range, or the value range must enclose it. The
		// connector and two spaces are appended so conditions can be chained.
		if(value2 == null)
			result = (new StringBuffer()).append(result).append("(").append(v1).append(" >= ").append(getComposedName(1)).append(" and ").append(v1).append(" <= ").append(getComposedName(2)).append(")").append(connector).append("  ").toString();
		else
			result = (new StringBuffer()).append(result).append("(").append(v1).append(" >= ").append(getComposedName(1)).append(" and ").append(v1).append(" <= ").append(getComposedName(2)).append(")").append(" or ").append("(").append(v2).append(" >= ").append(getComposedName(1)).append(" and ").append(v2).append(" <= ").append(getComposedName(2)).append(")").append(" or ").append("(").append(v1).append(" <= ").append(getComposedName(1)).append(" and ").append(v2).append(" >= ").append(getComposedName(2)).append(")").append(connector).append("  ").toString();
		return result;
	}

	public String SQLOrderBy(String direction) {
		String result = "";
		// Leaves a trailing comma after the direction, so successive calls can be concatenated.
		result = (new StringBuffer()).append(result).append(getComposedName(1)).append(" ").append(direction).append(",").toString();
		return result;
	}
}
