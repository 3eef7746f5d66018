/*
 * Holds the key of one database observation as ordered lists of Field objects: all columns, the
 * key columns used in prepared statements, extra retrieve columns and time-ordering columns, with
 * a name table over them. Each instance is copied from a template, either the default keys or
 * another ObsKeys, and the copy reuses one Field object wherever a field appears in several lists.
 * It is then filled from a JDBC result row or from earlier results. The filled key builds SQL
 * select, from, where and order-by text and binds prepared-statement parameters. It packs key
 * values into numbers for equality, ordering and hashing, works out proprietary access for a user,
 * and sends some state changes to the server with a registration shared by all instances.
 */
package model.vector;

import interfaces.ui.AbstractObservation;
import interfaces.ui.DBField;
import interfaces.ui.UserDetails;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import model.fields.Field;
import model.products.ProductVector;
import model.server.ServerRequest;
import model.user.UserRegistration;

import util.Config;

/**
 * The ObsKeys class defines a set of methods used as an interface to the
 * observations found in the database.
 * 
 */

public class ObsKeys extends AbstractObservation implements Serializable {

	static final long serialVersionUID = -8831789937609163531L;

	/**
	 * Set by mark and unMark. Every constructor resets it to false. It is not transient, so it
	 * survives serialization.
	 */
	protected boolean selectedFlag;

	/**
	 * Count of result columns matched by the last fillObsKeys or setRetrieveFields call.
	 */
	protected transient int usedResults;

	/**
	 * Template this copy was built from. SQLSelectPrep and fillStmt read its key-list size when
	 * fieldListPrep is null. Being transient, it is null after deserialization.
	 */
	protected transient ObsKeys obs;

	protected transient int[] fieldPosition;

	protected transient int[] resultPosition;

	/**
	 * Cached packed values for getIntValue and getBigIntValue, where -1 means not yet computed.
	 * Once set, later calls return the cache without rereading the key fields.
	 */
	protected int intValue = -1;
	protected int bigIntValue = -1;

	protected int index = -1;

	/**
	 * Every column in select order. fillObsKeys writes result values into it by column position.
	 */
	protected Vector fieldList;

	/**
	 * Key columns used for comparison, prepared where clauses and order by. getKeyFields falls
	 * back to fieldList when this is null.
	 */
	protected Vector fieldListPrep;

	/**
	 * Extra columns fetched after the keys. getField(Field) searches this list before fieldList.
	 */
	protected Vector fieldRetrieve;

	/**
	 * A non-empty list makes isGrouped return true.
	 */
	protected Vector fieldOrderByTime;

	/**
	 * Maps tag names such as "obsid" or "observer" to fields, for the String lookups. Copies point
	 * at the same Field objects held in the lists.
	 */
	protected OrderedHashtable tagTable;

	/**
	 * True means the user may not access the observation, as isAccessible returns its negation.
	 */
	protected boolean propietary = true;

	/**
	 * When true, comparisons against an object of the same class use only the first shared key
	 * field.
	 */
	protected boolean multiple = false;

	protected String id;

	protected Integer position;

	protected String description;

	protected String separator;

	/**
	 * When false, the UserRegistration overloads of setPropietary always clear propietary.
	 */
	protected Boolean allPropietary = new Boolean(true);

	protected Boolean retrievable = new Boolean(true);

	protected Boolean sortOrder = new Boolean(true);
	protected Boolean useInRequestMonitor = new Boolean(false);

	protected Offset off;

	protected Integer pointingMatches;

	protected Float offSetValue;

	protected Float ras;

	protected Float dec;

	protected ProductVector productLevel;

	/**
	 * Shared by every instance. It is set through setRegistered and passed on each ServerRequest
	 * call.
	 */
	protected static UserDetails registration;

	/**
	 * Action keys recorded by setHasBeenUsed, created on first use and kept without duplicates.
	 */
	protected Vector actionsUsed;

	/**
	 * Builds a copy of the default template. Each list is created empty before copying because
	 * copyVector looks for an existing match in fieldList, fieldListPrep and fieldRetrieve. Since
	 * fieldList is copied first, a key field in the template's prep list becomes the same object
	 * as its fieldList entry, so setting it through one list changes both.
	 */
	public ObsKeys() {
	
	      ObsKeys t = RetrievableList.getDefaultKeys();

	      fieldList = new Vector();
	      fieldListPrep = new Vector();
	      fieldRetrieve = new Vector();
	      fieldOrderByTime = new Vector();
	      tagTable = new OrderedHashtable();
	      copyVector(fieldList, t.fieldList);
	      copyVector(fieldListPrep, t.fieldListPrep);
	      copyVector(fieldRetrieve, t.fieldRetrieve);
	      copyVector(fieldOrderByTime, t.fieldOrderByTime);
	      copyVector(tagTable, t.tagTable);
	      id = t.id;
	      position = t.position;
	      description = t.description;
	      separator = t.separator;
	      propietary = t.propietary;
	      multiple = t.multiple;
	      allPropietary = t.allPropietary;
	      retrievable = t.retrievable;
	      sortOrder = t.sortOrder;
	      useInRequestMonitor = t.useInRequestMonitor;
	      selectedFlag = false;
	}

	public String toString() {
		return id;
	}

	/**
	 * Stores the given vectors and table as they are, without copying, so this object shares them
	 * with the caller. allPropietary takes the same value as propietary.
	 */
	public ObsKeys(Vector fieldList, Vector fieldListPrep, Vector fieldRetrieve,
	      Vector fieldOrderByTime, OrderedHashtable tagTable, String id, int position, String description,
	      String separator, boolean propietary, boolean multiple, boolean retrievable, boolean sortOrder, boolean useInRequestMonitor) {

		this.fieldList = fieldList;

		this.fieldListPrep = fieldListPrep;

		this.fieldRetrieve = fieldRetrieve;

		this.fieldOrderByTime = fieldOrderByTime;

		this.tagTable = tagTable;

		this.id = id;

		this.position = new Integer(position);

		this.description = description;

		this.separator = separator;

		this.propietary = propietary;

		this.multiple = multiple;

		this.allPropietary = new Boolean(propietary);

		this.retrievable = new Boolean(retrievable);

		this.sortOrder = new Boolean(sortOrder);

		this.useInRequestMonitor = new Boolean(useInRequestMonitor);

		selectedFlag = false;

	}

	/**
	 * Constructor method that creates an instance of ObsKeys from an
	 * observation.
	 * 
	 * @param obs
	 *            The observation used to build the instance of ObsKeys.
	 */
	public ObsKeys(ObsKeys obs) {
		// fieldList gets value-free copies, so the new key starts empty. The remaining lists are
		// copied afterwards so their entries resolve to these same copies where isTypeOf matches.
		this.obs = obs;
		fieldList = new Vector();
		for (int k = 0; k < obs.fieldList.size(); k++)
			fieldList.addElement(((Field) obs.fieldList.elementAt(k)).copyNoValue());
		fieldListPrep = new Vector();
		fieldRetrieve = new Vector();
		fieldOrderByTime = new Vector();
		tagTable = new OrderedHashtable();

		copyVector(fieldListPrep, obs.fieldListPrep);
		copyVector(fieldRetrieve, obs.fieldRetrieve);
		copyVector(fieldOrderByTime, obs.fieldOrderByTime);
		copyVector(tagTable, obs.tagTable);
		id = obs.id;

		position = obs.position;
		description = obs.description;
		separator = obs.separator;

		propietary = obs.propietary;
		multiple = obs.multiple;
		allPropietary = obs.allPropietary;
		retrievable = obs.retrievable;

		selectedFlag = false;
	}

	/**
	 * For each source field, adds an isTypeOf match already held in fieldList, fieldListPrep or
	 * fieldRetrieve, searched in that order, and otherwise adds a fresh copy. The target being
	 * filled is one of those lists, so duplicates within one source list also collapse to one
	 * object. It does nothing if either vector is null.
	 */
	private void copyVector(Vector copyVector, Vector vector) {
		if (copyVector == null || vector == null)
			return;
		Enumeration enumeration = vector.elements();
		while (enumeration.hasMoreElements()) {
			Field f = (Field) enumeration.nextElement();
			Field f1 = null;

			Vector vectorElements[] = { fieldList, fieldListPrep, fieldRetrieve };
			for (int k = 0; k < vectorElements.length && f1 == null; k++)
				if (vectorElements[k] != null)
					f1 = findField(vectorElements[k], f);

			if (f1 != null)
				copyVector.addElement(f1);
			else
				copyVector.addElement(f.copy());
		}
	}

	/**
	 * Starts from the default template and sets the "obsid" tag. If the template has no such tag,
	 * getField returns null and this throws NullPointerException.
	 */
	public ObsKeys(Object obsid) {
		this();
		getField("obsid").setValue(obsid);
	}

	/**
	 * Pairs the k-th key with the k-th element while stepping both enumerations together. Each
	 * value is replaced by a matching field from this object's lists when one exists, so a tag
	 * lookup and a list lookup reach the same Field.
	 */
	private void copyVector(OrderedHashtable copyVector, OrderedHashtable vector) {
		if (vector == null)
			return;

		Enumeration e = vector.keys();
		Enumeration i = vector.elements();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Field value = (Field) i.nextElement();
			Field f = null;
			Vector vectorElements[] = { fieldList, fieldListPrep, fieldRetrieve };
			for (int k = 0; k < vectorElements.length && f == null; k++) {
				f = findField(vectorElements[k], value);
			}
			if (f != null)
				copyVector.put(key, f);
			else
				copyVector.put(key, value.copy());
		}
	}
	
	/**
	 * Copies only values, not Field objects, matching columns by hasSameColumn. Fields of twin
	 * with no matching column here are ignored. The proprietary flag is copied last.
	 */
	public void copyFully(ObsKeys twin){
		copyValues(fieldList, ((ObsKeys)twin).getFieldList());
		copyValues(fieldListPrep, ((ObsKeys)twin).getKeyFields());
		copyValues(fieldRetrieve, ((ObsKeys)twin).getRetrieveFields());
		
		setPropietary(((ObsKeys)twin).getPropietary());
	}
	
	/**
	 * For each retrieve field, searches retrieveVector from index from onward for the same column
	 * and copies only non-null values. The loop ends once from+k reaches the vector size; for
	 * example, with from=3 and size 5, at most two retrieve fields are looked at.
	 */
	public void fillRetrieveFields(int from, Vector retrieveVector){
		Enumeration e = fieldRetrieve.elements();
		int k=0;
		while(e.hasMoreElements() && from+k<retrieveVector.size()){
			Field f1 = (Field)e.nextElement();
			Field f2 = findFieldByColumn(retrieveVector, f1, from);
			if(f2 != null && f2.getValue() != null)
				f1.setValue(f2.getValue());
			k++;
		}
	}

	/**
	 * Takes retrieve values, the proprietary flag and the Offset reference from supObs, which must
	 * be an ObsKeys or the cast throws ClassCastException.
	 */
	public void setSupKeys(AbstractObservation supObs) {
		copyValues(fieldRetrieve, ((ObsKeys) supObs).getRetrieveFields());

		setPropietary(supObs.getPropietary());
		off = ((ObsKeys) supObs).getOffset();
	}

	/**
	 * Writes each new field's value, null included, into the current field with the same column.
	 * Unmatched fields are skipped.
	 */
	private void copyValues(Vector currentFields, Vector newFields) {
		if (currentFields == null || newFields == null)
			return;

		Enumeration enumeration = newFields.elements();
		while (enumeration.hasMoreElements()) {
			Field f1 = (Field) enumeration.nextElement();
			Field f2 = findFieldByColumn(currentFields, f1);
			if (f2 != null)
				f2.setValue(f1.getValue());
		}
	}
	
	/**
	 * The copy constructor gives an empty copy sharing this object's field layout, which is then
	 * filled from the current row. The caller must already have positioned rs on a row.
	 */
	public ObsKeys newObsKeys(ResultSet rs, Vector previousResults,
			boolean all) throws SQLException {
		ObsKeys newObsKeys = new ObsKeys(this);

		newObsKeys.fillObsKeys(rs, previousResults, all);

		return newObsKeys;
	}


	/**
	 * The result column m and the position in the chosen list advance together, and the value
	 * always lands in fieldList at m-1, whichever list was chosen. With all false, a column is
	 * used only when its name equals the field name. For fields [a,b] and columns [a,c],
	 * fieldList[0] gets a, fieldList[1] is untouched and usedResults is 1. For a null value the
	 * SQL type is stored so fillStmt can bind a typed null later.
	 */
	private void fillObsKeys(ResultSet rs, Vector previousResults, boolean all)
			throws SQLException {

		ResultSetMetaData rsmd = rs.getMetaData();
		int n = rsmd.getColumnCount();

		int m = 1;
		Enumeration enumeration;

		Vector fields;

		if (all)
			fields = fieldList;
		else if (previousResults != null)
			fields = previousResults;
		else
			fields = fieldListPrep;

		enumeration = fields.elements();
		usedResults = 0;
		while (enumeration.hasMoreElements() && m <= n) {
			Field f1 = (Field) enumeration.nextElement();
			if (all
					|| rsmd.getColumnName(m)
							.equalsIgnoreCase(f1.getName())) {
				usedResults++;
				Object value = rs.getObject(m);
				((Field) fieldList.elementAt(m - 1)).setValueNoResolve(value);
				if (value == null)
					((Field) fieldList.elementAt(m - 1)).setSQLType(rsmd
							.getColumnType(m));
			}
			m++;
		}

	}

	public ObsKeys newObsKeys(ResultSet rs, boolean all) throws SQLException {
		return newObsKeys(rs, null, all);
	}

	public ObsKeys newObsKeys(ResultSet rs, Vector previousResults)
			throws SQLException {
		return newObsKeys(rs, previousResults, false);
	}

	/**
	 * The shortest form: only columns whose names match the key fields, in order, are taken.
	 */
	public ObsKeys newObsKeys(ResultSet rs) throws SQLException {
		return newObsKeys(rs, null, false);
	}

	/**
	 * Builds a copy of this observation whose key fields are taken from the
	 * previous results, starting at position i.
	 */

	public ObsKeys newObsKeys(Vector previousResults, int i) {
		ObsKeys newObsKeys = new ObsKeys(this);

		// Element i-1 of previousResults must be an ObsKeys. Its key fields that this key also has
		// are copied first, then still-empty key fields take raw objects from index i onward.
		newObsKeys.fillObsKeys(previousResults, i);

		return newObsKeys;
	}
	

	private void fillObsKeys(Vector previousResults, int i) {
		int m = 0;
		Enumeration enumeration;

		// getKeyFieldList keeps only the earlier key's fields that this key contains. getField(f1)
		// finds the matching field here; if none exists, setValue throws NullPointerException.
		enumeration = getKeyFieldList(((ObsKeys) previousResults.elementAt(i - 1))
				.getKeyFields()).elements();
		while (enumeration.hasMoreElements()) {
			Field f1 = (Field) enumeration.nextElement();
			getField(f1).setValue(f1.getValue());
		}
		enumeration = fieldListPrep.elements();
		m = 0;
		// Fills by position and only fields still null. For example, with i=1 and four results,
		// elements 1 to 3 can fill up to three empty key fields.
		while (enumeration.hasMoreElements() && i + m < previousResults.size()) {
			Field f1 = (Field) enumeration.nextElement();
			if (f1.getValue() == null)
				f1.setValue(previousResults.elementAt(i + m));
			m++;
		}
	}

	/**
	 * The server builds the key for obsno using the static registration, and its three lists
	 * replace the template's. tagTable is not replaced, so String lookups still reach the fields
	 * copied from the default template.
	 */
	public ObsKeys(String obsno) throws Exception {
		this();
		ServerRequest ds = new ServerRequest();
		ObsKeys keys = ds.buildObsKeys(obsno, registration);
		fieldList = keys.getFieldList();
		fieldListPrep = keys.getKeyFields();
		fieldRetrieve = keys.getRetrieveFields();
		setPropietary(keys.getPropietary());
	}

	/**
	 * Same as the single-observation form, but the server builds the key from the grouped name and
	 * a list of observation numbers.
	 */
	public ObsKeys(String grouped, Vector obsno) throws Exception {
		this();
		ServerRequest ds = new ServerRequest();
		ObsKeys keys = ds.buildObsKeys(grouped, obsno, registration);
		fieldList = keys.getFieldList();
		fieldListPrep = keys.getKeyFields();
		fieldRetrieve = keys.getRetrieveFields();
		setPropietary(keys.getPropietary());
	}

	public Vector getRetrieveFields() {
		return fieldRetrieve;
	}

	/**
	 * For each retrieve field, the first column with the same name, ignoring case, supplies the
	 * value, read by name. Fields with no such column keep their old value. usedResults counts the
	 * matches.
	 */
	public void setRetrieveFields(ResultSet rs) throws SQLException {

		ResultSetMetaData rsmd = rs.getMetaData();
		int n = rsmd.getColumnCount();
		usedResults = 0;
		Enumeration enumeration = fieldRetrieve.elements();
		while (enumeration.hasMoreElements()) {
			Field f = (Field) enumeration.nextElement();
			for (int m = 1; m <= n; m++)
				if (rsmd.getColumnName(m).equalsIgnoreCase(f.getName())) {
					usedResults++;
					Object value = rs.getObject(f.getName());
					f.setValue(value);
					if (value == null)
						f.setSQLType(rsmd.getColumnType(m));
					break;
				}
		}
	}

	public static void setRegistered(UserDetails registered) {
		ObsKeys.registration = registered;
	}

	public String getId() {
		return id;
	}
	public int getPosition() {
		return position.intValue();
	}
	public String getDescription() {
		return description;
	}
	public String getSeparator() {
		return separator;
	}
	/**
	 * Always true, while areRetrievable reports the configured flag.
	 */
	public boolean isRetrievable() {
		return true;
	}
	public boolean areRetrievable() {
		return retrievable.booleanValue();
	}

	public int getUsedResults() {
		return usedResults;
	}

	/**
	 * Sends any AbstractObservation to the overload; anything else is unequal.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof AbstractObservation)
			return equals((AbstractObservation) o);
		else
			return false;
	}

	/**
	 * Both sides are packed over the same common-field list, taking each value from their own key
	 * fields, so values line up by position. For keys (12, 3), the packed value is 12 + 3*100000 =
	 * 300012. If no key field is shared with a value, both sides pack to 0 and the observations
	 * compare equal.
	 */
	public boolean equals(AbstractObservation obj) {
		if (obj == null || !(obj instanceof ObsKeys))
			return false;
		Vector compatibleKeyFieldList = getCommonKeyFields(getKeyFields(),
				((ObsKeys) obj).getKeyFields());
		if (getClass() == obj.getClass() && multiple
				&& compatibleKeyFieldList.size() > 0) {
			Object firstItem = compatibleKeyFieldList.firstElement();
			compatibleKeyFieldList = new Vector();
			compatibleKeyFieldList.addElement(firstItem);
		}
		return getBigIntValue(compatibleKeyFieldList) == ((ObsKeys) obj).getBigIntValue(compatibleKeyFieldList);
	}

	/**
	 * Returns the Field objects of fieldList1 whose UI table and name also appear in fieldList2,
	 * keeping a field only when at least one side holds a value.
	 */
	private Vector getCommonKeyFields(Vector fieldList1, Vector fieldList2) {
		Vector newFieldList = new Vector();
		Enumeration enumeration = fieldList1.elements();
		while (enumeration.hasMoreElements()) {
			Field f1 = (Field) enumeration.nextElement();
			Field f2 = findFieldByColumn(fieldList2, new Field(f1
					.getUITableName(), f1.getUIName()));
			if (f2 != null && (f1.getValue() != null || f2.getValue() != null)) {                
                    newFieldList.addElement(f1);
            }
		}
		return newFieldList;
	}
	
	/**
	 * Differing non-null ids make the objects unequal; otherwise the key comparison decides. obj
	 * must be an ObsKeys, or the cast fails.
	 */
	public boolean equalsWithClass(AbstractObservation obj) {
		if(id!=null && ((ObsKeys)obj).getId() != null && !id.equals(((ObsKeys)obj).getId()))
			return false;
			
		return equals(obj);
	}

	/**
	 * Uses the same common-field packing as equals, with a strict greater-than.
	 */
	public boolean greater(AbstractObservation obj) {
		Vector compatibleKeyFieldList = getCommonKeyFields(getKeyFields(),
				((ObsKeys) obj).getKeyFields());
		if (getClass() == obj.getClass() && multiple
				&& compatibleKeyFieldList.size() > 0) {
			Object firstItem = compatibleKeyFieldList.firstElement();
			compatibleKeyFieldList = new Vector();
			compatibleKeyFieldList.addElement(firstItem);
		}
		return getBigIntValue(compatibleKeyFieldList) > ((ObsKeys) obj).getBigIntValue(compatibleKeyFieldList);
	}

	/**
	 * Throws NoSuchElementException when the key list is empty. The name and table getters below
	 * all depend on it.
	 */
	public Field getFirstField() {
		return (Field) getKeyFields().firstElement();
	}

	public String getName() {
		return getFirstField().getName();
	}

	public String getTableName() {
		return getFirstField().getTableName();
	}

	public String getUITableName() {
		return getFirstField().getUITableName();
	}

	public String getComposedName() {
		return getFirstField().getComposedName();
	}

	/**
	 * Throws NullPointerException when the first key field has no value.
	 */
	public String getValue() {
		return getFirstField().getValue().toString();
	}

	public String getFormattedValue() {
		return getValue();
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Packs all key fields with a weight that grows by 100000 per used field. A null field is
	 * skipped without advancing the weight, so [null, 7] packs to 7. Numbers use intValue. Other
	 * values are parsed with BigDecimal, truncating so that "12.7" gives 12. If parsing fails, the
	 * character codes are joined into digits, so "AB" becomes 6566. The result is cached in
	 * bigIntValue.
	 */
	public int getBigIntValue() {
        
        if (bigIntValue!=-1) return bigIntValue;
            
		int exp = 1;

		bigIntValue = 0;

		for (int k = 0; k < getKeyFields().size(); k++) {

			Field f1 = (Field) getKeyFields().elementAt(k);

			if (f1 == null || f1.getValue() == null)
				continue;

			if (f1.getValue() instanceof Number) {
				bigIntValue += exp
						* ((Number) f1.getValue()).intValue();
			} else {
				try {
					bigIntValue += exp
							* new BigDecimal(f1.getValue().toString())
									.intValue();
				} catch (Exception e) {
					char[] charArray = ((String) f1.getValue())
							.toCharArray();
					String stringArray = "";
					for (int c = 0; c < charArray.length; c++)
						stringArray += new Integer(charArray[c]).toString();
					bigIntValue += exp
							* new BigDecimal(stringArray).intValue();

				}
			}
			exp *= 100000;
		}
		return bigIntValue;
	}

	/**
	 * Walks the given fields in order but reads the values from this object's key fields that
	 * share each column, so two observations weighed with the same list are compared position by
	 * position. The running value and exp are longs, so the weights stay exact for the first four
	 * fields; exp wraps after the fourth field (10^20 does not fit).
	 */
	public long getBigIntValue(Vector keyFieldList) {
		long value = 0;

		long exp = 1;

		Enumeration enumeration = keyFieldList.elements();
		while (enumeration.hasMoreElements()) {
			Field b = (Field) enumeration.nextElement();
			Field f1 = findFieldByColumn(getKeyFields(), b);
			if (f1 == null || f1.getValue() == null)
				continue;

			if (f1.getValue() instanceof Number) {
				value += exp * ((Number) f1.getValue()).intValue();
			} else {
				try {
					value += exp
							* new BigDecimal(f1.getValue().toString())
									.intValue();
				} catch (Exception e) {
					char[] charArray = ((String) f1.getValue())
							.toCharArray();
					String stringArray = "";
					for (int c = 0; c < charArray.length; c++)
						stringArray += new Integer(charArray[c]).toString();
					value += exp
							* new BigDecimal(stringArray).intValue();

				}
			}
			exp *= 100000;
		}
		return value;
	}

	/**
	 * Same packing as getBigIntValue but with weight 1000, so keys (5, 2) give 5 + 2*1000 = 2005.
	 * It is cached in intValue.
	 */
	public int getIntValue() {
        if (intValue!=-1) return intValue;
        
		int exp = 1;

		intValue =0;

		for (int k = 0; k < getKeyFields().size(); k++) {

			Field f1 = (Field) getKeyFields().elementAt(k);

			if (f1 == null || f1.getValue() == null)
				continue;

			if (f1.getValue() instanceof Number) {
			    
			    
				intValue += exp
						* ((Number) f1.getValue()).intValue();
			} else {
				try {
					intValue += exp
							* new BigDecimal(f1.getValue().toString())
									.intValue();
				} catch (Exception e) {
					char[] charArray = ((String) f1.getValue())
							.toCharArray();
					String stringArray = "";
					for (int c = 0; c < charArray.length; c++)
						stringArray += new Integer(charArray[c]).toString();
					intValue += exp
							* new BigDecimal(stringArray).intValue();

				}
			}
			exp *= 1000;
		}
		return intValue;
	}
	/**
	 * Uncached int form of the list-driven packing, with weight 1000. Each listed field is looked
	 * up by column among this object's key fields, and missing or null ones are skipped without
	 * advancing the weight.
	 */
	public int getIntValue(Vector keyFieldList) {
		int value = 0;

		int exp = 1;
		 
		Enumeration enumeration = keyFieldList.elements();
		while (enumeration.hasMoreElements()) {
			Field b = (Field) enumeration.nextElement();
			Field f1 = findFieldByColumn(getKeyFields(), b);
			if (f1 == null || f1.getValue() == null)
				continue;
			if (f1.getValue() instanceof Number) {
				value += exp * ((Number) f1.getValue()).intValue();
			} else {
				try {
					value += exp
							* new BigDecimal(f1.getValue().toString())
									.intValue();
				} catch (Exception e) {
					char[] charArray = ((String) f1.getValue())
							.toCharArray();
					String stringArray = "";
					for (int c = 0; c < charArray.length; c++)
						stringArray += new Integer(charArray[c]).toString();
					value += exp
							* new BigDecimal(stringArray).intValue();

				}
			}
			exp *= 1000;
		}
		return value;
	}

	/**
	 * Returns the first entry for which isTypeOf holds, or null; a null list also gives null.
	 */
	private Field findField(Vector list, Field f1) {
		Field f2 = null;
		if (list != null) {
			Enumeration enumeration = list.elements();
			while (enumeration.hasMoreElements()) {
				f2 = (Field) enumeration.nextElement();
				if (f2.isTypeOf(f1)) {
					break;
				}
				f2 = null;
			}
		}
		return f2;
	}

	/**
	 * Matches with hasSameColumn instead of isTypeOf. The list must not be null.
	 */
	private Field findFieldByColumn(Vector list, Field f1) {
		Field f2 = null;
		Enumeration enumeration = list.elements();
		while (enumeration.hasMoreElements()) {
			f2 = (Field) enumeration.nextElement();
			if (f2.hasSameColumn(f1)) {
				break;
			}
			f2 = null;
		}
		return f2;
	}

	/**
	 * Like the two-argument form but starts scanning at index m, returning null if m is at or past
	 * the end.
	 */
	private Field findFieldByColumn(Vector list, Field f1, int m) {
		Field f2 = null;
		int i = m;
		while (i < list.size()) {
			f2 = (Field) list.elementAt(i);
			if (f2.hasSameColumn(f1)) {
				break;
			}
			f2 = null;
			i++;
		}
		return f2;
	}

	/**
	 * isTypeOf search starting at index m.
	 */
	private Field findField(Vector list, Field f1, int m) {
		Field f2 = null;
		int i = m;
		while (i < list.size()) {
			f2 = (Field) list.elementAt(i);
			if (f2.isTypeOf(f1)) {
				break;
			}
			f2 = null;
			i++;
		}
		return f2;
	}

	public void setOffset(Offset off) {
		this.off = off;
	}

	public Offset getOffset() {
		return off;
	}

	/**
	 * Creates the counter at zero on first use, then adds one.
	 */
	public void addPointingMatch() {
		if (pointingMatches == null)
			pointingMatches = new Integer(0);
		pointingMatches = new Integer(pointingMatches.intValue() + 1);
	}

	public void setPointingMatch(int m) {
		pointingMatches = new Integer(m);
	}

	public int getPointingMatch() {
		if (pointingMatches == null)
			pointingMatches = new Integer(0);
		return pointingMatches.intValue();
	}

	/**
	 * Copies f's value into the field getField(Field) resolves. It does nothing when there is no
	 * match.
	 */
	public void setField(Field f) {
		Field param = getField(f);
		if (param != null)
			param.setValue(f.getValue());
	}

	public DBField getDBField(String name) {
		return (DBField) (tagTable.get(name));
	}
	public Field getField(String f) {
		return (Field) (tagTable.get(f));
	}
	public Object getFieldValue(String f) {
		Field field = ((Field) tagTable.get(f));
		return field != null && field.getValue() != null ? field.getValue()
				: null;
	}
	/**
	 * Prefers the retrieve-list field when it holds a value and otherwise falls back to the
	 * fieldList field, which may have a null value or be null itself. Matching uses a probe Field
	 * built from the UI table and UI name.
	 */
	public Field getField(Field f) {
		if (f == null)
			return null;

		Field f2 = findField(fieldRetrieve, new Field(f
				.getUITableName(), f.getUIName()));
		if (f2 == null || f2.getValue() == null)
			f2 = findField(fieldList, new Field(f.getUITableName(), f
					.getUIName()));
		return f2;
	}
	
	
	/**
	 * Same lookup as getField(Field), but returns the value, or null.
	 */
	public Object getFieldValue(Field f) {
		if (f == null)
			return null;

		Field f2 = findField(fieldRetrieve, new Field(f
				.getUITableName(), f.getUIName()));
		if (f2 == null || f2.getValue() == null)
			f2 = findField(fieldList, new Field(f.getUITableName(), f
					.getUIName()));
		return f2 != null && f2.getValue() != null ? f2.getValue() : null;
	}
	
	/**
	 * Reads the resolved value through the tag table, or null when the tag or value is missing.
	 */
	public Object getFieldResolved(String f) {
		Field field = ((Field) tagTable.get(f));
		return field != null && field.getResolvedValue() != null ? field.getResolvedValue()
				: null;
	}
	
	/**
	 * Same fallback as getField(Field), judged on the resolved value instead of the raw one. f
	 * must not be null.
	 */
	public Object getFieldResolved(Field f) {
		Field f2 = findField(fieldRetrieve, new Field(f
				.getUITableName(), f.getUIName()));
		if (f2 == null || f2.getResolvedValue() == null)
			f2 = findField(fieldList, new Field(f.getUITableName(), f
					.getUIName()));
		return f2 != null && f2.getResolvedValue() != null ? f2
				.getResolvedValue() : null;
	}
	
	public void setProductLevel(ProductVector productLevel) {
		setProductLevel(productLevel, false);
	}
	
	/**
	 * Always stores the product level. Only with the flag set does it send the change to the
	 * server, using the static registration.
	 */
	public void setProductLevel(ProductVector productLevel,
			boolean setProductLevelServer) {
		this.productLevel = productLevel;
		if (setProductLevelServer) {
			ServerRequest ds = new ServerRequest();
			ds.setProductLevel(registration, this);

		}
	}
	
	public void setProductLevelServer(ProductVector productLevel) {
		this.productLevel = productLevel;	
	}

	public ProductVector getProductLevel() {
		return productLevel;
	}

	public void mark(boolean mark) {
		selectedFlag = mark;
	}
	
	public void mark() {
		selectedFlag = true;
	}
	
	public void unMark() {
		selectedFlag = false;
		
	}
	public boolean isMarked() {
		return selectedFlag;
	}
	
	/**
	 * Comma-joined composed names of every field. An empty fieldList makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public String SQLSelect() {
		String l = "";
		Enumeration e = fieldList.elements();
		while (e.hasMoreElements()) {
			Field f = (Field) e.nextElement();
			l += f.getComposedName() + ",";
		}
		return l.substring(0, l.length() - 1);
	}

	/**
	 * When no key list exists, it takes the first N entries of fieldList, where N is the size of
	 * the template's key list. This needs obs, so it works only on copy-constructed objects that
	 * have not been deserialized.
	 */
	public String SQLSelectPrep() {
		if (fieldListPrep == null) {
			fieldListPrep = new Vector();
			for (int i = 0; i < obs.fieldListPrep.size(); i++)
				fieldListPrep.addElement(fieldList.elementAt(i));
		}
		String l = "";
		Enumeration e = fieldListPrep.elements();
		while (e.hasMoreElements()) {
			Field f = (Field) e.nextElement();
			l += f.getComposedName() + ",";
		}
		return l.substring(0, l.length() - 1);
	}

	/**
	 * Lists fieldList then retrieve fields, the same order getBuildFields returns, so result
	 * columns map to those fields by position.
	 */
	public String SQLSelectRetrieve() {
		String l = "";
		Enumeration e = fieldList.elements();

		while (e.hasMoreElements()) {
			Field f = (Field) e.nextElement();
			l += f.getComposedName() + ",";
		}

		e = getRetrieveFields().elements();

		while (e.hasMoreElements()) {
			Field f = (Field) e.nextElement();
			l += f.getComposedName() + ",";
		}
		return l.substring(0, l.length() - 1);
	}

	/**
	 * Builds a new Vector, so callers may change it without touching this object's lists, though
	 * the Field objects are shared.
	 */
	public Vector getBuildFields() {
		Vector fields = new Vector();
		Enumeration e = fieldList.elements();

		while (e.hasMoreElements()) {
			Object f = e.nextElement();
			fields.addElement(f);
		}

		e = getRetrieveFields().elements();

		while (e.hasMoreElements()) {
			Object f = e.nextElement();
			fields.addElement(f);
		}
		return fields;
	}

	public String SQLFrom() {
		return SQLFrom("");
	}

	/**
	 * Lists each key-field table once, skipping tables found in existingTable. The check searches
	 * for "name," so existingTable must be comma-terminated. For key tables T1, T1, T2 and
	 * existing "T2,", the result is "T1".
	 */
	public String SQLFrom(String existingTable) {
		String l = "";
		String tableName = "";
		Enumeration e = getKeyFields().elements();
		while (e.hasMoreElements()) {
			tableName = ((Field) e.nextElement()).getTableName();
			if ((l.indexOf(tableName + ",") == -1)
					&& (existingTable.indexOf(tableName + ",") == -1))
				l += tableName + ",";
		}
		if (l.length() > 0)
			l = l.substring(0, l.length() - 1);
		return l;
	}

	/**
	 * Only the first key field's table goes in tableList, so the result is true only if every key
	 * field shares that table.
	 */
	public boolean singleTable() {
		Vector tableList = new Vector();
		tableList.addElement(((Field) getKeyFields().firstElement())
				.getTableName());
		boolean same = true;
		Enumeration e = getKeyFields().elements();
		while (e.hasMoreElements())
			if (tableList.indexOf(((Field) e.nextElement()).getTableName()) == -1) {
				same = false;
				break;
			}
		return (same);
	}

	public Vector getFieldList() {
		return fieldList;
	}

	public Vector getKeyFields() {
		return fieldListPrep != null ? fieldListPrep : fieldList;
	}

	/**
	 * Builds the clause only from the first key field's SQLKey output and removes its final five
	 * characters, as many as in " and ".
	 */
	public String SQLWhere() {
		String l = getFirstField().SQLKey("and");
		return l.substring(0, l.length() - 5);
	}

	/**
	 * Counts every occurrence of the substring "and" in the where text, never returning less than
	 * 1. For "a=? and b=?" it returns 1.
	 */
	public int getNumberOfAnds() {
		String where = SQLWhere();
		int index = 0;
		int count = 0;
		while ((index = where.indexOf("and", index)) != -1) {
			count++;
			index++;
		}
		return count > 0 ? count : 1;
	}

	/**
	 * Overwrites the value of the "obsno" tag before building the clause, so the change persists
	 * on this object. If the tag is missing, it throws NullPointerException.
	 */
	public String SQLWhereWithObsno(String obsno) {
		String l = "";
		Field f = getField("obsno");
		f.setValue(obsno);
		l = f.SQLKey("and");
		return l.substring(0, l.length() - 5);
	}

	public String SQLWhereWithKeys() {
		String l = getFirstField().SQLKey("and");
		return l.substring(0, l.length() - 5);
	}

	/**
	 * Joins each key field's SQLKeyPrep output, cuts the last five characters and wraps the result
	 * in parentheses. The placeholders line up with fillStmt's binding order.
	 */
	public String SQLWherePrep() {
		String l = "(";
		int k = 0;
		while (k < fieldListPrep.size()) {
			Field f = (Field) fieldListPrep.elementAt(k);
			l += f.SQLKeyPrep("and");
			k++;
		}
		l = l.substring(0, l.length() - 5);
		return l + ")";
	}

	/**
	 * Same as SQLWherePrep, but over the linked fields chosen by getKeyFieldListForLinked.
	 */
	public String SQLWherePrep(Vector obsid) {
		String l = "(";
		Vector pks = getKeyFieldListForLinked(obsid);
		int k = 0;
		while (k < pks.size()) {
			Field f = (Field) pks.elementAt(k);
			l += f.SQLKeyPrep("and");
			k++;
		}
		l = l.substring(0, l.length() - 5);
		return l + ")";
	}

	/**
	 * Linear isTypeOf search. Reaching the end without a break leaves k equal to the size, which
	 * means not found.
	 */
	private boolean containsIt(Vector list, Field f) {
		int k = 0;
		while (k < list.size()) {
			if (((Field) list.elementAt(k)).isTypeOf(f))
				break;
			k++;
		}
		return (k != list.size());
	}

	public boolean containsKey(Field f) {
		return containsIt(getKeyFields(), f);
	}

	/**
	 * Returns the entries of obsid, in obsid order, whose type this key contains. The discarded
	 * getFirstField call makes an empty key list throw first.
	 */
	public Vector getKeyFieldList(Vector obsid) {
		if (obsid == null)
			return getKeyFields();

		Vector list = new Vector();

		getFirstField();

		int k = 0;
		while (k < obsid.size()) {
			Field dba = (Field) obsid.elementAt(k);
			if (containsIt(getKeyFields(), dba))
				list.addElement(dba);
			k++;
		}
		return list;
	}

	/**
	 * obsid is read as pairs of key and linked field. For each key this object contains, the
	 * following linked field is added, once per key. For [a, a1, b, b1, a, a2] with key a, the
	 * result is [a1]. An odd-length list whose last entry matches throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Vector getKeyFieldListForLinked(Vector obsid) {
		if (obsid == null)
			return getKeyFields();

		Vector list = new Vector();
		Vector local = new Vector();

		getFirstField();

		int k = 0;

		while (k < obsid.size()) {
			Field dba = (Field) obsid.elementAt(k);
			if (containsIt(getKeyFields(), dba)) {
				Field linked = (Field) obsid.elementAt(k + 1);
				if (!containsIt(local, dba)) {
					local.addElement(dba);
					list.addElement(linked);
				}
			}
			k += 2;
		}
		return list;
	}

	public Vector getKeyFieldListForLinked() {
		return getKeyFieldListForLinked(null);
	}

	/**
	 * Binds each key field to parameters index, index+1 and so on. Null values use setNull with
	 * the SQL type stored when a null was read, and a failing setNull is printed and skipped. The
	 * return value is the count bound: from index 1 with three fields it fills 1 to 3 and returns
	 * 3, so the caller can advance its index.
	 */
	public int fillStmt(PreparedStatement stmt, int index) throws SQLException {
		if (fieldListPrep == null) {
			fieldListPrep = new Vector();
			for (int i = 0; i < obs.fieldListPrep.size(); i++)
				fieldListPrep.addElement(fieldList.elementAt(i));
		}
		int k = 0;
		while (k < fieldListPrep.size()) {
			Field f = (Field) fieldListPrep.elementAt(k);
			if (f.getValue() != null) {
				stmt.setObject(index + k, f.getValue());
			} else {
				try {
					stmt.setNull(index + k, f.getSQLType());
				} catch (SQLException ee) {
					ee.printStackTrace();
				}
			}
			k++;
		}
		return k;
	}

	/**
	 * Orders by every key field's composed name, in key-list order.
	 */
	public String orderBy() {
		Vector orderBy = getKeyFields();
		String l = " order by ";
		Enumeration e = orderBy.elements();
		while (e.hasMoreElements()) {
			Field f = (Field) e.nextElement();
			l += f.getComposedName() + ",";
		}
		return l.substring(0, l.length() - 1);
	}

	public Vector getOrderByTimeField() {
		return fieldOrderByTime;
	}

	public boolean getSortOrder() {
		return sortOrder.booleanValue();
	}

	public boolean getUseInRequestMonitor() {
		return useInRequestMonitor.booleanValue();
	}

	public boolean isGrouped() {
		return fieldOrderByTime.size()>0;
	}
	
	/**
	 * Uses only the first key field's plain name, without its table.
	 */
	public String orderByNoTable() {
		String l = " order by ";
		l+=getName();
		return l;
	}

	public boolean isAccessible() {
		return !propietary;
	}

	/**
	 * Applies only when allPropietary is set. Access is granted when daysAfterProprietary is
	 * positive. Otherwise, when Config.satelliteAcronym() is "PSA", the observer value is read as
	 * an integer and access requires it to divide evenly by the user's proprietary id, with id 0
	 * giving no access. For other acronyms, it is compared with the user id, trimmed and ignoring
	 * case. For example, observer 120 and id 12 leave remainder 0, so propietary becomes false.
	 */
	public void setPropietary(UserRegistration registration) {
		if (allPropietary.booleanValue()) {
			boolean propietaryFlag = false;
			Field observerField = getField("observer");
			Field daysField = getField("daysAfterProprietary");
			if (daysField != null && daysField.getValue() != null)
				propietaryFlag = ((Number) (daysField.getValue()))
						.intValue() > 0 ? true : false;

			if (!propietaryFlag
					&& observerField != null
					&& observerField.getValue() != null) {
				if (Config.satelliteAcronym().equals("PSA")) {
					BigInteger proposalID = new BigInteger(observerField
							.getValue().toString());
					BigInteger userID = new BigInteger(String
							.valueOf(registration.getPropietaryID()));
					if (userID.equals(BigInteger.ZERO))
						propietaryFlag = false;
					else
						propietaryFlag = proposalID.remainder(userID).equals(
								BigInteger.ZERO) ? true : false;
				} else {
					propietaryFlag = observerField.getValue().toString().trim()
							.equalsIgnoreCase(registration.getUserID()) ? true
							: false;
				}
			}
			propietary = !propietaryFlag;
		} else {
			propietary = false;
		}
	}

	/**
	 * Uses obsKeys for the allPropietary flag and to pick which fields to read, but takes their
	 * values from this object via getField(Field). The access rules are the same as the
	 * one-argument form.
	 */
	public void setPropietary(UserRegistration registration, ObsKeys obsKeys) {
		if (obsKeys.allPropietary.booleanValue()) {
			boolean propietaryFlag = false;
			Field observerField = obsKeys.getField("observer");
			if (observerField != null)
				observerField = (Field) getField(observerField);
			Field daysField = obsKeys.getField("daysAfterProprietary");
			if (daysField != null)
				daysField = (Field) getField(daysField);
			if (daysField != null && daysField.getValue() != null)
				propietaryFlag = ((Number) (daysField.getValue()))
						.intValue() > 0 ? true : false;

			if (!propietaryFlag
					&& observerField != null
					&& observerField.getValue() != null) {
				if (Config.satelliteAcronym().equals("PSA")) {
					BigInteger proposalID = new BigInteger(observerField
							.getValue().toString());
					BigInteger userID = new BigInteger(String
							.valueOf(registration.getPropietaryID()));
					if (userID.equals(BigInteger.ZERO))
						propietaryFlag = false;
					else
						propietaryFlag = proposalID.remainder(userID).equals(
								BigInteger.ZERO) ? true : false;
				} else {
					propietaryFlag = observerField.getValue().toString().trim()
							.equalsIgnoreCase(registration.getUserID()) ? true
							: false;
				}
			}
			propietary = !propietaryFlag;
		} else {
			propietary = false;
		}
	}

	public void setPropietary(boolean propietary) {
		this.propietary = propietary;
	}

	public boolean getPropietary() {
		return propietary;
	}
	
	public boolean getAllPropietary() {
		return allPropietary.booleanValue();
	}
	
	public boolean getMultiple() {
		return multiple;
	}
	
	public boolean getHasBeenUsed(String keyUsed) {
		if (actionsUsed == null)
			return false;
		else
			return actionsUsed.indexOf(keyUsed) != -1;
	}

	public void setHasBeenUsed(String keyUsed) {
		setHasBeenUsed(keyUsed, true);
	}
	
	/**
	 * Records the key locally without duplicates. Only when registerUse is true is the use also
	 * sent to the server with the static registration.
	 */
	public void setHasBeenUsed(String keyUsed, boolean registerUse) {
		if (actionsUsed == null)
			actionsUsed = new Vector();
		if (actionsUsed.indexOf(keyUsed) == -1)
			actionsUsed.addElement(keyUsed);
		if (registerUse) {
			ServerRequest ds = new ServerRequest();
			ds.setHasBeenUsed(registration, this, keyUsed);
		}
	}
	
	public void removeHasBeenUsed(String keyUsed) {
		removeHasBeenUsed(keyUsed, true);
	}


	/**
	 * Removes the key locally if any were recorded. With registerUse true, it also asks the server
	 * to remove it.
	 */
	public void removeHasBeenUsed(String keyUsed, boolean registerUse) {
		if (actionsUsed != null)
			actionsUsed.removeElement(keyUsed);
		if (registerUse) {
			ServerRequest ds = new ServerRequest();
			ds.removeHasBeenUsed(registration, this, keyUsed);
		}
	}

	/**
	 * Takes the packed value of the first key field only: equals compares the packed values of
	 * the key fields both sides share (for multiple observations only the first of them), so
	 * observations it matches hash alike, and marking or indexing one leaves its hash unchanged.
	 */
	public int hashCode() {
		Vector firstKey = new Vector();
		if (getKeyFields().size() > 0)
			firstKey.addElement(getKeyFields().firstElement());
		return (int) getBigIntValue(firstKey);
	}

	/**
	 * Sums the element hash codes with nulls counted as 0, so the result does not depend on
	 * element order.
	 */
	public int arrayHashCode(Object[] array) {
		int hashCode = 0;
		for (int k = 0; k < array.length; k++)
			hashCode += (array[k] != null ? array[k].hashCode() : 0);
		return hashCode;
	}

	/**
	 * Adds each key's hash plus its value's hash, so the total does not depend on enumeration
	 * order.
	 */
	public int hashTableHashCode(Hashtable hashtable) {
		int hashCode = 0;
		Enumeration e = hashtable.keys();

		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			hashCode += key.hashCode()
					+ (hashtable.get(key) != null ? hashtable.get(key)
							.hashCode() : 0);
		}
		return hashCode;
	}

}
